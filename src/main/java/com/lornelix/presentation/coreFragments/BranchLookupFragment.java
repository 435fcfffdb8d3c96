/*
 * Shows the branch list: row 0 is drawn by the adapter as the user's branch, and the branches
 * found by a lookup follow it. Lookups go through BranchInformationController. Its results, errors
 * and location updates come back on subjects that onResume subscribes to and onPause drops again.
 * The handlers fill the one branches list, which both adapters read. onCreate must run before
 * onResume, because it fetches the controller. onCreateView must run before any result arrives,
 * because the handlers use errorView and listAdapter without null checks.
 */
package com.lornelix.presentation.coreFragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.Callback;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.presentation.activity.BranchInformationActivity;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.adapters.BranchLookupAdapter;
import app.controller.BranchInformationController;
import app.push.Logger;
import rx.Subscription;
import rx.functions.Action1;

/**
 * List tab of the branch lookup: the user's branch on top, then the branches nearest the device's
 * location (or nearest the place searched for), nearest first. A row opens that branch's details.
 */
public class BranchLookupFragment extends BaseFragment {

    /**
     * Used as the log tag when a lookup fails.
     */
    public static final String TAG = BranchLookupFragment.class.getSimpleName();

    /** How many branches one lookup asks for. */
    private static final int BRANCH_COUNT = 20;

    public Callback callback;
    /**
     * One text view serves three messages: address not found, lookup failed, and no branches
     * found.
     */
    public TextView errorView;

    private BranchInformationController branchRepository;
    private Logger logger;
    private ListView listView;
    private BranchLookupAdapter adapter;
    private BranchListWithHeader listAdapter;
    /**
     * Cleared and refilled in place, never replaced, because both adapters hold this same list.
     */
    private final ArrayList<DataBranchInformation> branches = new ArrayList<>();

    /**
     * Kept so that onPause can cancel exactly what onResume subscribed.
     */
    private Subscription lookupSubscription;
    private Subscription failureSubscription;
    private Subscription locationSubscription;

    public static BranchLookupFragment newInstance(Bundle data) {
        BranchLookupFragment fragment = new BranchLookupFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /** Looks up the branches nearest the device's current location. */
    public View.OnClickListener currentLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hides any earlier message; the result or failure of the new lookup sets it again.
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            // Searches around the last coordinates the controller stored, not a freshly read
            // location.
            searchNearLocation(branchRepository.myLatitude, branchRepository.myLongitude);
        }
    };

    /**
     * Nothing is returned here; the found branches arrive later on branchesSubject and are handled
     * by lookupSuccessHandler.
     */
    public void searchNearLocation(double latitude, double longitude) {
        branchRepository.requestBranchesNear(latitude, longitude, BRANCH_COUNT);
    }

    /**
     * Empties the list so that old results do not sit under the "not found" message. The null
     * checks let this run before the views exist.
     */
    public void onAddressNotFound() {
        branches.clear();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (errorView != null) {
            errorView.setText(getString(R.string.branch_lookup_address_not_found));
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private final Action1<Object> lookupSuccessHandler = new Action1<Object>() {
        @Override
        public void call(Object o) {
            // The subject emits a plain Object, so it is cast to a branch list. It is copied into
            // a new ArrayList, and the list that removeCurrentBranch returns becomes the shown
            // branches.
            List<DataBranchInformation> found = branchRepository.removeCurrentBranch(new ArrayList<>((List<DataBranchInformation>) o));
            branches.clear();
            branches.addAll(found);
            listAdapter.notifyDataSetChanged();
            // The message shows only when nothing was found. Its text is set on every result, so
            // an earlier "not found" text is replaced.
            errorView.setVisibility(branches.isEmpty() ? View.VISIBLE : View.GONE);
            errorView.setText(getString(R.string.branch_lookup_error));
        }
    };

    private final Action1<Throwable> lookupFailureHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable error) {
            // A failure keeps the previous rows on screen and shows the error text above them.
            errorView.setText(getString(R.string.branch_lookup_error));
            errorView.setVisibility(View.VISIBLE);
            logger.logCaught(TAG, 'e', "lookupFailureHandler " + error.getMessage(), true);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_branch_lookup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are fetched here once per fragment; onResume and the click listener depend on
        // branchRepository already being set.
        branchRepository = KoinJavaComponent.get(BranchInformationController.class);
        logger = KoinJavaComponent.get(Logger.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        errorView = rootView.findViewById(R.id.error_text);
        // Starts hidden; it appears only after a failed, empty or unmatched lookup.
        errorView.setVisibility(View.GONE);
        listView = rootView.findViewById(R.id.branch_list);
        // Draws the actual rows; the BranchListWithHeader wrapper below only adds the header row
        // to the count and forwards each position to it.
        adapter = new BranchLookupAdapter(getActivity(), R.layout.branch_lookup_row, branches, false);
        listAdapter = new BranchListWithHeader();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the user's branch and opens nothing. Found branches are shifted down by
                // one, so tapping position 3 opens branches.get(2).
                if (position > 0) {
                    openDetails(branches.get(position - 1));
                }
            }
        });
        return rootView;
    }

    private void openDetails(DataBranchInformation branch) {
        Intent details = new Intent(getActivity(), BranchInformationActivity.class);
        // These extras tell BranchInformationActivity to open its details screen with this branch.
        details.putExtra("currentFragment", "branchDetails");
        details.putExtra("branchDetailsData", branch);
        startActivity(details);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscriptions are made before the location fetch and the first search, so their
        // answers have a handler to reach.
        lookupSubscription = branchRepository.branchesSubject.subscribe(lookupSuccessHandler);
        failureSubscription = branchRepository.errorSubject.subscribe(lookupFailureHandler);
        // Each location update from the device looks the branches up again around it.
        locationSubscription = branchRepository.locationUpdateSubject.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                searchNearLocation(branchRepository.myLatitude, branchRepository.myLongitude);
            }
        });
        // Asks for a fresh device location and searches at once with the stored coordinates. A
        // later location update then triggers one more search through locationSubscription.
        branchRepository.fetchDeviceLocation(getActivity());
        searchNearLocation(branchRepository.myLatitude, branchRepository.myLongitude);
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three are dropped so that no result updates the views of a paused fragment. The next
        // onResume subscribes again.
        lookupSubscription.unsubscribe();
        failureSubscription.unsubscribe();
        locationSubscription.unsubscribe();
    }

    /**
     * The adapter draws the user's branch as row 0 and the found branches after it, so the list
     * has one row more than there are branches.
     */
    private class BranchListWithHeader extends android.widget.BaseAdapter {
        @Override
        public int getCount() {
            // Always one row more than the branches, so an empty result still shows the header
            // row.
            return branches.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no branch behind it, so its item is null.
            return position == 0 ? null : branches.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes the position unchanged, so the wrapped adapter also treats 0 as the header.
            // The recycled view is not passed on.
            return adapter.getView(position, null, parent);
        }
    }
}
