/*
 * Shows a list of stock items handed in by newInstance, lets the user set a search text and a
 * start and end date, and asks InventoryStockManager to generate a report from them. A click on
 * the export button first runs validateDates. Only when it passes does the handler subscribe
 * onExportSuccess and onExportFailure to the manager's report subjects, show the shared
 * LoadingIndicator and call generateReport. Either callback ends both subscriptions and hides the
 * indicator through unsubscribeAll; success then leaves the screen, and failure shows a dialog.
 */
package com.selveno.presentation.coreFragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.customViews.InputText;
import com.es.CEdev.customViews.SimpleDateFieldForm;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.urbanairship.UAirship;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.presentation.adapters.StockListAdapter;

import app.callback.MessageCallback;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.InventoryStockManager;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TruckStockListExportFragment extends BaseFragment {
    public static final String TAG = TruckStockListExportFragment.class.toString();
    /**
     * Taken from the hosting activity in onCreate by a cast, so that activity must implement
     * MessageCallback or onCreate throws ClassCastException.
     */
    private MessageCallback listener;
    private Context context;
    private View rootView;
    private StockListAdapter adapter;
    private RecyclerView recyclerView;
    private Typeface typeface;
    private SimpleDateFieldForm startDateField;
    private SimpleDateFieldForm endDateField;
    private Button exportButton;
    private InventoryStockManager viewModel;
    /**
     * Set only when an export is started and null until then, which is why onDestroy checks it
     * before unsubscribing.
     */
    private Subscription successSubscription;
    private Subscription failureSubscription;
    private InputText searchInput;
    /**
     * Filled by newInstance and read back from the arguments in onCreate; shown in the list and
     * sent with the report request.
     */
    public ArrayList<StockListItem> stockItems;
    public String searchText;

    /**
     * Leaves the screen once the report subject emits; unsubscribing first keeps this fragment
     * from reacting to later emissions.
     */
    Action1<Object> onExportSuccess = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeAll();
            getActivity().onBackPressed();
        }
    };

    /**
     * Ends the export attempt and shows a dialog, but the screen stays, so the user can change the
     * dates and export again.
     */
    Action1<Object> onExportFailure = new Action1<Object>() {
        @Override
        public void call(Object object) {
            unsubscribeAll();
            showError(R.string.exportFailedTitle, R.string.exportFailedMessage);

        }
    };

    /**
     * Checks the chosen range in a fixed order and shows a dialog for the first rule broken: both
     * dates set, neither after the current moment, end not before start, and a span of at most 90
     * whole days.
     */
    private boolean validateDates() {
        Calendar startDate = startDateField.date;
        Calendar endDate = endDateField.date;
        Calendar today = Calendar.getInstance();
        if (startDate == null || endDate == null) {
            showError(R.string.dateRangeErrorTitle, R.string.dateRangeMissingMessage);
            return false;
        }

        boolean startAfterTodayFlag = startDate.after(today);
        boolean endAfterTodayFlag = endDate.after(today);

        if (startAfterTodayFlag) {
            showError(R.string.dateRangeErrorTitle, R.string.dateInFutureMessage);
            return false;
        } else if (endAfterTodayFlag) {
            showError(R.string.dateRangeErrorTitle, R.string.dateInFutureMessage);
            return false;
        }

        Date from = startDate.getTime();
        Date to = endDate.getTime();

        if (to.compareTo(from) < 0) {
            showError(R.string.dateRangeErrorTitle, R.string.endBeforeStartMessage);
            return false;
        }

        // The millisecond gap is divided by 86,400,000 and truncated, so a gap of 90 days and 23
        // hours gives 90 and passes, while exactly 91 days gives 91 and fails.
        long diff = to.getTime() - from.getTime();
        long diffInDays = diff / (1000 * 60 * 60 * 24);

        if (diffInDays > 90) {
            showError(R.string.dateRangeErrorTitle, R.string.dateRangeTooLongMessage);
            return false;
        }

        return true;
    }

    /**
     * Both subscriptions must be non-null here; the callbacks that call this exist only after a
     * click has set them, and onDestroy checks first.
     */
    private void unsubscribeAll() {
        successSubscription.unsubscribe();
        failureSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    /**
     * The search text and items are kept in the arguments Bundle too, so that a fragment the
     * system makes again reads them back in onCreate.
     */
    public static TruckStockListExportFragment newInstance(String search, ArrayList<StockListItem> items) {
        TruckStockListExportFragment fragment = new TruckStockListExportFragment();
        fragment.searchText = search;
        fragment.stockItems = items;
        Bundle args = new Bundle();
        args.putString("searchText", search);
        args.putParcelableArrayList("stockItems", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance.
        listener = (MessageCallback) getActivity();
        context = getActivity();
        searchText = getArguments().getString("searchText");
        stockItems = getArguments().getParcelableArrayList("stockItems");
        typeface = RobotoFonts.loadRobotoRegular(context);
        viewModel = KoinJavaComponent.get(InventoryStockManager.class);
    }

    private void initDateFields() {
        startDateField = rootView.findViewById(R.id.startDateField);
        startDateField.activity = getActivity();

        endDateField = rootView.findViewById(R.id.endDateField);
        endDateField.activity = getActivity();
    }

    private void initExportButton() {
        exportButton = rootView.findViewById(R.id.exportButton);
        exportButton.setTypeface(typeface);
        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!validateDates()) {
                    return;
                }
                // Both callbacks are subscribed before generateReport is called, so they are in
                // place before the request starts.
                successSubscription = viewModel.reportSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onExportSuccess);
                failureSubscription = viewModel.reportErrorSubject.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onExportFailure);
                String search = searchInput.editText.getText().toString();
                // Both dates were checked non-null by validateDates just above, so formatting them
                // here cannot meet a null.
                String startDate = AppUtils.formatIsoCalendar(context, startDateField.date);
                String endDate = AppUtils.formatIsoCalendar(context, endDateField.date);

                KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
                // The search text sent is what the box holds now, which may differ from the text
                // first passed to newInstance.
                viewModel.generateReport(search, startDate, endDate, stockItems);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.exportRecyclerView);
        adapter = new StockListAdapter(getActivity(), stockItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UAirship.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is handed back as it is, keeping its dates, search
        // text and list, without running the init steps again.
        if (rootView != null)
            return rootView;

        // The export button's listener reads searchInput and both date fields, so all of them are
        // set here before the view is returned.
        rootView = inflater.inflate(getLayoutId(), container, false);

        initDateFields();
        initSearchInput();
        initRecyclerView();
        initExportButton();
        return rootView;
    }

    private void initSearchInput() {
        searchInput = rootView.findViewById(R.id.searchInput);
        searchInput.editText.setTypeface(typeface);
        searchInput.editText.setText(searchText);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.fragmentTruckStockListExport;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Skipped when no export was started (successSubscription is still null) or a callback has
        // already unsubscribed, so unsubscribeAll never meets null fields here.
        if (successSubscription != null && !successSubscription.isUnsubscribed()) {
            unsubscribeAll();
        }
        super.onDestroy();
    }


    private void showError(int titleId, int messageId) {
        DialogUtils.showLabeledDialog(context, titleId, messageId, R.string.okButton);
    }

}
