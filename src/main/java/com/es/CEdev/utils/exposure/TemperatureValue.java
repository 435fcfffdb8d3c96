package com.es.CEdev.utils.exposure;

import java.util.Locale;

/**
 * A friction value (inches of water per 100 ft, 0.01 to 1.00) and its position on the friction
 * seek bar (0 to 99, one step per 0.01).
 */
public class TemperatureValue {
    private final float value;

    public TemperatureValue(int progress) {
        value = (progress + 1) / 100f;
    }

    public TemperatureValue(String text) {
        value = Float.parseFloat(text);
    }

    public String getText() {
        return String.format(Locale.US, "%.2f", value);
    }

    public int getProgress() {
        return Math.max(0, Math.min(99, Math.round(value * 100f) - 1));
    }
}
