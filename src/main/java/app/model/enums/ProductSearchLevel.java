/*
 * Search levels declared as category, family, result, so ordinal() ranks CATEGORY lowest.
 */
package app.model.enums;

public enum ProductSearchLevel {
    CATEGORY,
    FAMILY,
    RESULT
}
