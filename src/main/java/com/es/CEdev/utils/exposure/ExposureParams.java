package com.es.CEdev.utils.exposure;

import app.model.details.DetailsModel;

/**
 * The values of one ductulator calculation, filled by the tab and completed by the mode handler.
 * Flow in CFM, friction (brightness) in inches of water per 100 ft, velocity (pressureValue) in FPM,
 * duct sizes in inches.
 */
public class ExposureParams {
    /** Duct kind of the tab: 0 flex, 1 round steel, 2 rectangular. */
    public int mode;
    /** True on the new-duct tab, which sizes a duct instead of rating an existing one. */
    public boolean extended;
    /** True when the handler takes the sizing path of the controller; legacyType says from what: 2 friction, 3 velocity. */
    public boolean legacy;
    public int legacyType;
    /** Which control changed: 0 duct size, 1 flow, 2 friction, 3 velocity. */
    public int handlerIndex;

    /** Round duct diameter. */
    public float primaryValue;
    /** Rectangular duct width and height (height: the chosen side on the new-duct tab). */
    public float primaryAlt;
    public float secondaryValue;

    public float flowValue;
    public float brightness;
    public float pressureValue;

    /** Sizes found on the sizing path: flex diameter and round steel diameter. */
    public int shutterIndex;
    public int isoIndex;

    /** Rectangular sizes around the chosen side. */
    public DetailsModel details;
}
