package com.es.CEdev.utils.exposure;

/**
 * Velocity mode: with the velocity given, an existing duct gets its flow and friction, a new duct
 * its sizes (the controller's sizing path of type 3).
 */
public class ModeHandlerOther extends ExposureController {

    @Override
    public ExposureParams adjustExposure(ExposureParams params) {
        if (params.extended) {
            params.legacy = true;
            params.legacyType = 3;
            float diameter = calculateExposureTime(params.flowValue, params.pressureValue);
            params.brightness = calculateBrightness(100f, diameter, params.flowValue);
            params.details = buildStepsForValue((int) params.secondaryValue, params.flowValue, params.pressureValue);
            return super.adjustExposure(params);
        }

        float diameter = resolveValue(params);
        params.flowValue = calculateApertureArea(params.pressureValue, diameter);
        float friction = calculateAdjustedBrightness(100f, diameter, params.pressureValue);
        params.brightness = params.mode == 0 ? applyCorrectionFactor(friction) : friction;

        if (listener != null) {
            listener.onShutterChanged(params);
            listener.onExposureChanged(params);
        }
        return params;
    }
}
