/*
 * Holds the formulas behind exposure adjustment and step rows. They cover paired conversions
 * between an area and a per-value quantity built on a divisor of 24 and π, and brightness from a
 * 2.63 power law with a 3.12 divider. They also cover even step indices for DetailsModel rows. The
 * methods keep no state, and several come in inverse pairs that ExposureController chains
 * together.
 */
package com.es.CEdev.utils.exposure;

import app.model.details.DetailsModel;

public class ExposureMath {

    /**
     * Rounds value×400 to a whole number, so 1.5 becomes 600 and fromScaled(600) gives 1.5;
     * fractions finer than 1/400 are lost.
     */
    public static float toScaled(float value) {
        return Math.round(value * 400f);
    }

    public static float fromScaled(float value) {
        return value / 400f;
    }

    public float applyCorrectionFactor(float exposure) {
        return exposure * 1.83f;
    }

    public float getCorrectionCoefficient(int type) {
        return (type == 0) ? 0.398f : 0.38f;
    }

    public float calculateBrightness(float percent, float value, float areaTarget) {

        double divider = 3.12;
        double exponent = 2.63;

        // Value 1 with area 3.12 gives ratio 1, so brightness 1 at 100 percent; value 0 divides by
        // zero and yields Infinity or NaN.
        double ratio = areaTarget / (Math.pow(value, exponent) * divider);

        return (float) Math.pow(ratio, 2) * (percent / 100);
    }

    public float calculateEquivalentAperture(float value, float areaTarget) {
        float valueScaled = (value * 10f) / 10f;

        // For example, value 24 with area π gives 1.
        double denominator = Math.PI * Math.pow(valueScaled / 24f, 2);

        return (float) (areaTarget / denominator);
    }

    public float calculateAdjustedBrightness(float percent, float value, float areaTarget) {

        float factor = 24f;
        double divider = 3.12;
        double exponent = 2.63;

        // Equals calculateBrightness applied to calculateApertureArea(areaTarget, value).
        double areaAperture = areaTarget * Math.pow(value / factor, 2) * Math.PI;
        double ratio = areaAperture / (Math.pow(value, exponent) * divider);

        return (float) Math.pow(ratio, 2) * (percent / 100);
    }

    public float calculateExposureTime(float value, float digitalValue) {
        float factor = 24f;

        // Inverse of calculateApertureArea: digitalValue 1 and value π give 24, and
        // calculateApertureArea(1, 24) returns π.
        return (float) Math.pow(value / (digitalValue * Math.PI), 0.5) * factor;
    }

    public float calculateApertureArea(float value, float valueTarget) {
        return (float) (value * Math.pow(valueTarget / 24f, 2) * Math.PI);
    }

    public float resolveValue(ExposureParams params) {
        return params.mode == 2
                ? calculateDiameter(params.primaryAlt, params.secondaryValue)
                : params.primaryValue;
    }

    public float calculateDiameter(float areaValue, float factor) {
        // Rounded diameter of a circle whose area is areaValue×factor, so area π with factor 1
        // gives 2.
        return Math.round(Math.pow((areaValue * factor) / Math.PI, 0.5) * 2);
    }

    private int nextStep(int index) {
        // Steps are 2 apart below 40 and 4 apart from 40 up, so nextStep(38) is 40 and
        // previousStep(40) is 36.
        return (index < 40) ? index + 2 : index + 4;
    }

    private int previousStep(int index) {
        return (index < 40) ? index - 2 : index - 4;
    }

    public float calculateShutterFactor(float value, float brightness, float correctionFactor, float exponent) {
        double standardReference = 3.12;
        // With correctionFactor 100, as the controller passes, adjustedRatio equals brightness,
        // and calculateExposureFactor undoes this method.
        double adjustedRatio = brightness / correctionFactor * 100.0;

        return (float) Math.pow(value / (Math.pow(adjustedRatio, 0.5) * standardReference), exponent);
    }

    public float calculateExposureFactor(float shutterFactor, float currentRating, float calibration, float gainFactor) {
        double standardPivot = 3.12;

        return (float) (Math.pow(shutterFactor, 1 / gainFactor) * standardPivot * Math.pow(currentRating, 0.5));
    }

