package app.api.response

/**
 * A user's sign-in options: whether the remember-credentials switch is offered, and whether it is on.
 */
class UserProfile {
    @JvmField
    var showRememberOption: Boolean = false

    @JvmField
    var rememberCredentials: Boolean = false
}
