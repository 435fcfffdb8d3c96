/*
 * Resolves a URL before use. A URL containing the S3 host skips rewriting. For any other URL, a
 * configured region URL comes first, then an e-commerce user with a logged-in session, and
 * otherwise the path is moved onto the API base URL. Each result then passes through normalizeUrl.
 */
package app.auth.usecase

import app.api.ApiConfig
import app.api.response.SessionManager
import app.config2.AppConfig
import app.usecase.IsUserECommerceUseCase
import java.net.MalformedURLException
import java.net.URL

class ECommerceUrlResolver (
    private val repository: SessionManager,
    private val eCommerceUseCase: IsUserECommerceUseCase
) : UrlResolver {

    override fun resolveUrl(url: String?): String? {
        var mUrl = url
        if (!isS3Url(mUrl)) {
            when {
                // Region setup wins over e-commerce state; the session manager combines the URL
                // with the configured region value.
                hasRegionUrlSetup() ->
                    mUrl = repository.combineAddress(mUrl, AppConfig.regionUrlSetupFromConfigCard)
                eCommerceUseCase.value() && repository.isLoggedIn ->
                    mUrl = repository.encryptPassword(mUrl)
                else -> {
                    val filePath: String? = extractFilePath(mUrl)
                    mUrl = if (filePath != null) {
                        ApiConfig.baseUrl + filePath
                    } else null
                    if (mUrl == null) {
                        mUrl = ApiConfig.baseUrl
                    }
                }
            }
        }
        return normalizeUrl(mUrl)
    }

    private fun hasRegionUrlSetup(): Boolean {
        return AppConfig.regionUrlSetupFromConfigCard.isNotBlank()
    }

    private fun isS3Url(mUrl: String?): Boolean {
        return mUrl?.contains("s3.amazonaws.com") ?: false
    }

    private fun extractFilePath(url: String?): String? {
        try {
            val mUrl = URL(url)
            val filePath = mUrl.file
            return if (filePath.isNullOrBlank()) null else filePath
        } catch (ex: MalformedURLException) {
            return null
        }
    }

    /**
     * A blank or unparsable URL is returned as given.
     */
    private fun normalizeUrl(url: String?): String? {
        if (!url.isNullOrBlank()) {
            try {
                val mUrl = URL(url)
                if (mUrl.path != null) {
                    // Collapse doubled slashes in the path part of the URL
                    val path = mUrl.file.replace("//", "/").replace("//", "/")
                    // Two passes collapse up to four slashes into one, e.g. "/a////b" → "/a//b" →
                    // "/a/b"; any #fragment is not carried over.
                    val format = "%s://%s%s"
                    return String.format(format, mUrl.protocol, mUrl.authority, path)
                }
            } catch (_: MalformedURLException) {
            }
        }
        return url
    }

}