    public DetailsModel buildStepsForValue(int pupil, float standartDigitalPupil, float digitalValue) {
        float shutterSpeed;
        DetailsModel detailsModel = new DetailsModel();

        // Pupils up to 6 get the fixed indices 4, 6 and 8; larger ones centre on the pupil, so 20
        // gives 18, 20, 22 and 40 gives 36, 40, 44.
        if (pupil <= 6) 
        {
            detailsModel.firstIndex = 4;
            shutterSpeed = standartDigitalPupil;
            detailsModel.firstValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.firstIndex);

            detailsModel.secondIndex = 6;
            detailsModel.secondValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.secondIndex);

            detailsModel.thirdIndex = 8;
            detailsModel.thirdValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.thirdIndex);
        } 
        else 
        {
            detailsModel.firstIndex = previousStep(pupil);
            detailsModel.firstValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.firstIndex);

            detailsModel.secondIndex = pupil;
            detailsModel.secondValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.secondIndex);

            detailsModel.thirdIndex = nextStep(pupil);
            detailsModel.thirdValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.thirdIndex);
        }
        return detailsModel;
    }

    public int calculateEvenSteps(float exposureControlConst, float beginningPoint, float digitalValue) {
        float exposureTime = 144;
        float aperture = 0.07f;
        // The arguments in order give ceil(a / b × 144 / (c − 0.07)), and callers pass the step
        // index as c, so (1, 1, 4) gives 36.6, then ceil 37.
        int divisor = (int) Math.ceil(exposureControlConst / beginningPoint * exposureTime / (digitalValue - aperture));
        // Odd results go up by one, so 37 becomes 38.
        return (divisor % 2 != 0) ? divisor + 1 : divisor;
    }

    public DetailsModel buildAdjacentSteps(int pupil, float standartDigitalPupil, float digitalValue) {
        float shutterSpeed;
        DetailsModel detailsModel = new DetailsModel();

        // Pupil 8 misses this test, but the even branch below gives it the same 4, 6, 8.
        if (pupil <= 7) 
        {
            detailsModel.firstIndex = 4;
            shutterSpeed = standartDigitalPupil;
            detailsModel.firstValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.firstIndex);

            detailsModel.secondIndex = 6;
            detailsModel.secondValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.secondIndex);

            detailsModel.thirdIndex = 8;
            detailsModel.thirdValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.thirdIndex);

        } 
        else if (pupil == 9) 
        {
            detailsModel.firstIndex = 6;
            shutterSpeed = standartDigitalPupil;
            detailsModel.firstValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.firstIndex);

            detailsModel.secondIndex = 8;
            detailsModel.secondValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.secondIndex);

            detailsModel.thirdIndex = 10;
            detailsModel.thirdValue = calculateEvenSteps(shutterSpeed, digitalValue, detailsModel.thirdIndex);

        } 
        else if (pupil <= 40 && pupil % 2 == 0) 
        {
            // Even pupils from 10 to 40 centre two below the pupil, so 20 gives 16, 18, 20.
            detailsModel.secondIndex = pupil - 2;
            detailsModel.secondValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.secondIndex);

            detailsModel.firstIndex = detailsModel.secondIndex - 2;
            detailsModel.firstValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.firstIndex);

            detailsModel.thirdIndex = detailsModel.secondIndex + 2;
            detailsModel.thirdValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.thirdIndex);

        } 
        else if (pupil >= 44 && pupil % 2 == 0) 
        {
            // Even pupils from 44 centre four below, with a first index under 40 set to 38, so 44
            // gives 38, 40, 44.
            detailsModel.secondIndex = pupil - 4;
            detailsModel.secondValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.secondIndex);

            detailsModel.firstIndex = (detailsModel.secondIndex - 4 < 40) ? 38 : (detailsModel.secondIndex - 4);
            detailsModel.firstValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.firstIndex);

            detailsModel.thirdIndex = detailsModel.secondIndex + 4;
            detailsModel.thirdValue = calculateEvenSteps(standartDigitalPupil, digitalValue, detailsModel.thirdIndex);
        }
        // Odd pupils above 9, and 42, match no branch and get the model as constructed.
        return detailsModel;
    }

}
