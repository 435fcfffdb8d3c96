/*
 * Shows and edits the user's order-status notification subscription. loadSettings requests it for
 * the session's customer and region. itemMapper flattens the first returned subscription into a
 * header-and-rows list for NotificationOptionAdapter, keeping that subscription in a field. The
 * save button reads options and types from that field. It refuses to save while a selected type is
 * unconfirmed, saves at once when options and types are both on or both off, and otherwise asks
 * for confirmation. A load failure replaces the list with a message and a retry button; a save
 * result shows a toast and leaves the screen.
 */
package com.selveno.presentation.coreFragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.ActivityNavigator;
import com.es.CEdev.utils.Disposables;
import com.es.CEdev.utils.DialogUtils;
import com.es.CEdev.utils.ListDividerDecoration;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.ViewStates;
import com.es.CEdev.utils.analytics.Analytics;
import com.selveno.domain.models.notification.NotificationOption;
import com.selveno.domain.models.notification.NotificationSettings;
import com.selveno.domain.models.notification.NotificationSubscription;
import com.selveno.domain.models.notification.NotificationSubscriptionList;
import com.selveno.domain.models.notification.NotificationSubscriptions;
import com.selveno.domain.models.notification.NotificationType;
import com.selveno.domain.models.orders.OrderNotificationTarget;
import com.selveno.presentation.adapters.NotificationOptionAdapter;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.OrdersController;
import app.push.Logger;
import app.model.enums.OrderNotificationKey;
import app.api.response.SessionViewModel;
import app.usecase.RegionCodeProvider;

import org.koin.java.KoinJavaComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Loads the user'Unit order notification subscription, lists its options and types, and saves the
 * edited selection back.
 */
public class ExpressOrderStatusNotificationSettingsFragment extends BaseFragment {
    public static final String TAG = ExpressOrderStatusNotificationSettingsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppCompatButton saveButton;
    private OrdersController ordersController;
    /**
     * First subscription from the last load; set by itemMapper and read by every save path.
     */
    private NotificationSubscriptions notificationSubscriptions;
    /**
     * Flattened rows from the last load, rebuilt from scratch each time itemMapper runs.
     */
    private List<OrderNotificationTarget> items;
    /**
     * Results of the last allOrNoneSelected call. They are fields, so a call over an empty list
     * leaves its flag at the previous value, which is false before any call.
     */
    private boolean anyOptionSelected = false;
    private boolean anyTypeSelected = false;
    /**
     * Load request handle, released by hideLoading; saves use saveSubscription instead.
     */
    private Disposable subscription = null;

    private View rootView;
    /**
     * Both are filled in loadSettings from the session: customerId from getCustomerNumber,
     * customerNumber from the account number as a string. onCreateView loads before attaching the
     * save listener, so saves always find them set.
     */
    private String customerId;
    private String customerNumber;
    private SessionViewModel userSession;
    private Typeface typeface;

    /**
     * Runs on the main thread, since map comes after observeOn. With two options and three types
     * the result is seven rows: options header, two option rows, types header and three type rows.
     * Subscriptions after the first are ignored.
     */
    private Function<NotificationSubscriptionList, List<OrderNotificationTarget>> itemMapper = new Function<NotificationSubscriptionList, List<OrderNotificationTarget>>() {
        @Override
        public List<OrderNotificationTarget> apply(NotificationSubscriptionList notificationSubscriptionList) {
            items = new ArrayList<>();
            OrderNotificationTarget orderNotificationTarget;

            if (notificationSubscriptionList.subscriptions.size() > 0) {
                notificationSubscriptions = notificationSubscriptionList.subscriptions.get(0);

                items.add(new OrderNotificationTarget(R.string.notificationOptionsHeader, OrderNotificationKey.HEADER));

                for (NotificationOption elem : notificationSubscriptions.notificationOptions) {
                    orderNotificationTarget = new OrderNotificationTarget(elem, OrderNotificationKey.ORDER_NOTIFICATION_OPTION);
                    items.add(orderNotificationTarget);
                }

                items.add(new OrderNotificationTarget(R.string.notificationTypesHeader, OrderNotificationKey.HEADER));

                for (NotificationType elem : notificationSubscriptions.notificationTypes) {
                    orderNotificationTarget = new OrderNotificationTarget(elem, OrderNotificationKey.ORDER_NOTIFICATION_TYPE);

                    // A type that needs a customer id but arrived without one gets the session's
                    // customerId. It is written onto the type object itself, so the type list
                    // later handed to the save criteria carries it.
                    if (elem.requiresCustomerId() && elem.customerId == null) {
                        elem.customerId = customerId;
                    }

                    items.add(orderNotificationTarget);
                }

                return items;

            } else {
                // No subscription gives an empty list, which onLoadSuccess turns into the
                // no-settings message; notificationSubscriptions keeps its earlier value.
                return items;
            }
        }
    };

