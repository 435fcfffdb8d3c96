/*
 * Search origins whose toString gives a lowercase tag such as "barcode" or "voice".
 */
package app.model.enums;

import androidx.annotation.NonNull;

public enum SearchMode {
    BARCODE,
    TYPEAHEAD,
    STANDARD,
    HISTORY,
    AHRI,
    VOICE,
    /**
     * Has no case in toString, so it prints through the fallback as "SearchType".
     */
    SearchType;

    @NonNull
    @Override
    public String toString() {
        switch (this) {
            case BARCODE:
                return "barcode";
            case TYPEAHEAD:
                return "typeahead";
            case STANDARD:
                return "standard";
            case HISTORY:
                return "history";
            case AHRI:
                return "ahri";
            case VOICE:
                return "voice";
        }
        // Default name, used only by SearchType.
        return super.toString();
    }

}
