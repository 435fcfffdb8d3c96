package com.es.CEdev.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.enums.AppSection;
import com.es.CEdev.R;
import app.ui.nav.NavigationActions;

import org.koin.java.KoinJavaComponent;

/**
 * Click bindings of the orders card's empty state.
 */
public class ClickHelperFacade {

    /**
     * The call to action of the empty state opens the Orders landing page, as "view all" does.
     */
    public static void bindView(Activity activity, View emptyStateView) {
        emptyStateView.findViewById(R.id._si_express_order_cta).setOnClickListener(v -> {
            Intent intent = KoinJavaComponent.get(NavigationActions.class).intentToProfile(activity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("landingTypeKey", AppSection.EXPRESS_ORDER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundleKey", bundle);
            activity.startActivity(intent);
        });
    }

    /**
     * Tapping the view opens the module's link; an empty link opens nothing.
     */
    public static void bindOrderLink(Activity activity, TextView view, String url) {
        view.setOnClickListener(v -> DeepLinkLauncher.handleDeepLink(activity, url, "Express Orders"));
    }
}
