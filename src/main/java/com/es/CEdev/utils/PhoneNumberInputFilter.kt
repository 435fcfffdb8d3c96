package com.es.CEdev.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * A class to assist in the handling of phone numbers.
 */
class PhoneNumberInputFilter : InputFilter {
    private val maxLength = 10

    /**
     * Blocks further input once the destination already holds [maxLength] characters,
     * not counting parentheses, spaces and hyphens.
     *
     * @param source       The new character sequence being inserted or replacing text.
     * @param start        The beginning index of the source character sequence.
     * @param end          The ending index of the source character sequence.
     * @param dest         The current character sequence of the destination string.
     * @param dstart       The starting index in the destination string where the new text will be inserted.
     * @param dend         The ending index in the destination string where the new text will be inserted.
     * @return             Empty string if the destination already reached the maximum length.
     *                     Null if no modifications are needed.
     */
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val destString = dest?.toString()
        // Formatting characters are stripped before counting, so "(123) 456-7890" counts as ten
        // digits.
        var clean = destString
            ?.replace("(", "")
            ?.replace(")", "")
            ?.replace(" ", "")
            ?.replace("-", "")
        // Returning "" blocks insertions, but deletions still go through because their replacement
        // text is already empty. Null accepts the input unchanged.
        return if (clean != null && clean.length >= maxLength) ""
        else null
    }
}
