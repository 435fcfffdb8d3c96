/*
 * Hosts the scan-and-stock screens in one activity: initFromIntent reads the launch extras, builds
 * the four fragments and places the one named by the currentFragment extra into
 * frameLayoutInActivity. Each fragment reports back through onSuccess with its tag, which sets the
 * title and the menu flags and then calls updateMenu to apply them to the toolbar items. While the
 * scan list is shown, four subscriptions route its signals to actions that open the confirmation
 * or summary fragment, toggle the scan menu item, or store a new job id. The scan menu item starts
 * ScannerActivity with request code 1, and onActivityResult either marks the scan list for refresh
 * or passes it the returned job id, depending on whether the list type is a truck list.
 */
package com.selveno.presentation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.framework.BaseNavActivity;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.PreferencesStore;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;
import com.selveno.presentation.coreFragments.scanAndStock.ScanConfirmationFragment;
import com.selveno.presentation.coreFragments.scanAndStock.ScanListFragment;
import com.selveno.presentation.coreFragments.scanAndStock.ScanTruckJobInformationFragment;
import com.selveno.presentation.coreFragments.scanAndStock.SummaryListFragment;

import com.es.CEdev.R;
import app.push.Logger;
import app.model.enums.ScanMode;
import app.callback.MessageCallback;

import org.koin.java.KoinJavaComponent;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;

public class ScanAndStockFragmentActivity extends BaseNavActivity implements MessageCallback {

    private Toolbar toolbar;
    /**
     * Set only from the currentFragment extra and compared case-insensitively against
     * scanAndStock, scanConfirmation, summaryList and scanTruckJobInformation, both when choosing
     * the first screen and in onError2.
     */
    private String currentFragment;
    private boolean autoApprove;
    private boolean fromManualPick;
    private boolean fromNeedItems;
    private boolean enterPoNumber;
    /**
     * Falls back to "" when the extra is missing, so the truck-list checks in onSuccess and
     * onActivityResult see a non-null value.
     */
    private String stockListType;
    /**
     * Both ids are read with getInt, so a missing extra yields 0; stockListJobId can later be
     * replaced by values from jobIdAction.
     */
    private Integer stockListId;
    private Integer stockListJobId;
    private PendingJob pendingJob;
    private String stockListName;
    private ScanListItem scanItem;
    private ArrayList<SupplierForConduit> conduitSuppliers;

    /**
     * The fragment instances are created once in initFromIntent and reused; each later show
     * rewrites their arguments rather than creating new fragments.
     */
    private FragmentTransaction fragmentTransaction;
    private ScanListFragment scanListFragment;
    private ScanConfirmationFragment scanConfirmationFragment;
    private SummaryListFragment summaryListFragment;
    private ScanTruckJobInformationFragment truckJobInformationFragment;

    private FragmentManager fragmentManager;

    /**
     * Filled in onSuccess when the scan list reports ready and released together through
     * releaseScanListSubscriptions.
     */
    private Subscription menuVisibilitySubscription;
    private Subscription scanItemSubscription;
    private Subscription summarySubscription;
    private Subscription jobIdSubscription;

    /**
     * Must run before any showFragment call or menu listener, since those dereference these
     * fields.
     */
    private void createFragments() {
        scanListFragment = new ScanListFragment();
        scanConfirmationFragment = new ScanConfirmationFragment();
        summaryListFragment = new SummaryListFragment();
        truckJobInformationFragment = new ScanTruckJobInformationFragment();
    }

