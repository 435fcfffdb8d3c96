/*
 * Inventory quantity kinds whose toString returns a lowercase snake_case key, so TRANSFERRED_IN
 * becomes "transferred_in".
 */
package app.model.enums;

import androidx.annotation.NonNull;

public enum InventoryType {
    ON_HAND,
    ALLOCATED,
    RESERVED,
    AVAILABLE,
    TRANSFERRED_IN,
    TRANSFERRED_OUT;

    @NonNull
    @Override
    public String toString() {
        switch (this) {
            case ON_HAND: return "on_hand";
            case ALLOCATED: return "allocated";
            case RESERVED: return "reserved";
            case AVAILABLE: return "available";
            case TRANSFERRED_IN: return "transferred_in";
            case TRANSFERRED_OUT: return "transferred_out";
        }
        // Reached only by a constant added without a matching case; it then prints the uppercase
        // name.
        return super.toString();
    }
}
