/*
 * On touch down it records where the touch began. It takes over the gesture once the touch moves
 * more than 24 px sideways. On release it opens the row if the finger ended left of where it
 * started, and closes it otherwise. Opening shifts the front view left by the first child's width.
 * open records the last requested state, not the animation's progress.
 */
package com.es.CEdev.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row that slides its front view (the last child) aside when swiped to the left, revealing the
 * view behind it (the first child), such as a delete button.
 */
public class SwipeRevealLayout extends FrameLayout {
    private float downX;
    private boolean open;
    private boolean lockDrag;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View frontView() {
        // With fewer than two children there is nothing to slide, so slideTo does nothing.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int revealWidth() {
        // The width is read each time the row opens, so before layout it is 0 and nothing moves; a
        // 120 px button sends the front view to -120.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The 24 px threshold is raw pixels, not scaled by density; a locked row never
            // intercepts, so its children keep the touches.
            return !lockDrag && Math.abs(event.getX() - downX) > 24;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Any leftward end position opens the row, even by a few pixels; a rightward swipe, a
            // tap or a locked row ends closed.
            if (!lockDrag && event.getX() - downX < 0) {
                open(true);
            } else {
                close(true);
            }
            return true;
        }
        // Claiming DOWN keeps the MOVE and UP events of the gesture coming to this view.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    public void open(boolean animation) {
        slideTo(-revealWidth(), animation);
        open = true;
    }

    public void close(boolean animation) {
        slideTo(0, animation);
        open = false;
    }

    /**
     * A locked row does not slide open when swiped.
     */
    public void setSetLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public boolean isOpened() {
        return open;
    }

    private void slideTo(int x, boolean animation) {
        View front = frontView();
        if (front == null) return;
        if (animation) {
            front.animate().translationX(x).setDuration(200).start();
        } else {
            // Cancels a running slide so it cannot overwrite the position set next.
            front.animate().cancel();
            front.setTranslationX(x);
        }
    }
}
