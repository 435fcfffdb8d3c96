package app.auth.usecase

import app.usecase.StringNormalizer
import app.usecase.TextProvider2

class MobileLoginUrlRewriter (
    private val m2EnabledUserUseCase: IsM2EnabledUserUseCase,
    private val authTokenUseCase: TextProvider2
) : StringNormalizer {
    /**
     * A null url stays null. Otherwise every "login" becomes "mobilelogin/<token>", e.g. "/login"
     * gives "/mobilelogin/abc".
     */
    override fun normalize(url: String?): String? {
        return if (url == null) {
            null
        } else {
            if (m2EnabledUserUseCase.isM2Enabled()) {
                // With no token the url is returned unchanged.
                authTokenUseCase.getText()?.let { url.replace("login", "mobilelogin/" + it) } ?: url
            } else {
                url
            }
        }
    }
}
