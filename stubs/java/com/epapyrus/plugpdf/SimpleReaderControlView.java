// Stand-in for PlugPDF's SimpleReaderControlView (not served): the viewer's top bar (page number, tool buttons and the buttons of its layout), shown or hidden by taps.
package com.epapyrus.plugpdf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.epapyrus.plugpdf.core.viewer.BasePlugPDFDisplay.PageDisplayMode;
import com.epapyrus.plugpdf.core.viewer.ReaderView;

public class SimpleReaderControlView extends RelativeLayout {

    public RelativeLayout rlTopBarLayout;
    public TextView mPageNumberView;
    public ImageButton mPageThumbnail;
    public ImageButton mEditButton;
    public View mTopBarSpaceEnd;

    private boolean enableHiddenTopBar;
    // The stand-in reader has one page view for every mode, so the control only keeps the mode.
    private PageDisplayMode displayMode = PageDisplayMode.HORIZONTAL;

    public SimpleReaderControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rlTopBarLayout = new RelativeLayout(context);
        mPageNumberView = new TextView(context);
        mPageThumbnail = new ImageButton(context);
        mPageThumbnail.setContentDescription("Thumbnails");
        mEditButton = new ImageButton(context);
        mEditButton.setContentDescription("Edit");
        mTopBarSpaceEnd = new View(context);
    }

    /** Nothing to prepare for the activity: the stand-in opens no windows of its own. */
    public void init(Activity activity) {
    }

    /** Builds the top bar for the reader; the views of this control's layout go into the bar, at its end. */
    public void createUILayout(ReaderView readerView) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(mPageThumbnail);
        bar.addView(mEditButton);
        bar.addView(mPageNumberView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            bar.addView(child);
        }
        bar.addView(mTopBarSpaceEnd);
        rlTopBarLayout.addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rlTopBarLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        setVisibility(VISIBLE);
        rlTopBarLayout.setVisibility(VISIBLE);
    }

    public void setEnableHiddenTopBar(boolean enable) {
        this.enableHiddenTopBar = enable;
    }

    /** Shows or hides the top bar, when hiding it is enabled. */
    public void toggleControlTabBar() {
        if (enableHiddenTopBar) {
            rlTopBarLayout.setVisibility(rlTopBarLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    public void updatePageNumber(int pageIndex, int totalPageNo) {
        mPageNumberView.setText((pageIndex + 1) + " / " + totalPageNo);
    }

    public void setHorizontalMode() {
        displayMode = PageDisplayMode.HORIZONTAL;
    }

    public void setVerticalMode() {
        displayMode = PageDisplayMode.VERTICAL;
    }

    public void setContinuosMode() {
        displayMode = PageDisplayMode.CONTINUOS;
    }

    public void setBilateralVerticalMode() {
        displayMode = PageDisplayMode.BILATERAL_VERTICAL;
    }

    public void setBilateralHorizontalMode() {
        displayMode = PageDisplayMode.BILATERAL_HORIZONTAL;
    }

    public void setBilateralRealisticMode() {
        displayMode = PageDisplayMode.BILATERAL_REALISTIC;
    }

    public void setThumbnailMode() {
        displayMode = PageDisplayMode.THUMBNAIL;
    }
}
