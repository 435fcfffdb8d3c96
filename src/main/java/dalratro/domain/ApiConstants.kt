/*
 * Top-level copy of ApiConfig.BU_SPECIFIC_CURRENT_API, read once when this file's class loads.
 */
package dalratro.domain

import app.api.ApiConfig

val apiVersion: String = ApiConfig.BU_SPECIFIC_CURRENT_API
