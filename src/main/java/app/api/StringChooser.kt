/*
 * Returns primary when it is preferred and not blank, otherwise a non-blank secondary, otherwise
 * an empty string, so the result is never null.
 */
package app.api

class StringChooser {

    companion object {
        @JvmStatic
        fun chooseText(preferPrimary: Boolean, primary: String?, secondary: String?): String {
            var result = ""

            if (preferPrimary && !primary.isNullOrBlank()) {
                result = primary
            } else if (!secondary.isNullOrBlank()) {
                result = secondary
            }

            return result
        }
    }
}
