/*
 * Switches an image between two drawable resources in response to Rx PublishSubjects. Each of the
 * two subscriptions compares every published Integer with its own index: tabIndex for tabs,
 * modeIndex for modes. On a match it shows the active resource, otherwise the inactive one. The
 * indices and both resources are read at each emission, so they must be set before items arrive.
 */
package com.es.CEdev.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * An icon with an active and an inactive image: it shows the active one while the tab (tabIndex)
 * or mode (modeIndex) it stands for is the one last published on the subject it listens to.
 */
public class CustomImageView extends AppCompatImageView {
    public int tabIndex;
    public int modeIndex;

    private int resourceImageActive;
    private int resourceImageDeactive;
    private boolean showingActiveImage;

    private Subscription tabSubscription;
    private Subscription modeSubscription;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResourceImageActive(int resource) {
        resourceImageActive = resource;
    }

    public void setResourceImageDeactive(int resource) {
        resourceImageDeactive = resource;
    }

    /**
     * Only records the flag; unlike show, it does not change the drawn image.
     */
    public void setShowingActiveImage(boolean active) {
        showingActiveImage = active;
    }

    private void show(boolean active) {
        showingActiveImage = active;
        setImageResource(active ? resourceImageActive : resourceImageDeactive);
    }

    public void subscribeToTabChanges(PublishSubject<Integer> tabs) {
        tabSubscription = tabs.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // position is an Integer and tabIndex an int, so == unboxes and compares values; a
                // null item would throw on unboxing.
                show(position == tabIndex);
            }
        });
    }

    public void unsubscribeFromTabChanges() {
        if (tabSubscription != null) tabSubscription.unsubscribe();
    }

    public void bindMode(PublishSubject<Integer> modes) {
        modeSubscription = modes.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer mode) {
                show(mode == modeIndex);
            }
        });
    }

    /**
     * Ends only the mode subscription; the tab subscription is ended by unsubscribeFromTabChanges.
     */
    public void release() {
        if (modeSubscription != null) modeSubscription.unsubscribe();
    }
}
