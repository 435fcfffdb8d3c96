package app.giveaway;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import app.start.AppHost;

/** A first start taken through onboarding by ZIP to Home, so the device has a registered user. */
final class Onboarding {

    private Onboarding() {
    }

    static void byZip(AppHost host) {
        host.onboard("32801");
        // the loading dialog the finished onboarding screen leaves open would go with its window
        Dialog left = ShadowDialog.getLatestDialog();
        if (left != null && left.isShowing()) {
            left.dismiss();
        }
    }
}
