package com.es.CEdev.utils.exposure;

/**
 * Friction mode: with the friction given, an existing duct gets its flow and velocity, a new duct
 * its sizes (the controller's sizing path of type 2).
 */
public class ModeHandler extends ExposureController {

    @Override
    public ExposureParams adjustExposure(ExposureParams params) {
        if (params.extended) {
            params.legacy = true;
            params.legacyType = 2;
            float diameter = calculateShutterFactor(params.flowValue, params.brightness, 100f, getCorrectionCoefficient(1));
            params.pressureValue = calculateEquivalentAperture(diameter, params.flowValue);
            params.details = buildStepsForValue((int) params.secondaryValue, params.flowValue, params.pressureValue);
            return super.adjustExposure(params);
        }

        float diameter = resolveValue(params);
        // Flex friction is the steel friction times the correction factor.
        float friction = params.mode == 0 ? params.brightness / applyCorrectionFactor(1f) : params.brightness;
        params.flowValue = calculateExposureFactor(diameter, friction, 100f, getCorrectionCoefficient(1));
        params.pressureValue = calculateEquivalentAperture(diameter, params.flowValue);

        if (listener != null) {
            listener.onShutterChanged(params);
            listener.onApertureChanged(params);
        }
        return params;
    }
}
