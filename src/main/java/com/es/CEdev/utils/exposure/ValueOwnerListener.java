package com.es.CEdev.utils.exposure;

/**
 * The screen a DuctulatorValue belongs to: it shows the notice for a size outside the range.
 */
public interface ValueOwnerListener {
    void showNotice(String message);
    boolean isNoticeShown();
}
