/*
 * Contract for a view that holds a selection as a position paired with ExposureParams, refreshes
 * its display and can be switched active.
 */
package com.es.CEdev.utils.exposure;

import android.util.Pair;

public interface ExposureView
{
    Pair<Integer, ExposureParams> getSelection();
    void setSelection(final Pair<Integer, ExposureParams> selection);
    void refreshDisplay();
    boolean isAdjusting();
    void setActive(boolean isActive);
    String getLabel();

}
