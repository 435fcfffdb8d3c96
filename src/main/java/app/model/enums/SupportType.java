/*
 * Support request categories, printed by their constant names.
 */
package app.model.enums;

public enum SupportType {
    GENERAL,
    CUSTOMER,
    PARTS,
    REPAIR
}
