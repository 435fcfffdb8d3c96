/*
 * Shows the places a part is used, held in usages, as a RecyclerView list through ResultsAdapter,
 * and reports screen visibility to the hosting activity for analytics. usages is set by the owner
 * before the view is created and survives recreation as JSON in the saved state bundle, written in
 * onSaveInstanceState and parsed with Gson in onCreate. The activity must implement
 * MessageCallback, since onCreate casts it to that interface.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.DividerItemDecoration2;
import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.presentation.adapters.ResultsAdapter;
import com.google.gson.Gson;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.callback.MessageCallback;
import app.parts.model.PartModelResponse;

public class WhereUsedDetailFragment extends BaseFragment {

    public PartModelResponse usages;
    private View rootView;
    private RecyclerView recyclerView;
    private ResultsAdapter adapter;
    private MessageCallback analyticsListener;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragment_where_used_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsListener = (MessageCallback) getActivity();
        // A recreated fragment reads back the usages that onSaveInstanceState kept.
        if (savedInstanceState != null) {
            usages = new Gson().fromJson(savedInstanceState.getString("usages"), PartModelResponse.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("usages", FormatUtils.toJson(usages));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        recyclerView = rootView.findViewById(R.id.results_container_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(getActivity()));

        // usages must be set before the view is first created, because the adapter is built once
        // from whatever it holds then; a recreated fragment has read it back in onCreate.
        bindAdapter(usages);
        return rootView;
    }

    /**
     * Builds a new ResultsAdapter on each call and turns on stable ids before attaching it,
     * because RecyclerView refuses that change once the adapter has registered observers.
     */
    private void bindAdapter(PartModelResponse references) {
        adapter = new ResultsAdapter(getActivity(), references);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Leaving the screen is reported through onError2 and returning through onSuccess in onResume,
     * both with the same screen name.
     */
    @Override
    public void onPause() {
        super.onPause();
        analyticsListener.onError2("WhereUsedFragmentDetail");
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsListener.onSuccess("WhereUsedFragmentDetail");
        Analytics.trackScreen("Where Used Results");
    }
}
