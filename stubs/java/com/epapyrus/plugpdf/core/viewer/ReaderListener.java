// Stand-in for PlugPDF's ReaderListener (not served): what the viewer tells its host.
package com.epapyrus.plugpdf.core.viewer;

import android.view.MotionEvent;

public interface ReaderListener {
    void onLoadFinish(DocumentState.OPEN result);

    void onSingleTapUp(MotionEvent e);

    void onChangeDisplayMode(BasePlugPDFDisplay.PageDisplayMode mode, int visibility);

    void onChangeZoom(double dScale);

    void onScroll(int scrollX, int scrollY);

    void onLongPress(MotionEvent e);

    void onDoubleTapUp(MotionEvent e);

    void onSearchFinish(boolean find);

    void onGoToPage(int pageIndex, int totalPageNo);
}
