package core.platform.app.models.user;

/**
 * Data kept for one signed-in user, stored as JSON in a preference file named by the user's email
 * (PreferencesStore.getUserScopedData / saveUserScopedData).
 */
public class UserScopedData {
}
