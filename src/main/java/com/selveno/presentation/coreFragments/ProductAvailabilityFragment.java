/*
 * Holds the branch availability list in a scroll view and publishes two event streams: true on
 * each header tap, and the vertical scroll offset on each scroll change. Both subjects are created
 * in onCreate. The scroll listener is attached in onResume with an API-level-dependent mechanism,
 * and the pre-M one is removed in onPause so resumes don't stack listeners.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseFragment;

import app.R;

import rx.subjects.PublishSubject;

public class ProductAvailabilityFragment extends BaseFragment {

    private LinearLayout contentLayout;
    private LinearLayout headerLayout;
    private View rootView;
    private ScrollView scrollView;
    private FragmentManager fragmentManager;
    private Context appContext;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Created in onCreate, so subscribers can attach only after it has run.
     */
    public PublishSubject<Object> headerClicks;
    public PublishSubject<Object> scrollChanges;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_availability;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scrollChanges = PublishSubject.create();
        headerClicks = PublishSubject.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        contentLayout = rootView.findViewById(R.id.branchListScrollWrapper);
        scrollView = rootView.findViewById(R.id.scrollview);
        headerLayout = rootView.findViewById(R.id.branchAvailabilityHeader);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerClicks.onNext(true);
            }
        });

        appContext = rootView.getContext();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.commit();

        // On M and later, setOnScrollChangeListener replaces any earlier listener on each resume.
        // Below M, a ViewTreeObserver listener is added instead, and it must be removed
        // explicitly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollChanges.onNext(scrollY);
                }
            });
        }
        else {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Reads scrollY from the view itself, because this callback receives no
                    // offsets.
                    scrollChanges.onNext(scrollView.getScrollY());
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    @Override
    public void onPause() {
        // Only the pre-M listener needs removal. Nulling it lets the check skip removal when none
        // was added.
        if (scrollChangedListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onPause();
    }
}
