/*
 * Adjusts an ExposureParams object in place and returns it. adjustExposure picks the standard path
 * or the deprecated legacy path from params.legacy. The chosen path writes values derived with the
 * ExposureMath formulas back into that same object and then tells the optional listener. A null
 * listener means the values change with no callbacks.
 */
package com.es.CEdev.utils.exposure;

public class ExposureController extends ExposureMath implements ModeHandlerBase {

    public ExposureListener listener = null;

    private ExposureParams applyStandardExposure(ExposureParams params) {
        // Mode 2 derives this value from a diameter through resolveValue; other modes use
        // primaryValue directly.
        float baseValue = resolveValue(params);
        float areaValue = params.flowValue;

        float brightness = calculateBrightness(100f, baseValue, areaValue);
        params.brightness = brightness;

        // Only mode 0 scales the brightness by 1.83; every other mode keeps the raw value stored
        // just above.
        if (params.mode == 0) 
        {
            params.brightness = applyCorrectionFactor(brightness);
        }

        params.pressureValue = calculateEquivalentAperture(baseValue, areaValue);

        if (listener != null) 
        {
            listener.onExposureChanged(params);
            listener.onApertureChanged(params);
        }

        return params;
    }

    @Deprecated
    private ExposureParams applyLegacyExposure(ExposureParams params) {
        float currentExposure = params.brightness;
        float equivalentAperture = params.pressureValue;
        float areaTarget = params.flowValue;

        float shutterDuration;
        float iso;

        if (params.legacyType == 3) 
        {
            // Exposure time is the inverse of calculateApertureArea, so flowValue is rebuilt from
            // the rounded time and stays close to the original area.
            params.shutterIndex = Math.round(calculateExposureTime(areaTarget, equivalentAperture));
            shutterDuration = params.shutterIndex;
            params.isoIndex = Math.round(shutterDuration);
            params.flowValue = calculateApertureArea(equivalentAperture, shutterDuration);
        }

        if (params.legacyType == 2) 
        {
            float shutterCoefficient = 0.398f;
            shutterDuration = calculateShutterFactor(areaTarget, currentExposure, 100f, shutterCoefficient);
            params.shutterIndex = Math.round(shutterDuration);

            float isoCoefficient = 0.38f;
            // iso is kept unrounded, so recomputing flowValue with the same 0.38 coefficient
            // returns areaTarget up to float error.
            iso = calculateShutterFactor(areaTarget, currentExposure, 100f, isoCoefficient);
            params.isoIndex = Math.round(iso);
            params.flowValue = calculateExposureFactor(iso, currentExposure, 100f, isoCoefficient);
        }

        // This runs for every legacy type, so types other than 2 and 3 notify with params
        // unchanged.
        notifyListeners(params, listener);
        return params;
    }

    private void notifyListeners(ExposureParams params, ExposureListener listener) 
    {
        if (listener != null) 
        {
            listener.onShutterChanged(params);
            listener.onExposureApplied(params);
            listener.onIsoChanged(params);
            listener.onStepChanged(params);
        }
    }

    @Override
    public ExposureParams adjustExposure(ExposureParams params) 
    {
        return (params.legacy)
                ? applyLegacyExposure(params)   // deprecated path
                : applyStandardExposure(params);
    }
}
