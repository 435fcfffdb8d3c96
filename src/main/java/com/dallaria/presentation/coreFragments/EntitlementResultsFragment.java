/*
 * Shows the results of an entitlement search in three tabs of a view pager, and loads product
 * documents for the searched model in the background. onCreateView reads the serialized
 * entitlement JSON and the other bundle values, builds the pager adapter and the tabs, then shows
 * the loading indicator and asks ProductDetailsController for documents by display model number.
 * The first document or error emission is stored on the adapter, which ends both subscriptions and
 * hides the indicator. onDestroyView runs the same cleanup, and onResume and onPause report the
 * screen name to the hosting activity.
 */
package com.dallaria.presentation.coreFragments;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.ProductDetailsController;
import app.callback.MessageCallback;
import app.ui.adapters.ResultsPagerAdapter;
import app.warranty.ui.WarrantySearchHelper;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.FormatUtils;
import com.google.android.material.tabs.TabLayout;
import com.selveno.domain.models.documents.SuccessResultsDocuments;
import com.selveno.domain.models.search.warrantyEntitlement.success.EntitlementResponse;

import org.koin.java.KoinJavaComponent;

import rx.functions.Action1;

/**
 * Screen Purpose: This screen displays the results of the entitlement search.
 * It hosts the three entitlement result tabs in a view pager.
 */
public class EntitlementResultsFragment extends com.es.CEdev.framework.BaseFragment {
    private View rootView;
    /**
     * Values read from the arguments bundle: the serialized entitlement JSON and the two values
     * WarrantySearchHelper reads. All three are handed to the pager adapter.
     */
    private String primaryArgument, secondaryArgument, entitlementResultObject;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MessageCallback tracker;
    private ResultsPagerAdapter resultsPager;
    /**
     * Created in onCreate and passed to the pager adapter, so the pages can publish to it. It is
     * public so that code holding this fragment can subscribe to it.
     */
    public rx.subjects.PublishSubject<Object> eventsSubject;
    /**
     * Both subscriptions are made in onCreateView and ended by disposeSubscribers.
     */
    private rx.Subscription dataSet;
    private rx.Subscription errorSet;

    /**
     * Handles the documents result. Both subscriptions end first, so only the first emission of
     * either subject is handled; the data is then stored on the adapter.
     */
    private Action1<SuccessResultsDocuments> setupBindings = new Action1<SuccessResultsDocuments>() {
        @Override
        public void call(SuccessResultsDocuments data) {
            disposeSubscribers();
            resultsPager.resultsData = data;
        }
    };

    /**
     * The failure counterpart of setupBindings. Only the throwable's message reaches the adapter,
     * and that message can be null.
     */
    private Action1<Throwable> errorBindings = new Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
            disposeSubscribers();
            resultsPager.errorMessage = error.getMessage();
        }
    };

    private void setupTabs(TabLayout tabs) {
        int rightTextId = R.string.tabFirstDescription;
        int middleTextId = R.string.tabSecondDescription;
        int lastTextId = R.string.tabThirdDescription;

        tabs.setSelectedTabIndicatorColor(AppUtils.getColorCompat(getActivity(), R.color.tabSelected));
        // The indicator height is 3 dp converted to pixels and truncated; at a density of 2.0 this
        // gives 6 px.
        tabs.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
        tabs.setTabTextColors(AppUtils.getColorCompat(getActivity(), R.color.tabUnselected), AppUtils.getColorCompat(getActivity(), R.color.tabSelected));
        // Builds the tabs from the adapter's pages, so it must run before the tabs are fetched by
        // index below. getTabAt returns null if the adapter has fewer than three pages.
        tabs.setupWithViewPager(viewPager);
        tabs.getTabAt(0).setContentDescription(rightTextId);
        tabs.getTabAt(1).setContentDescription(middleTextId);
        tabs.getTabAt(2).setContentDescription(lastTextId);
    }

    /**
     * Ends both subscriptions and hides the loading indicator shown in onCreateView. It runs on
     * the first emission and again in onDestroyView, so both subscription fields must already be
     * set by onCreateView.
     */
    private void disposeSubscribers() {
        dataSet.unsubscribe();
        errorSet.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.entitlementResultsLayout;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventsSubject = rx.subjects.PublishSubject.create();
    }

    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        Bundle bundle = getArguments();

        // The same JSON is given to the adapter and also parsed below to get the model number.
        entitlementResultObject = bundle.getString("entitlementResultObject");

        primaryArgument = WarrantySearchHelper.readBundleValue(bundle);
        secondaryArgument = WarrantySearchHelper.readBundleAlt(bundle);

        String caValue = bundle.getString("isInCalifornia");

        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tabLayout);

        resultsPager = new ResultsPagerAdapter(getChildFragmentManager(),
                getActivity().getBaseContext(), entitlementResultObject, secondaryArgument, primaryArgument, caValue, eventsSubject);

        viewPager.setAdapter(resultsPager);
        setupTabs(tabLayout);

        EntitlementResponse details = FormatUtils.fromWarrantyJson(entitlementResultObject);

        // Shown before the request is made; it is hidden only through disposeSubscribers.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

        ProductDetailsController fetcher = KoinJavaComponent.get(ProductDetailsController.class);
        // Documents are requested by the model number of the parsed response, so details.data must
        // not be null.
        fetcher.requestProductDocuments(details.data.getDisplayModelNum());
        dataSet = fetcher.documentsSubject.subscribe(setupBindings);
        errorSet = fetcher.documentsErrorSubject.subscribe(errorBindings);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the subscriptions and hides the indicator if no result arrived before the view
        // went away.
        disposeSubscribers();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // tracker is assigned in onResume, which always runs before onPause.
        tracker.onError2("entitlementResult");
    }

    @Override
    public void onResume() {
        // The hosting activity must implement MessageCallback, or this cast throws.
        tracker = (MessageCallback) getActivity();
        tracker.onSuccess("entitlementResult");
        super.onResume();
        com.es.CEdev.utils.analytics.Analytics.trackScreen("Warranty Details");
    }
}
