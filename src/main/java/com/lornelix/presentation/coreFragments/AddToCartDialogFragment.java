/*
 * Shows a confirmation dialog for one item, built from the fragment's arguments. The yes button
 * hands the item number to addToCart, which first subscribes to the product details controller's
 * success subject and two error subjects and only then asks it to add one of the item. Whichever
 * of those subjects fires first drops all three subscriptions and shows the matching toast, so one
 * request gives one toast.
 */
package com.lornelix.presentation.coreFragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.es.CEdev.R;
import com.es.CEdev.utils.ProductParams;

import app.controller.ProductDetailsController;

import org.koin.java.KoinJavaComponent;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Offers an item (its number and description) for the cart. On the user's yes one of it goes into
 * the cart through the product details' add-to-cart call, and the user is told it was added only
 * once the server took it. The source names the screen the item was offered from.
 */
public class AddToCartDialogFragment extends DialogFragment {

    /**
     * Argument keys: newInstance writes them, and onCreateDialog and the yes button read them back
     * through requireArguments.
     */
    private static final String KEY_NUMBER = "addToCartNumber";
    private static final String KEY_DESCRIPTION = "addToCartDescription";
    private static final String KEY_SOURCE = "addToCartSource";

    public static AddToCartDialogFragment newInstance(String number, String description, String source) {
        AddToCartDialogFragment fragment = new AddToCartDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_NUMBER, number);
        arguments.putString(KEY_DESCRIPTION, description);
        arguments.putString(KEY_SOURCE, source);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog gives the view its container when
        // setView is called.
        View content = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_to_cart, null);
        ((TextView) content.findViewById(R.id.add_to_cart_number)).setText(requireArguments().getString(KEY_NUMBER));
        ((TextView) content.findViewById(R.id.add_to_cart_description)).setText(requireArguments().getString(KEY_DESCRIPTION));
        // The "continue" button has no listener, so pressing it only closes the dialog and nothing
        // is sent.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.add_to_cart_dialog_title)
                .setView(content)
                .setPositiveButton(R.string.add_to_cart, (dialog, which) ->
                        addToCart(requireActivity().getApplicationContext(), requireArguments().getString(KEY_NUMBER)))
                .setNegativeButton(R.string.add_to_cart_dialog_continue, null)
                .create();
    }

    /**
     * The button passes the application context, because the toasts are shown after the dialog and
     * its activity may already be gone.
     */
    private static void addToCart(final Context context, String number) {
        ProductDetailsController cart = KoinJavaComponent.get(ProductDetailsController.class);
        // All three subscriptions go in one CompositeSubscription so that the first reply can
        // cancel all of them together.
        final CompositeSubscription replies = new CompositeSubscription();
        replies.add(cart.addToCartSubject.subscribe(reply -> {
            // Unsubscribing first means later emissions on the controller's shared subjects no
            // longer reach this call's handlers.
            replies.unsubscribe();
            Toast.makeText(context, R.string.inventory_added_to_orders_success_message, Toast.LENGTH_SHORT).show();
        }));
        // A single handler serves both error subjects, so either kind of refusal gives the same
        // error toast.
        Action1<Throwable> refused = error -> {
            replies.unsubscribe();
            Toast.makeText(context, R.string.inventory_added_to_orders_error_message, Toast.LENGTH_SHORT).show();
        };
        replies.add(cart.addToCartErrorSubject.subscribe(refused));
        replies.add(cart.cartErrorSubject.subscribe(refused));
        // Sent after the subscriptions exist, with a fixed quantity of "1".
        cart.addSingleItemToCart(ProductParams.buildProductParams(number, "1"));
    }
}
