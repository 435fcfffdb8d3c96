package app.core.ui.refresh

/**
 * A card that reloads its own data when the list binds it again.
 */
interface Refreshable {
    fun refresh()
}
