/*
 * Checks the duct rules of ExposureController and ModeHandler directly, without any screen, by
 * filling an ExposureParams and reading the fields they set. For size 10 and flow 400, 733.4
 * equals 400 / (π × (10/24)²), the flow over the area of a 10-inch circle in square feet.
 */
package com.es.CEdev.utils.exposure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ductulator's rules: rating an existing duct (flex friction corrected) and sizing a new one. */
public class DuctulatorRulesTest {

    /**
     * Only the mode, size and flow are set; every other field keeps what the constructor gives it.
     */
    private ExposureParams duct(int mode, float size, float flow) {
        ExposureParams params = new ExposureParams();
        params.mode = mode;
        params.primaryValue = size;
        params.flowValue = flow;
        return params;
    }

    @Test
    public void existingDuctGetsFrictionAndVelocityFromSizeAndFlow() {
        ExposureParams steel = new ExposureController().adjustExposure(duct(1, 10, 400));
        assertEquals(0.0903, steel.brightness, 0.0005);
        assertEquals(733.4, steel.pressureValue, 0.5);

        ExposureParams flex = new ExposureController().adjustExposure(duct(0, 10, 400));
        // Mode 0 must give 1.83 times mode 1's friction, about 0.1652.
        assertEquals(0.0903 * 1.83, flex.brightness, 0.001);
    }

    @Test
    public void newDuctIsSizedFromFlowAndFriction() {
        ExposureParams params = duct(0, 8, 1000);
        // With extended set, brightness and secondaryValue are inputs to the sizing rather than
        // results.
        params.extended = true;
        params.brightness = 0.08f;
        params.secondaryValue = 16;
        new ModeHandler().adjustExposure(params);
        assertEquals(16, params.shutterIndex);
        assertEquals(14, params.isoIndex);
        assertEquals(1000, params.flowValue, 1);
        assertEquals(16, params.details.secondIndex);
    }
}
