package app.usecase

/**
 * Tells whether a logged-in e-commerce user has no accounts.
 */
interface AccountListEmptyChecker {
    fun observeAccountListEmpty(): f.a.a0.b.x<Boolean>
    fun value(): Boolean
}
