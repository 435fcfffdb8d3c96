/*
 * Reads the flag from a boolean resource on every call and never caches it.
 */
package app.payment.usecase

import android.content.Context
import app.payment.R

class ResourceFeatureFlag(private val context: Context) : FeatureFlag{

    override fun isEnabled(): Boolean = context.resources.getBoolean(R.bool.feature_flag)
}
