/*
 * Two scan modes, SCAN_AND_STOCK or DEFAULT, printed by constant name.
 */
package app.model.enums;

public enum ScanMode {
    SCAN_AND_STOCK,
    DEFAULT
}