    /**
     * Copies the launch extras into fields, then shows the requested fragment, passing the shared
     * values on as fragment arguments.
     */
    @SuppressLint("CommitTransaction")
    private void initFromIntent() {
        if (!getIntent().getExtras().isEmpty()) {
            if(null != getIntent().getExtras().getString("currentFragment")) {
                currentFragment = getIntent().getExtras().getString("currentFragment");
            } else {
                this.logger.logTagged("ScanAndStockFragmentActivity", 'e', "Scan and Stock Fragment Activity could not find currentFragment in Intent Extras.");
            }
            autoApprove = getIntent().getExtras().getBoolean("stockListAutoApprove");
            stockListType = null != getIntent().getExtras().getString("stockListTypeKey") ? getIntent().getExtras().getString("stockListTypeKey") : "";
            enterPoNumber = getIntent().getExtras().getBoolean("stockListEnterPoNumber");

            // Suppliers, pending job and scan item travel in a nested bundle; if it is absent
            // these three fields stay null and null is passed on to the fragments.
            Bundle commonBundle = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (null != commonBundle) {
                conduitSuppliers = commonBundle.getParcelableArrayList("stockConduitSupplierBranchInfo");
                pendingJob = commonBundle.getParcelable("stockListPendingJobKey");
                scanItem = commonBundle.getParcelable("scanItemList");

            }
            stockListId = getIntent().getExtras().getInt("stockListIdKey");
            stockListJobId = getIntent().getExtras().getInt("stockListJobIdKey");
            stockListName = getIntent().getExtras().getString("stockListNameKey");
            // Explicit false defaults make these flags off unless the launching screen sets them.
            fromManualPick = getIntent().getExtras().getBoolean("fromManualPick", false);
            fromNeedItems = getIntent().getExtras().getBoolean("fromNeedItems", false);
        } else {
            this.logger.logTagged("ScanAndStockFragmentActivity", 'e', "Scan and Stock Fragment Activity Intent Extras were empty.");
        }
        createFragments();

        // A currentFragment value matching none of the four names shows no fragment.
        if (currentFragment.equalsIgnoreCase("scanAndStock")) {

            // The scan list and summary list take no arguments here; they get their data later,
            // the summary through summaryAction.
            setupDrawer(true);
            showFragment(scanListFragment, "ScanListFragment", true);

        } else if (currentFragment.equalsIgnoreCase("scanConfirmation")) {

            setupDrawer(true);
            Bundle confirmationBundle = new Bundle();
            confirmationBundle.putString("stockListTypeKey", stockListType);
            confirmationBundle.putParcelable("scanItemList", scanItem);
            confirmationBundle.putParcelable("stockListPendingJobKey", pendingJob);
            confirmationBundle.putInt("stockListIdKey", stockListId);
            confirmationBundle.putInt("stockListJobIdKey", stockListJobId);
            confirmationBundle.putBoolean("fromManualPick", fromManualPick);
            confirmationBundle.putParcelableArrayList("stockConduitSupplierBranchInfo", conduitSuppliers);


            scanConfirmationFragment.setArguments(confirmationBundle);

            showFragment(scanConfirmationFragment, "ScanConfirmationFragment", true);

        } else if (currentFragment.equalsIgnoreCase("summaryList")) {

            setupDrawer(true);
            showFragment(summaryListFragment, "SummaryListFragment", true);

        } else if (currentFragment.equalsIgnoreCase("scanTruckJobInformation")) {
            // Only the truck job information screen runs with the drawer disabled.
            setupDrawer(false);
            Bundle truckJobInfoBundle = new Bundle();
            truckJobInfoBundle.putParcelable("stockListPendingJobKey", pendingJob);
            truckJobInfoBundle.putInt("stockListIdKey", stockListId);
            truckJobInfoBundle.putInt("stockListJobIdKey", stockListJobId);
            truckJobInfoBundle.putString("stockListTypeKey", stockListType);
            truckJobInfoBundle.putString("stockListNameKey", stockListName);
            truckJobInfoBundle.putBoolean("stockListAutoApprove", autoApprove);
            truckJobInfoBundle.putBoolean("fromNeedItems", fromNeedItems);
            truckJobInfoBundle.putParcelableArrayList("stockConduitSupplierBranchInfo", conduitSuppliers);

            truckJobInformationFragment.setArguments(truckJobInfoBundle);
            showFragment(truckJobInformationFragment, ScanTruckJobInformationFragment.TAG, true);
        }
    }

