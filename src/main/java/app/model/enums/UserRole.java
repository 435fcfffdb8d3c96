/*
 * User roles GUEST, PROFILE or E_COMMERCE, compared by identity.
 */
package app.model.enums;

public enum UserRole {
    GUEST,
    PROFILE,
    E_COMMERCE
}
