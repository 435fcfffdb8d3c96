/*
 * Recolors and rewrites a TextInputLayout's helper text from the length of its EditText. Below the
 * minimum it uses the error color and a message filled with the minimum and the shortfall;
 * otherwise it uses the valid color and a message filled with the room left before the maximum.
 */
package app.form.validation

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import app.feature.ui.R

// Shows how many characters are still needed, or how many are left before the maximum.
fun applyCharacterLimit(context: Context, textInputLayout: TextInputLayout, minCharacters: Int, maxCharacters: Int) {
    // A layout with no EditText counts as zero characters, so it lands in the below-minimum branch
    // whenever minCharacters is positive.
    val charCount = textInputLayout.editText?.length() ?: 0
    // For example, a minimum of 20 with 5 typed gives 15.
    val charactersLeft = minCharacters - charCount
    if (charCount < minCharacters) {
        textInputLayout.setHelperTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.errorColor
                )
            )
        )
        textInputLayout.helperText = String.format(context.getString(R.string.raldalix_videochat_form_error_minimum_chars_text), minCharacters, charactersLeft)

    } else {
        textInputLayout.setHelperTextColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.validColor
                )
            )
        )
        // For example, a maximum of 500 with 120 typed passes 380 to the format.
        textInputLayout.helperText = String.format(context.getString(R.string.raldalix_videochat_form_error_maximum_chars_text), maxCharacters - charCount)
    }
}
