/*
 * Supplies the active and inactive map pin markers as Google Maps BitmapDescriptors built from
 * drawable resources.
 */
package com.es.CEdev.utils

import app.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class MapIcons {
    companion object {
        /**
         * Builds a new descriptor on every call and caches nothing, so callers that reuse a pin
         * should hold the result.
         */
        private fun getIcon(drawableResId: Int): BitmapDescriptor {
            return BitmapDescriptorFactory.fromResource(drawableResId)
        }

        @JvmStatic
        fun getActivePinIcon(): BitmapDescriptor {
            return getIcon(R.drawable.pin_active)
        }

        @JvmStatic
        fun getInactivePinIcon(): BitmapDescriptor {
            return getIcon(R.drawable.pin_inactive)
        }
    }
}