    /**
     * Starts a fresh transaction on every call and hands it to replaceFragment with the frame
     * layout id; justShow is passed through unchanged, true for the first screen and false for
     * screens opened from scan-list signals.
     */
    @SuppressLint("CommitTransaction")
    private void showFragment(BaseFragment fragment, String callFromTag, boolean justShow) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        int idForFragmentLayout = R.id.frameLayoutInActivity;
        replaceFragment(fragmentTransaction, fragment, justShow, callFromTag, idForFragmentLayout);
    }

    /**
     * Only in scanAndStock mode does an error release the four scan-list subscriptions; the other
     * modes take no action.
     */
    @Override
    public void onError2(String s) {
        if (currentFragment.equalsIgnoreCase("scanAndStock")) {
            menuVisibilitySubscription.unsubscribe();
            scanItemSubscription.unsubscribe();
            summarySubscription.unsubscribe();
            jobIdSubscription.unsubscribe();
        } else if (currentFragment.equalsIgnoreCase("scanConfirmation")) {

        } else if (currentFragment.equalsIgnoreCase("summaryList")) {

        }
    }

    /**
     * current is the tag the fragment was shown with, so these strings must match the callFromTag
     * values passed to showFragment.
     */
    @Override
    public void onSuccess(String current) {
        if (current.equalsIgnoreCase("ScanListFragment")) {
            // Example: a null or empty stockListName gives the scanListTitle resource, while a
            // name such as "Van 3" is shown as is.
            String title = null != stockListName && !stockListName.isEmpty() ? stockListName : getResources().getString(R.string.scanListTitle);
            showTitle(title);
            menuLocked = false;
            showSupport = true;
            showCart = false;
            showHome = true;
            showReorder = false;
            // These four subscriptions are stored only here. Earlier ones are released before
            // subscribing again, and all are released in onError2 and on destroy.
            releaseScanListSubscriptions();
            // Subscribing when the scan list reports itself ready wires its four signals to the
            // actions declared at the end of this class.
            menuVisibilitySubscription = scanListFragment.readySignal.subscribe(menuVisibilityAction);
            scanItemSubscription = scanListFragment.itemPickedSignal.subscribe(scanItemAction);
            summarySubscription = scanListFragment.jobSelectedSignal.subscribe(summaryAction);
            jobIdSubscription = scanListFragment.jobIdSubject.subscribe(jobIdAction);
        } else if (current.equalsIgnoreCase("ScanConfirmationFragment")) {
            showTitle(getResources().getString(R.string.scanConfirmationTitle));
            menuLocked = false;
            showSupport = false;
            // The reorder item, which toggles visual inspection, is shown only for list types that
            // are not truck lists.
            showReorder = !StockListItem.isTruckListType(stockListType);
            showCart = false;
            showHome = false;
        } else if (current.equalsIgnoreCase("SummaryListFragment")) {
            showTitle(getResources().getString(R.string.summaryListTitle));
            menuLocked = true;
            showSupport = false;
        } else if (current.equalsIgnoreCase(ScanTruckJobInformationFragment.TAG)) {
            setupDrawer(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.home_as_up_icon);
            showTitle(getResources().getString(R.string.truckJobInformationTitle));

            // Only the lock flag changes here, so the other menu flags keep their earlier values.
            menuLocked = true;
        }
        updateMenu();
    }

    /**
     * Each subscription is null-checked because any of them may not have been assigned yet, for
     * example when the scan list never reported ready.
     */
    private void releaseScanListSubscriptions() {
        if (null != menuVisibilitySubscription) menuVisibilitySubscription.unsubscribe();
        if (null != scanItemSubscription) scanItemSubscription.unsubscribe();
        if (null != summarySubscription) summarySubscription.unsubscribe();
        if (null != jobIdSubscription) jobIdSubscription.unsubscribe();
    }

    /**
     * Pushes the show flags onto the toolbar items; each item is null-checked because onSuccess
     * can run before the options menu exists, and onCreateOptionsMenu calls this again.
     */
    public void updateMenu() {
        if (homeItem != null) {
            homeItem.setVisible(showHome);
            // Returning false leaves the click unconsumed, so normal menu handling still runs.
            homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return false;
                }
            });
            scanListFragment.setupMenuItem(homeItem);
        }
        if (supportItem != null) {
            supportItem.setVisible(showSupport);
            Drawable scanIcon = ContextCompat.getDrawable(this, R.drawable.scan_icon);
            supportItem.setIcon(scanIcon);
            supportItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Focus is moved back to the scan list view before the scanner opens.
                    if (null != scanListFragment.getView()) {
                        scanListFragment.getView().requestFocus();
                    }
                    // The result arrives in onActivityResult; the current list type, ids and
                    // suppliers go along so the scanner works against the same stock list.
                    Intent scanIntent = new Intent(getBaseContext(), ScannerActivity.class);
                    scanIntent.putExtra("scanerModekey", ScanMode.SCAN_AND_STOCK);
                    scanIntent.putExtra("stockListTypeKey", stockListType);
                    scanIntent.putExtra("stockListIdKey", stockListId);
                    scanIntent.putExtra("stockListJobIdKey", stockListJobId);
                    scanIntent.putExtra("stockConduitSupplierBranchInfo", conduitSuppliers);
                    ScanAndStockFragmentActivity.this.startActivityForResult(scanIntent, 1);

                    return false;
                }
            });
        }
        if (null != reorderItem) {
            reorderItem.setVisible(showReorder);
            // The icon mirrors the current visual-inspect preference: on icon when it is set, off
            // icon otherwise.
            Boolean isVisualInspectOn = accountHelper.isVisualInspect(appContext);
            reorderItem.setIcon(AppUtils.getDrawableCompat(isVisualInspectOn ? appContext : appContext, isVisualInspectOn ? R.drawable.visual_inspect_on_icon : R.drawable.visual_inspect_off_icon));
            reorderItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Toggle the visual inspect preference and refresh the icon to match
                    KoinJavaComponent.get(PreferencesStore.class).setVisualInspect(appContext, !accountHelper.isVisualInspect(appContext));

                    // The preference is read again after the write, so the icon reflects the new
                    // value.
                    reorderItem.setIcon(AppUtils.getDrawableCompat(accountHelper.isVisualInspect(appContext) ? appContext : appContext
                            , accountHelper.isVisualInspect(appContext) ? R.drawable.visual_inspect_on_icon : R.drawable.visual_inspect_off_icon));
                    // After toggling, focus returns to the confirmation screen's quantity input.
                    scanConfirmationFragment.focusQuantityInput();
                    return false;
                }
            });
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_home;
    }

    @Override
    public void updateLoginState(Boolean isLoggedIn) {

    }

    /**
     * Neither requestCode nor resultCode is checked, so any returning activity triggers this
     * handling; with a null list type nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (stockListType != null && !StockListItem.isTruckListType(stockListType)) {
            // For non-truck lists the scan list is only flagged to refresh; for truck lists the
            // job id returned by the scanner is copied into it when the result carries extras.
            scanListFragment.refreshPending = true;
        } else if (stockListType != null && StockListItem.isTruckListType(stockListType)) {
            if (data != null && data.getExtras() != null) {
                scanListFragment.stockListJobId = data.getExtras().getInt("stockListJobIdKey");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because the menu listeners pass appContext to the preference
        // and drawable calls.
        appContext = this;

        toolbar = findViewById(getToolbarId());
        setToolbar(toolbar);

        // The logger must be assigned before initFromIntent, which logs when extras or the
        // currentFragment value are missing.
        this.logger = KoinJavaComponent.get(Logger.class);
        initFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        updateMenu();

        return true;
    }

    /**
     * The in-use flag is cleared here and set again in onResume, so it is true only while this
     * activity is live.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.accountHelper.setScanStockInUse(this, false);
        releaseScanListSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.accountHelper.setScanStockInUse(this, true);
    }

    /**
     * Receives the item picked in the scan list, casts it to ScanListItem and opens the
     * confirmation screen with it and the current list type and suppliers.
     */
    private Action1<Object> scanItemAction = new Action1<Object>() {
        @Override
        public void call(Object obj) {
            Bundle confirmationBundle = new Bundle();
            ScanListItem item = (ScanListItem) obj;
            confirmationBundle.putString("scanItemListCode", item.productNum);
            confirmationBundle.putString("stockListTypeKey", stockListType);
            confirmationBundle.putParcelable("scanItemList", item);
            confirmationBundle.putParcelableArrayList("stockConduitSupplierBranchInfo", conduitSuppliers);
            // On first use the bundle is attached; afterwards the existing arguments bundle is
            // cleared and refilled in place, so no values from the previous item remain.
            if (null == scanConfirmationFragment.getArguments()) {
                scanConfirmationFragment.setArguments(confirmationBundle);
            } else {
                scanConfirmationFragment.getArguments().clear();
                scanConfirmationFragment.getArguments().putAll(confirmationBundle);
            }

            showFragment(scanConfirmationFragment, "ScanConfirmationFragment", false);
        }
    };

    /**
     * Receives the selected list id as an Integer and opens the summary list with it plus the
     * approval, PO-number, supplier, name and type values read at launch.
     */
    private Action1<Object> summaryAction = new Action1<Object>() {
        @Override
        public void call(Object obj) {
            Bundle summaryBundle = new Bundle();

            // The id from the signal is used here instead of the stockListId field.
            summaryBundle.putInt("stockListIdKey", (Integer) obj);
            summaryBundle.putBoolean("stockListAutoApprove", autoApprove);
            summaryBundle.putBoolean("stockListEnterPoNumber", enterPoNumber);
            summaryBundle.putParcelableArrayList("stockConduitSupplierBranchInfo", conduitSuppliers);
            summaryBundle.putString("stockListNameKey", stockListName);
            summaryBundle.putString("stockListTypeKey", stockListType);
            if (null != summaryListFragment.getArguments()) {
                summaryListFragment.getArguments().clear();
            }
            summaryListFragment.setArguments(summaryBundle);

            showFragment(summaryListFragment, "SummaryListFragment", false);
        }
    };

    /**
     * Shows or hides the scan menu item as the scan list signals a boolean.
     */
    private Action1<Object> menuVisibilityAction = new Action1<Object>() {
        @Override
        public void call(Object obj) {
            boolean visible = (boolean) obj;
            if (null != supportItem) {
                supportItem.setVisible(visible);
            } else {
                // When the item does not exist yet, showSupport is set to false whatever the
                // signal's value, so the next updateMenu hides it.
                showSupport = false;
            }

        }
    };

    /**
     * Null values are ignored; a non-null id replaces stockListJobId, which the scan menu item
     * then sends to the scanner.
     */
    private Action1<Object> jobIdAction = new Action1<Object>() {
        @Override
        public void call(Object obj) {
            if (null != obj) {
                stockListJobId = (Integer) obj;
            }
        }
    };
}
