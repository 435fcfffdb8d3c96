package com.es.CEdev.utils.exposure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text rules of one ductulator input: grouping of thousands, whether a value is held to the range
 * when the field is left, whether it keeps decimals, and its bounds. minDigits/maxDigits (when set)
 * give the length of the shown number, e.g. 4 for "0.10".
 */
public class ValueRange {
    public boolean grouping;
    public boolean limited;
    /**
     * Set for the quantities shown with decimals (tons, friction); CFM and FPM are whole numbers.
     * The callers set it under this name.
     */
    public boolean integerOnly;
    public float maxValue;
    public float minValue;
    public int minDigits = 0;
    public int maxDigits = 0;

    public ValueRange(boolean grouping, boolean limited, boolean integerOnly, float maxValue, float minValue) {
        this.grouping = grouping;
        this.limited = limited;
        this.integerOnly = integerOnly;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * The number in the text alone: digits and one decimal point ("1,000" gives "1000").
     */
    public String sanitizeText(String text) {
        StringBuilder out = new StringBuilder();
        boolean point = false;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                out.append(c);
            } else if (c == '.' && !point) {
                point = true;
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The number as the field shows it; text that holds no number is returned as it is.
     */
    public String formatText(String text) {
        String clean = sanitizeText(text);
        if (clean.isEmpty() || clean.equals(".")) return text;
        BigDecimal value = new BigDecimal(clean);
        int decimals;
        if (maxDigits > 0) {
            int intDigits = value.setScale(0, RoundingMode.DOWN).toPlainString().length();
            decimals = Math.max(0, maxDigits - intDigits - 1);
        } else {
            decimals = integerOnly ? Math.max(0, Math.min(2, value.stripTrailingZeros().scale())) : 0;
        }
        DecimalFormat format = new DecimalFormat(grouping ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(maxDigits > 0 ? decimals : 0);
        format.setMaximumFractionDigits(decimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * The text when the field is left: held to the range when this range is limited, then
     * formatted; an empty field takes the lowest value.
     */
    public String finalizeText(String text) {
        String clean = sanitizeText(text);
        float value;
        try {
            value = Float.parseFloat(clean);
        } catch (NumberFormatException e) {
            value = minValue;
        }
        if (limited) {
            value = Math.max(minValue, Math.min(maxValue, value));
        }
        return formatText(new BigDecimal(Float.toString(value)).toPlainString());
    }
}
