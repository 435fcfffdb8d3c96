package com.selveno.presentation.calculator;

/**
 * Saturation pressures (PSIG) for a temperature: pressure for single-curve refrigerants,
 * liquidPressure (bubble) and vaporPressure (dew) for blends.
 */
public class RefrigerantDetail {
    public String pressure;
    public String vaporPressure;
    public String liquidPressure;
}
