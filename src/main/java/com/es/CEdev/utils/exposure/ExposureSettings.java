/*
 * Keeps an exposure value in two forms: matched to the standard table, or as a 0–320 manual ladder
 * index. toShutterIndex and indexToValue convert that index to and from values 30 to 10000.
 * modeProvider picks the form that formatCurrentValue and getCurrentIndex report, and it must be
 * set before either runs. displayValue holds the text form and is rewritten by parsing, table
 * lookups and the low-value clamp.
 */
package com.es.CEdev.utils.exposure;

import java.util.ArrayList;

/**
 * Holds an exposure value plus an index into a fixed 11-entry table from 1.5 to 10. getInstance
 * creates the shared instance through the no-argument constructor, which sets up the table but
 * not the value.
 */
public class ExposureSettings 
{
    public static ExposureSettings instance;
    private ArrayList<Float> isoValues;
    private String displayValue;
    private float currentValue;
    private int isoIndex = 0;

    public ExposureModeProvider modeProvider;

    public ExposureSettings() 
    {
        initIsoValues();
    }

    public static ExposureSettings getInstance() 
    {
        if (instance == null) 
        {
            instance = new ExposureSettings();
        }
        return instance;
    }

    /**
     * The local isoIndex shadows the field, so this lookup never changes the stored index.
     */
    private int findNearestIsoIndex() 
    {
        float diff;
        float devision = 0;
        int isoIndex = -1;

        // Values under 1.5 are raised to 1.5 in both currentValue and displayValue, a side effect
        // of merely looking up the index.
        if (currentValue < 1.5f) 
        {
            displayValue = "1.5";
            currentValue = 1.5f;
            return 0;
        }

        for (int i = 0; i < isoValues.size(); i++) 
        {
            diff = currentValue - isoValues.get(i);

            if (diff == 0) 
            {
                return i;
            } 
            else if (diff < 0) 
            {
                diff = Math.abs(diff);
            }

            // Distance shrinks until the nearest entry and then grows, so the loop stops at the
            // first growth. Ties keep the earlier index, so 2.2 and 2.25 both give index 1 (2.0).
            if (diff > devision && isoIndex != -1) 
            {
                break;
            } 
            else if (diff < devision || isoIndex == -1) 
            {
                devision = diff;
                isoIndex = i;
            }
        }

        return isoIndex;
    }

    private void initIsoValues() 
    {
        isoValues = new ArrayList<>();
        isoValues.add(1.5f);
        isoValues.add(2f);
        isoValues.add(2.5f);
        isoValues.add(3f);
        isoValues.add(3.5f);
        isoValues.add(4f);
        isoValues.add(5f);
        isoValues.add(6f);
        isoValues.add(7.5f);
        isoValues.add(8.5f);
        isoValues.add(10f);
    }

    /**
     * A null or empty string falls back to "1.5"; any other text must parse as a float, or
     * Float.parseFloat throws NumberFormatException.
     */
    public ExposureSettings(String value) 
    {
        if (value == null || value.isEmpty()) 
        {
            value = "1.5";
        }

        isoIndex = 0;
        displayValue = value;
        currentValue = Float.parseFloat(value);

        initIsoValues();
    }

    public ExposureSettings(float value) 
    {
        isoIndex = 0;
        displayValue = String.valueOf(value);
        currentValue = value;

        initIsoValues();
    }

    /**
     * Sets only the index, leaving currentValue at 0 and displayValue null.
     */
    public ExposureSettings(int value) 
    {
        isoIndex = value;

        initIsoValues();
    }

    public String sanitizeInput(String input) 
    {
        // Each '*' becomes the NUL character, which Float.parseFloat trims away only at either end
        // of the text.
        return input.replace('*', (char) 0);
    }

    public String formatCurrentValue() 
    {
        if (modeProvider.isManualMode()) 
        {
            return String.valueOf(indexToValue());
        } 
        else 
        {
            return getDisplayValueByIndex();
        }
    }

    public float parseValue(String value) 
    {
        displayValue = sanitizeInput(value);

        return ExposureMath.toScaled(Float.parseFloat(displayValue));
    }

    public float snapToStandard(float input) 
    {
        // Only values strictly between 1.5 and 10 snap to the table; all others, including the
        // table ends, return unchanged.
        if (!(input > 1.5f && input < 10f)) 
        {
            return input;
        }

        // Borrows findNearestIsoIndex by swapping currentValue in and restoring it; since input
        // exceeds 1.5 the clamp never fires, and 4.4 returns 4.0.
        float tempValue = currentValue;
        currentValue = input;
        int nearestIsoIndex = findNearestIsoIndex();
        currentValue = tempValue;

        return isoValues.get(nearestIsoIndex);
    }

    public String getDisplayText() 
    {
        return String.valueOf((int) (ExposureMath.toScaled(Float.valueOf(displayValue))));
    }

    public int getCurrentIndex() 
    {
        if (modeProvider.isManualMode()) 
        {
            return toShutterIndex();
        } 
        else 
        {
            return getNearestIndex();
        }
    }

    public int toShutterIndex() 
    {
        // Bands of 10 from 30, 200 from 3200 and 500 from 6500 map to indices 0–297, 298–312 and
        // 313–320. So 3000 gives 297 and 6500 gives 313; values just above 3000 truncate to 298,
        // and values under 30 give 0.
        if (currentValue > 10000) 
        {
            return 320;
        } 
        else if ((currentValue >= 30) && (currentValue <= 3000)) 
        {
            return (int) ((currentValue - 30) / 10);
        } 
        else if ((currentValue > 3000) && (currentValue <= 6000)) 
        {
            return (int) ((currentValue - 3200) / 200) + 298;
        } 
        else if ((currentValue > 6000) && (currentValue <= 10000)) 
        {
            return (int) ((currentValue - 6500) / 500) + 313;
        } 
        else 
        {
            return 0;
        }
    }

    public int getNearestIndex() 
    {
        return findNearestIsoIndex();
    }

    public String getDisplayValueByIndex() 
    {
        // The isoIndex field must be 0 to 10 here; a ladder index above 10 throws
        // IndexOutOfBoundsException.
        displayValue = String.valueOf(isoValues.get(isoIndex));

        return displayValue;
    }

    public float normalizeValue(float value) 
    {
        return ExposureMath.fromScaled(value);
    }

    public float normalizeString(String str) 
    {
        return ExposureMath.fromScaled(Float.valueOf(str));
    }

    /**
     * Inverse of toShutterIndex within each band, so index 100 gives 1030 and back; out-of-range
     * indices clamp to 30 or 10000.
     */
    public int indexToValue() 
    {
        int value = 0;

        if (isoIndex <= -1) 
        {
            return 30;
        }

        if (isoIndex > 320) 
        {
            return 10000;
        }

        if (isoIndex >= 313 && isoIndex <= 320) 
        {
            value = 6500 + 500 * (isoIndex - 313);
        } 
        else if (isoIndex >= 298 && isoIndex <= 312) 
        {
            value = 3200 + 200 * (isoIndex - 298);
        } 
        else if (isoIndex >= 0 && isoIndex <= 297) 
        {
            value = 30 + 10 * isoIndex;
        }

        return value;
    }
}
