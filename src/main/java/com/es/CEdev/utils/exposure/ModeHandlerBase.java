package com.es.CEdev.utils.exposure;

/**
 * The ductulator's calculation for one mode: takes the values of the tab and writes the results
 * into the same params object, reporting them to its listener.
 */
public interface ModeHandlerBase {
    ExposureParams adjustExposure(ExposureParams params);
}