    /**
     * Logs the message at level 'd' and shows the error state with type 0, whose button reruns
     * loadSettings.
     */
    private Consumer<Throwable> onLoadError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) {
            hideLoading();

            Logger logger = KoinJavaComponent.get(Logger.class);
            logger.logCaught(TAG, 'd', e.getMessage(), true);

            showErrorState(getActivity().getResources().getString(R.string.loadFailed), 0);
        }
    };

    private Consumer<List<OrderNotificationTarget>> onLoadSuccess = new Consumer<List<OrderNotificationTarget>>() {
        @Override
        public void accept(List<OrderNotificationTarget> orderNotificationTargets) {
            hideLoading();

            if (!orderNotificationTargets.isEmpty()) {
                ViewStates.showListWithView(rootView, recyclerView, saveButton.getId());

                // The rows wrap the option and type objects of notificationSubscriptions itself,
                // the same objects the save listener later reads.
                NotificationOptionAdapter adapter = new NotificationOptionAdapter(getActivity(), orderNotificationTargets);
                recyclerView.setAdapter(adapter);
            } else {
                String empty = getActivity().getResources().getString(R.string.noNotificationSettings);

                ViewStates.showTypedMessage(rootView, recyclerView, typeface, empty);
            }
        }
    };

    private rx.functions.Action1<Throwable> logError = new rx.functions.Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Logger logger = KoinJavaComponent.get(Logger.class);
            logger.logCaught(TAG, 'e', throwable.getMessage(), true);
        }
    };

    /**
     * Called from onCreateView and from the retry button. Each call refreshes the controller,
     * session and customer fields before building the request criteria.
     */
    private void loadSettings() {
        ordersController = KoinJavaComponent.get(OrdersController.class);

        userSession = KoinJavaComponent.get(SessionViewModel.class);
        customerId = userSession.getCustomerNumber();
        customerNumber = String.valueOf(userSession.getAccountNumber());

        RegionCodeProvider regionCodeProvider = KoinJavaComponent.get(RegionCodeProvider.class);
        NotificationSubscription criteria = new NotificationSubscription(customerId, customerNumber, "", "GM", regionCodeProvider.getRegionCode());

        // The loader is shown before subscribing and hidden by either load callback through
        // hideLoading.
        KoinJavaComponent.get(LoadingIndicator.class).show(getActivity());

        subscription = ordersController.getUserOrderNotificationStatus(criteria)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(itemMapper)
                .subscribe(onLoadSuccess, onLoadError);
    }

    /**
     * Only the types go into the locally stored settings, and the list is assigned by reference,
     * not copied, so it stays shared with notificationSubscriptions.
     */
    private NotificationSettings buildSettings() {
        NotificationSettings ns = new NotificationSettings();
        ns.notificationTypes = notificationSubscriptions.notificationTypes;
        return ns;
    }

    /**
     * Save request handle, released in showMessageAndFinish.
     */
    private Disposable saveSubscription = null;

    /**
     * Any save response counts as success; its content is not inspected.
     */
    private Consumer<Object> onSaved = new Consumer<Object>() {
        @Override
        public void accept(Object o) {
            showMessageAndFinish(R.string.settingsSaved);
        }
    };

    private Consumer<Throwable> onSaveError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            showMessageAndFinish(R.string.requestFailed);
        }
    };

    /**
     * Ends both save outcomes. The loader is always hidden, but the toast and back navigation are
     * skipped once the fragment has no activity.
     */
    private void showMessageAndFinish(@StringRes int r) {
        Disposables.disposeQuietly(saveSubscription);

        KoinJavaComponent.get(LoadingIndicator.class).hide();

        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(r), Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
    }

    private boolean hasPendingType(List<NotificationType> types) {
        // Any type that is available, selected and unconfirmed counts as pending. An empty list
        // gives false.
        for (NotificationType elem : types) {
            if (elem.isEnabled() && elem.selected && !elem.confirmed) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: options enabled [false, true] and types selected [false, false] set the flags to
     * true and false. The result is false, so the save listener asks for confirmation.
     */
    private boolean allOrNoneSelected() {
        for (NotificationOption elem : notificationSubscriptions.notificationOptions) {
            // Stop at the first selected option
            if (anyOptionSelected = elem.enabled) {
                break;
            }
        }

        for (NotificationType elem : notificationSubscriptions.notificationTypes) {
            // Stop at the first selected type
            if (anyTypeSelected = elem.selected) {
                break;
            }
        }

        // True when options and types are either both selected or both unselected
        return anyOptionSelected && anyTypeSelected || !anyOptionSelected && !anyTypeSelected;
    }


    public static ExpressOrderStatusNotificationSettingsFragment newInstance() {
        return new ExpressOrderStatusNotificationSettingsFragment();
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragmentActivity activity = getActivity();

            // Criteria are rebuilt on each click from the current, possibly edited, options and
            // types.
            NotificationSubscription criteria = new NotificationSubscription(customerId, customerNumber, "", "GM",
                    KoinJavaComponent.get(RegionCodeProvider.class).getRegionCode());
            criteria.setNotificationOptions(notificationSubscriptions.notificationOptions);
            criteria.setNotificationTypes(notificationSubscriptions.notificationTypes);

            // A selected notification type that is still unconfirmed stops the save with a warning
            if (hasPendingType(notificationSubscriptions.notificationTypes)) {
                Toast.makeText(activity, R.string.pendingTypeWarning, Toast.LENGTH_SHORT).show();
            } else if (allOrNoneSelected()) {
                // Options and types agree, save without confirmation
                NotificationSettings settings = buildSettings();
                // Only this branch writes the types to SettingsStore; the confirmed path through
                // createSaveAction sends the request alone.
                KoinJavaComponent.get(SettingsStore.class).saveNotificationSettings(settings);
                saveNow(activity, criteria);
            } else {
                // Otherwise ask for confirmation first
                showConfirmDialog(activity, criteria);
            }
        }
    };

    private void attachListeners() {
        saveButton.setOnClickListener(saveListener);
    }

    /**
     * Shared by both save paths; each caller shows the loader before calling it.
     */
    private void saveSettings(NotificationSubscription criteria) {
        saveSubscription = ordersController.setUserOrderNotificationSettings(criteria)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSaved, onSaveError);
    }

    /**
     * Nothing is saved here; the save happens only through the action handed to the dialog helper.
     */
    private void showConfirmDialog(final Activity activity, final NotificationSubscription criteria) {
        DialogUtils.showOrderNotificationDialog(activity,
                R.string.confirmSettingsTitle,
                R.string.confirmSettingsMessage,
                R.string.confirmSettingsButton,
                createSaveAction(activity, criteria));
    }

    private void saveNow(final Activity activity, final NotificationSubscription criteria) {
        KoinJavaComponent.get(LoadingIndicator.class).show(activity);
        saveSettings(criteria);
    }

    /**
     * Same two steps as saveNow, wrapped as a Kotlin Function0 for the dialog helper; it returns
     * null where a Kotlin lambda would return Unit.
     */
    private kotlin.jvm.functions.Function0<Unit> createSaveAction(final Activity activity, final NotificationSubscription criteria) {
        return new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                KoinJavaComponent.get(LoadingIndicator.class).show(activity);
                saveSettings(criteria);
                return null;
            }
        };
    }

    /**
     * Type 0 labels the button as retry and reloads on click; any other type labels it as home and
     * opens the main screen. The message views are looked up in rootView on each call.
     */
    private void showErrorState(String msg, final int type) {
        recyclerView.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        TextView messageView = rootView.findViewById(R.id.messageText);
        messageView.setTypeface(typeface);
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
        Button actionButton = rootView.findViewById(R.id.actionButton);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setTypeface(typeface);
        actionButton.setText(getActivity().getResources().getString(type == 0 ? R.string.retryButton : R.string.homeButton));
        setRetryAction(type, actionButton);
    }

    /**
     * The typeface is loaded here because onLoadSuccess and showErrorState both use it. The
     * divider takes the layout manager's orientation, vertical by default for LinearLayoutManager.
     */
    private void bindViews(View v) {
        typeface = RobotoFonts.loadRobotoRegular(getActivity());
        recyclerView = v.findViewById(R.id.notificationList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration verticalDecoration = new ListDividerDecoration(recyclerView.getContext(), ((LinearLayoutManager) mLayoutManager).getOrientation(), 0);
        recyclerView.addItemDecoration(verticalDecoration);
        saveButton = v.findViewById(R.id.saveButton);

        saveButton.setTypeface(typeface);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.orderNotificationSettingsLayout;
    }

    public void setRetryAction(final int type, Button actionButton) {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It'Unit a retry action
                if (type == 0) {
                    loadSettings();

                } else if (getActivity() != null){
                    // Otherwise leave through the navigator
                    ActivityNavigator.openMainScreen(getActivity());
                }
            }
        });
    }

    /**
     * Used by both load callbacks and onDestroyView; it leaves saveSubscription alone.
     */
    private void hideLoading() {
        KoinJavaComponent.get(LoadingIndicator.class).hide();
        Disposables.disposeQuietly(subscription);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because the load callbacks and showErrorState find their message views
        // in it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);

        // Views are bound before loading, since the load callbacks reach recyclerView, saveButton
        // and rootView.
        loadSettings();

        attachListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releasing the load subscription here keeps a late result from reaching the destroyed
        // views.
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("Order Notifications");
    }

}
