/*
 * Lets the user name a new job on a stock list and create it through InventoryStockManager, then
 * hands over to ScanAndStockFragmentActivity. onCreate reads the list's id, type, name,
 * auto-approve flag and suppliers from the arguments. The button runs createJob, which listens on
 * the manager's success and error subjects before it asks for the job. A success passes the
 * created job to openJob, which forwards everything to the new activity and finishes this one. The
 * two subscriptions and the loading indicator are shared state that unsubscribe releases together.
 */
package com.selveno.presentation.coreFragments.scanAndStock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.es.CEdev.R;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.ScanRequestBuilder;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.activity.ScanAndStockFragmentActivity;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.Calendar;

import app.callback.MessageCallback;
import app.controller.InventoryStockManager;
import app.controller.LoadingIndicator;
import rx.Subscription;

/**
 * Names a new job of a truck list (by default after the current date and time) and creates it,
 * then opens the list to scan the job's usage.
 */
public class ScanTruckJobInformationFragment extends BaseFragment {
    public static final String TAG = ScanTruckJobInformationFragment.class.getSimpleName();

    private InventoryStockManager stockManager;
    private MessageCallback listener;
    private Integer stockListId;
    private String stockListType;
    private String stockListName;
    private boolean autoApprove;
    private ArrayList<SupplierForConduit> suppliers;
    private EditText jobNameInput;
    private Button startButton;
    /**
     * Null until the first tap; onDestroy uses it as the sign that both subscriptions exist.
     */
    private Subscription createSubscription;
    private Subscription createErrorSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_truck_job_information;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockManager = KoinJavaComponent.get(InventoryStockManager.class);
        listener = (MessageCallback) getActivity();
        // Bundle.getInt yields 0 when the key is absent, so a missing list id becomes 0 rather
        // than null.
        stockListId = getArguments().getInt("stockListIdKey");
        stockListType = getArguments().getString("stockListTypeKey");
        stockListName = getArguments().getString("stockListNameKey");
        autoApprove = getArguments().getBoolean("stockListAutoApprove");
        suppliers = getArguments().getParcelableArrayList("stockConduitSupplierBranchInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        jobNameInput = rootView.findViewById(R.id.jobNameInput);
        jobNameInput.setText(ScanRequestBuilder.getCurrentDateText(getActivity()));
        startButton = rootView.findViewById(R.id.jobStartButton);
        startButton.setOnClickListener(v -> createJob());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this fragment's tag to the host activity when it becomes visible, and onPause
        // reports it again through onError2.
        listener.onSuccess(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.onError2(TAG);
    }

    @Override
    public void onDestroy() {
        // Skips unsubscribe when no job was requested, since unsubscribe dereferences both
        // subscriptions.
        if (createSubscription != null) {
            unsubscribe();
        }
        super.onDestroy();
    }

    private void createJob() {
        PendingJob job = new PendingJob();
        job.listId = stockListId;
        job.jobName = jobNameInput.getText().toString();
        job.jobDate = AppUtils.formatIsoCalendar(getActivity(), Calendar.getInstance());
        // Disabled so repeated taps cannot request several jobs; only the error path enables it
        // again.
        startButton.setEnabled(false);
        // Subscribing before createInventoryJob lets a result emitted during that call still reach
        // these handlers. Each handler drops both subscriptions first, so one outcome is handled
        // once and later emissions on the manager's subjects no longer reach this fragment.
        createSubscription = stockManager.createJobSubject.subscribe(created -> {
            unsubscribe();
            openJob((PendingJob) created);
        });
        createErrorSubscription = stockManager.createJobErrorSubject.subscribe(error -> {
            unsubscribe();
            startButton.setEnabled(true);
            Toast.makeText(getActivity(), getString(R.string.errorMessage), Toast.LENGTH_SHORT).show();
        });
        // Shown here and hidden in unsubscribe, on either outcome or in onDestroy.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());
        stockManager.createInventoryJob(job);
    }

    private void unsubscribe() {
        createSubscription.unsubscribe();
        createErrorSubscription.unsubscribe();
        KoinJavaComponent.get(LoadingIndicator.class).hide();
    }

    private void openJob(PendingJob job) {
        Intent intent = new Intent(getActivity(), ScanAndStockFragmentActivity.class);
        intent.putExtra("currentFragment", "scanAndStock");
        intent.putExtra("stockListIdKey", stockListId);
        // The id the created job came back with; the rest repeats what this fragment received,
        // under the same keys.
        intent.putExtra("stockListJobIdKey", job.jobId);
        intent.putExtra("stockListNameKey", stockListName);
        intent.putExtra("stockListTypeKey", stockListType);
        intent.putExtra("stockListAutoApprove", autoApprove);
        Bundle bundle = new Bundle();
        bundle.putParcelable("stockListPendingJobKey", job);
        bundle.putParcelableArrayList("stockConduitSupplierBranchInfo", suppliers);
        intent.putExtra("commonBundleForAllScanAndStockItems", bundle);
        startActivity(intent);
        // Finishing the hosting activity removes the naming screen from the back stack.
        getActivity().finish();
    }
}
