/*
 * Deployment targets with display labels from toString; SIT prints as "Staging" rather than its
 * name.
 */
package app.model.enums;

import androidx.annotation.NonNull;

public enum Environment2 {
    PRODUCTION,
    SIT,
    DEVELOPMENT;

    @NonNull
    @Override
    public String toString() {
        switch (this) {
            case PRODUCTION:
                return "Production";
            case SIT:
                return "Staging";
            case DEVELOPMENT:
                return "Develop";
        }
        // Reached only by a constant the switch lacks.
        return super.toString();
    }
}
