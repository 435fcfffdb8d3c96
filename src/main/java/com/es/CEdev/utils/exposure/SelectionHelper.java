package com.es.CEdev.utils.exposure;

/**
 * Texts of duct sizes in inches: a side ("16\""), a rectangular size ("16\" x 10\"") and back.
 */
public class SelectionHelper {

    public static String formatValue(int inches) {
        return inches + "\"";
    }

    /**
     * The first whole number in the text ("16\" x 10\"" gives 16); 0 when there is none.
     */
    public static int parseValue(String text) {
        int value = 0;
        boolean found = false;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                value = value * 10 + (c - '0');
                found = true;
            } else if (found) {
                break;
            }
        }
        return value;
    }

    public static int parseSelection(String text) {
        return parseValue(text);
    }

    public static String formatLabel(int side, int otherSide) {
        return formatValue(side) + " x " + formatValue(otherSide);
    }

    public static String formatRange(int side, int otherSide) {
        return formatLabel(side, otherSide);
    }
}
