/*
 * Lets the user choose notification channels for a single order and submits the choice.
 * newInstance puts the order id and the current subscriptions into the fragment's arguments.
 * onCreateDialog reads them back and inflates one card per notification type. onResume wires the
 * buttons. On confirm, the SMS choice is checked and a subscription request is built from session
 * data and the chosen types. The request runs on the io scheduler, the dialog closes at once, and
 * the outcome is shown later as a toast.
 */
package com.es.CEdev.coreFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.api.response.SessionManager;
import app.api.response.SessionViewModel;
import app.usecase.RegionCodeProvider;
import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.controller.LoadingIndicator;
import app.controller.OrdersController;

import com.es.CEdev.adapters.cards.NotificationCardHolder;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.RobotoFonts;
import com.selveno.domain.models.notification.NotificationOption;
import com.selveno.domain.models.notification.NotificationSubscription;
import com.selveno.domain.models.notification.NotificationSubscriptions;
import com.selveno.domain.models.notification.NotificationType;

import org.koin.java.KoinJavaComponent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class AddNotificationDialogFragment extends DialogFragment {
    /**
     * This stays "" unless the arguments provide an order id.
     */
    private String orderId = "";
    private LinearLayout container;
    /**
     * This ends up holding the card for the last type inflated, and the result toasts clear only
     * that card's disposables.
     */
    private NotificationCardHolder currentCard;
    private Button cancelButton;
    private Button confirmButton;
    private LoadingIndicator loader;
    private NotificationSubscriptions subscriptions;
    private Activity activity;

    /**
     * This is assigned in onConfirm and disposed by whichever result callback runs.
     */
    Disposable pendingRequest;

    public AddNotificationDialogFragment() {
        pendingRequest = null;
    }

    /**
     * Keeping the values in the arguments bundle lets them be read back when the fragment is
     * recreated.
     */
    public static AddNotificationDialogFragment newInstance(String orderId, NotificationSubscriptions notificationSubscriptions) {
        AddNotificationDialogFragment dialog = new AddNotificationDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putString("orderId", orderId);
        bundle.putParcelable("orderNotificationSubscriptions", notificationSubscriptions);

        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments orderId stays "" and subscriptions stays null. populateSubscriptions
        // below reads subscriptions.notificationTypes.
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            subscriptions = bundle.getParcelable("orderNotificationSubscriptions");
        }
        activity = requireActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(ResourceIds.addNotificationDialog, null);
        ((TextView)view.findViewById(R.id.dialogTitle)).setTypeface(RobotoFonts.loadRobotoBoldAlt(activity));
        container = view.findViewById(R.id.notificationTypesContainer);
        // Every card is built before the buttons are looked up, and the buttons are wired only
        // later, in onResume.
        populateSubscriptions(activity, inflater);

        cancelButton = view.findViewById(R.id.cancelButton);
        confirmButton = view.findViewById(R.id.confirmButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons belong to the custom view, not to the AlertDialog, so neither one closes the
        // dialog by itself. That is why cancel calls dismiss explicitly.
        final AlertDialog dialog = (AlertDialog) getDialog();
        confirmButton.setOnClickListener(v -> onConfirm(dialog, v));
        cancelButton.setOnClickListener(v -> dialog.dismiss());
    }

    public void showErrorToast(Throwable error) {
        if (currentCard != null) {
            currentCard.disposables.clear();
        }
        // loader is assigned only in onConfirm, so these methods must run only after onConfirm has
        // shown it.
        loader.hide();
        Toast.makeText(activity, R.string.notificationSubscribeError, Toast.LENGTH_LONG).show();
    }

    public void showSuccessToast(Object status) {
        if (currentCard != null) {
            currentCard.disposables.clear();
        }
        loader.hide();
        Toast.makeText(activity, R.string.notificationSubscribeSuccess, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request gives one result, after which its Disposable is released.
     */
    private void onSubscribeSuccess(Object response) throws Throwable {
        pendingRequest.dispose();
        showSuccessToast(response);
    }

    private void onSubscribeError(Throwable error) throws Throwable {
        pendingRequest.dispose();
        showErrorToast(error);
    }

    private void onConfirm(AlertDialog dialog, View confirmButton) {
        // If the SMS check fails, a toast is shown, nothing is sent, and the dialog stays open.
        if (!allowsNotification(subscriptions.notificationTypes)) {
            Toast.makeText(activity, R.string.notificationInvalidInput, Toast.LENGTH_SHORT).show();
            return;
        }
        loader = KoinJavaComponent.get(LoadingIndicator.class);
        loader.show(activity);
        ArrayList<String> entityIds = new ArrayList<>(Collections.singletonList(orderId));
        OrdersController ordersController = KoinJavaComponent.get(OrdersController.class);
        SessionManager sessionManager = KoinJavaComponent.get(SessionViewModel.class);

        // The arguments are the session's auth token, its cart count as a string, an empty string,
        // a fixed literal and the current region code.
        NotificationSubscription notificationSubscription = new NotificationSubscription(
                sessionManager.getAuthToken(),
                String.valueOf(sessionManager.getCartCount()),
                "",
                "GM",
                KoinJavaComponent.get(RegionCodeProvider.class).getRegionCode()
        );
        notificationSubscription.setSubscribeToEntities(entityIds);
        // These two calls must run before the options and types are copied into the request. The
        // first sets every option's enabled flag to true. The second saves a phone number.
        clearOptionFlags();
        subscribeSelectedTypes();
        notificationSubscription.setNotificationOptions(subscriptions.notificationOptions);
        notificationSubscription.setNotificationTypes(subscriptions.notificationTypes);

        // The network call runs on the io scheduler, and the callbacks run on the main thread, so
        // toasts and the loader are touched only there.
        pendingRequest = ordersController.setExpressOrderNotificationStatus(notificationSubscription)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSubscribeSuccess(response), error -> onSubscribeError(error));

        // The dialog closes without waiting for the response. The toasts that follow use the
        // activity saved in onCreateDialog.
        dialog.dismiss();
    }

    /**
     * Only the first SMS type that is enabled and has a non-empty contact counts: its contact is
     * saved as the user's phone number. With no such type, nothing is saved.
     */
    private void subscribeSelectedTypes() {
        for (NotificationType notificationType : subscriptions.notificationTypes) {
            if (notificationType.isSms() && notificationType.enabled
                    && notificationType.contact != null && !notificationType.contact.isEmpty()) {
                KoinJavaComponent.get(PreferencesStore.class).setUserPhoneNumber(activity, notificationType.contact);
                break;
            }
        }
    }

    /**
     * Every option is set to enabled, whatever its earlier state.
     */
    private void clearOptionFlags() {
        for (NotificationOption option : subscriptions.notificationOptions) {
            option.enabled = true;
        }
    }


    private void populateSubscriptions(Activity activity, LayoutInflater inflater) {
        // Clearing the container first means a repeated call does not add duplicate cards.
        container.removeAllViews();
        for (NotificationType notificationType : subscriptions.notificationTypes) {
            View view = inflater.inflate(ResourceIds.notificationTypeItem, null, false);
            Typeface font = RobotoFonts.loadRobotoRegular(activity);
            currentCard = new NotificationCardHolder(activity, view, font, false);
            currentCard.bind(notificationType);

            container.addView(view);
        }
    }

    /**
     * Only the first SMS type switched on (enabled) decides the result, and with none on the answer
     * is true. For example, [email on, SMS on but invalid] gives false.
     */
    private boolean allowsNotification(ArrayList<NotificationType> notificationTypes) {
        for (NotificationType type : notificationTypes) {
            if (type.isSms() && type.enabled) {
                return type.valid;
            }
        }
        return true;
    }
}
