/*
 * Mode switch that ExposureSettings consults to choose manual ladder values or standard table
 * values.
 */
package com.es.CEdev.utils.exposure;

public interface ExposureModeProvider 
{
    boolean isManualMode();
}
