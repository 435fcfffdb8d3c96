package com.es.CEdev.utils.exposure;

/**
 * A velocity (FPM, 300 to 3000) and its position on the velocity seek bar: steps of 5 FPM up to
 * 1000 (positions 0 to 140), then steps of 10 FPM (positions 141 to 340).
 */
public class PressureValue {
    private final float value;

    public PressureValue(int progress) {
        value = progress <= 140 ? 300 + 5 * progress : Math.min(3000, 1000 + 10 * (progress - 140));
    }

    public PressureValue(String text) {
        value = Float.parseFloat(text);
    }

    public String getText() {
        return String.valueOf(Math.round(value));
    }

    public int getProgress() {
        if (value <= 300) return 0;
        if (value <= 1000) return Math.round((value - 300) / 5);
        if (value >= 3000) return 340;
        return 140 + Math.round((value - 1000) / 10);
    }
}
