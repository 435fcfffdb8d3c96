package shared.base.config

import app.api.ApiConfig

/**
 * The API gateway that serves the guest token and the Cognito password exchange; it is on the
 * server named by the setting.
 */
object AzureConfig {
    val AZURE_CURRENT_BASE_URL: String
        get() = ApiConfig.apiBaseUrl
}
