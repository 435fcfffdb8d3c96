package com.lornelix.presentation.coreFragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.es.CEdev.R;
import com.es.CEdev.utils.CartNavigation;

import app.api.response.SessionViewModel;

import org.koin.java.KoinJavaComponent;

/**
 * Tells the user an item went into the cart (its number and description) and offers to open the
 * cart or to go on shopping. The source names the screen the item was added from.
 */
public class AddToCartDialogFragment extends DialogFragment {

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
        View content = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_to_cart, null);
        ((TextView) content.findViewById(R.id.add_to_cart_number)).setText(requireArguments().getString(KEY_NUMBER));
        ((TextView) content.findViewById(R.id.add_to_cart_description)).setText(requireArguments().getString(KEY_DESCRIPTION));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.add_to_cart_dialog_title)
                .setView(content)
                .setPositiveButton(R.string.add_to_cart_dialog_view_cart, (dialog, which) ->
                        CartNavigation.navigateToCart(requireActivity(), KoinJavaComponent.get(SessionViewModel.class).getUserRole()))
                .setNegativeButton(R.string.add_to_cart_dialog_continue, null)
                .create();
    }
}
