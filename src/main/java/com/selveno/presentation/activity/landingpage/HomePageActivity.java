/*
 * Builds and fires the intent for the home landing page. AppSection.HOME is passed inside a Bundle
 * under "bundleKey", and the intent flags start home as the root of a fresh task.
 */
package com.selveno.presentation.activity.landingpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

import app.model.enums.AppSection;

/**
 * HomePage Activity
 *
 */
public class HomePageActivity extends LandingPageActivity {

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.HOME);
        // CLEAR_TASK together with NEW_TASK removes every activity already in the task before home
        // starts, so Back from home does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("bundleKey", bundle);
        return intent;
    }

    @Override
    public String toString() {
        return "home";
    }

}
