/*
 * Callbacks ExposureController fires after an adjustment; each receives the params object the
 * controller has just changed.
 */
package com.es.CEdev.utils.exposure;

public interface ExposureListener 
{
    void onExposureChanged(ExposureParams params);
    void onExposureApplied(ExposureParams params);
    void onIsoChanged(ExposureParams params);
    void onShutterChanged(ExposureParams params);
    void onApertureChanged(ExposureParams params);
    void onStepChanged(ExposureParams params);

}
