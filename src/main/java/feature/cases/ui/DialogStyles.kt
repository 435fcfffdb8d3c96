package feature.cases.ui

/**
 * Texts shared by the support-case dialogs.
 */
object DialogStyles {
    const val GENERAL_ERROR_MESSAGE = "Something went wrong. Please try again."
}
