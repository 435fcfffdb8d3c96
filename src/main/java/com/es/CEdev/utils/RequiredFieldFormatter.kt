/*
 * Builds a form label with a colored required-field bullet appended, taking both the bullet text
 * and its color from resources.
 */
package com.es.CEdev.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.R

class RequiredFieldFormatter {
    companion object {
        fun buildRequiredLabel(context: Context?, label: String?): SpannableStringBuilder {
            val spannableString = SpannableStringBuilder()
            spannableString.append(label)
            // The separating space is added even when there is no context, so a null context
            // returns the label plus a trailing space and no bullet.
            spannableString.append(" ")
            context?.let {
                val bullet = it.getString(R.string.required_field_bullet)
                val text = SpannableStringBuilder(bullet)
                // The color span covers the whole bullet, from index 0 to bullet.length, with no
                // flags. It is applied before the bullet is appended, so it does not touch the
                // label.
                text.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.required_field_bullet)),
                    0, bullet.length, 0
                )
                spannableString.append(text)
            }
            return spannableString
        }
    }
}
