// Stand-in for florent37's TutoShowcase (not served): a one-time tutorial overlay over an activity: dims the screen, cuts out and outlines the views it points at, shows a tutorial layout, animates a swipe hint, and is dismissed by a tap.
package com.github.florent37.tutoshowcase;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each on(...) returns ViewActions: addRoundRect adds a Highlight to the HighlightView's list,
 * displaySwipableLeft adds a dot and a repeating animator, and ViewActionsSettings tunes that
 * action. show attaches the overlay to the decor view and starts every animator, and dismiss
 * cancels them and detaches it. Cut-outs are placed anew in each draw.
 */
public final class TutoShowcase {

    /** Told when the overlay is dismissed. */
    public interface Listener {
        void onDismissed();
    }

    private static final String PREFERENCES = "TutoShowcase";

    private final Activity activity;
    private final FrameLayout overlay;
    private final HighlightView highlightView;
    private final List<ValueAnimator> animators = new ArrayList<>();
    private Listener listener;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        highlightView = new HighlightView(activity);
        overlay.addView(highlightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Puts the tutorial layout over the dimmed screen. */
    public TutoShowcase setContentView(int layoutRes) {
        LayoutInflater.from(activity).inflate(layoutRes, overlay, true);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fitsSystemWindows) {
        overlay.setFitsSystemWindows(fitsSystemWindows);
        return this;
    }

    public ViewActions on(int viewId) {
        return on(activity.findViewById(viewId));
    }

    public ViewActions on(View view) {
        return new ViewActions(this, view);
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    /** Shows the overlay unless one was already shown under this key. */
    public void showOnce(String key) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false)) {
            return;
        }
        // The key is stored before showing, so a later call with the same key returns early even
        // while this overlay is still up.
        preferences.edit().putBoolean(key, true).apply();
        show();
    }

    public void dismiss() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        // The listener runs only when the overlay was attached, so a second dismiss, or one before
        // show, does not call it.
        if (parent != null) {
            parent.removeView(overlay);
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /** What to show on one view. */
    public static class ViewActions {
        private final TutoShowcase showcase;
        private final View view;

        ViewActions(TutoShowcase showcase, View view) {
            this.showcase = showcase;
            this.view = view;
        }

        /** Cuts a rounded rectangle around the view out of the dimmed screen. */
        public ViewActionsSettings addRoundRect() {
            Highlight highlight = new Highlight(view);
            showcase.highlightView.highlights.add(highlight);
            return new ViewActionsSettings(showcase, highlight, null);
        }

        /** Moves a dot leftwards across the view, over and over, to hint at a swipe. */
        public ViewActionsSettings displaySwipableLeft() {
            final View dot = new View(showcase.activity);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            final int size = (int) (24 * showcase.activity.getResources().getDisplayMetrics().density);
            showcase.overlay.addView(dot, new FrameLayout.LayoutParams(size, size));
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (view == null) {
                        return;
                    }
                    RectF bounds = showcase.highlightView.boundsOf(view);
                    float fraction = (float) animation.getAnimatedValue();
                    // The dot runs from the view's right edge to its left: with left 100, right
                    // 400 and size 48, fraction 0 puts x at 352 and fraction 1 at 100.
                    dot.setX(bounds.right - size - fraction * (bounds.width() - size));
                    dot.setY(bounds.centerY() - size / 2f);
                }
            });
            showcase.animators.add(animator);
            return new ViewActionsSettings(showcase, null, animator);
        }
    }

    /** Settings of the last action. */
    public static class ViewActionsSettings {
        private final TutoShowcase showcase;
        private final Highlight highlight;
        private final ValueAnimator animator;

        ViewActionsSettings(TutoShowcase showcase, Highlight highlight, ValueAnimator animator) {
            this.showcase = showcase;
            this.highlight = highlight;
            this.animator = animator;
        }

        /** Outlines the cut-out. */
        public ViewActionsSettings withBorder() {
            if (highlight != null) {
                highlight.border = true;
            }
            return this;
        }

        /** How long one run of the animation lasts, in milliseconds. */
        public ViewActionsSettings duration(int duration) {
            if (animator != null) {
                animator.setDuration(duration);
            }
            return this;
        }

        /** How long the animation waits before it starts, in milliseconds. */
        public ViewActionsSettings delayed(int delay) {
            if (animator != null) {
                animator.setStartDelay(delay);
            }
            return this;
        }

        public ViewActions on(View view) {
            return showcase.on(view);
        }

        public void showOnce(String key) {
            showcase.showOnce(key);
        }
    }

    private static class Highlight {
        final View view;
        boolean border;

        Highlight(View view) {
            this.view = view;
        }
    }

    /** The dimmed screen with its cut-outs, placed where the views are when drawn. */
    private static class HighlightView extends View {
        final List<Highlight> highlights = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        HighlightView(Context context) {
            super(context);
            // The CLEAR paint erases pixels of this view's own layer, which the software layer
            // gives it, so the cut-outs show the activity beneath.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            float density = context.getResources().getDisplayMetrics().density;
            borderPaint.setStrokeWidth(2 * density);
            radius = 8 * density;
        }

        RectF boundsOf(View target) {
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            float left = targetLocation[0] - ownLocation[0];
            float top = targetLocation[1] - ownLocation[1];
            return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
            for (Highlight highlight : highlights) {
                if (highlight.view == null) {
                    continue;
                }
                RectF bounds = boundsOf(highlight.view);
                canvas.drawRoundRect(bounds, radius, radius, clearPaint);
                if (highlight.border) {
                    canvas.drawRoundRect(bounds, radius, radius, borderPaint);
                }
            }
        }
    }
}
