/*
 * Adds US thousands commas to a whole-number text ("1234567" gives "1,234,567"); text that
 * Long.parseLong rejects, such as "12.5", comes back unchanged.
 */
package com.es.CEdev.utils.format;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number texts with thousands grouping ("1000" gives "1,000").
 */
public class ValueFormatter {

    public static String format(String value) {
        try {
            return NumberFormat.getIntegerInstance(Locale.US).format(Long.parseLong(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
