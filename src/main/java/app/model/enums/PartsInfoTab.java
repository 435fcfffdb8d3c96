/*
 * Tabs of a parts info view, each with a title-case label from toString; PARTSLIST, for example,
 * shows as "Parts List" with a space.
 */
package app.model.enums;

import androidx.annotation.NonNull;

public enum PartsInfoTab {
    SUPERSEDES,
    DOCUMENTS,
    ALTERNATIVES,
    PARTSLIST,
    SERIALNUMBER;


    @NonNull
    @Override
    public String toString() {
        switch (this) {
            case SUPERSEDES:
                return "Supersedes";
            case DOCUMENTS:
                return "Documents";
            case ALTERNATIVES:
                return "Alternatives";
            case PARTSLIST:
                return "Parts List";
            case SERIALNUMBER:
                return "Serial Number";
        }
        // Reached only if a constant has no case above.
        return super.toString();
    }

}
