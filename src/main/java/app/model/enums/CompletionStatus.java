/*
 * Four completion states, with EMPTY kept apart from INCOMPLETE; names print unchanged.
 */
package app.model.enums;

public enum CompletionStatus {
    COMPLETED,
    INCOMPLETE,
    INCOMPLETE_WITH_ERRORS,
    EMPTY
}
