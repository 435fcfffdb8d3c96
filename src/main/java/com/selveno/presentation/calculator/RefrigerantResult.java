package com.selveno.presentation.calculator;

/**
 * Saturation temperatures (F) for a pressure: saturationTemp for single-curve refrigerants,
 * liquidTemp (bubble) and vaporTemp (dew) for blends.
 */
public class RefrigerantResult {
    public String saturationTemp;
    public String vaporTemp;
    public String liquidTemp;
}
