/*
 * Builds and fires the intent that opens the landing page for the daily giveaway section.
 * createIntent puts AppSection.DAILY_GIVEAWAY under "landingTypeKey" in a Bundle, stores that
 * Bundle under "bundleKey", and start launches the result.
 */
package com.selveno.presentation.activity.landingpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

import app.model.enums.AppSection;

/**
 * Daily Giveaway Activity
 *
 */
public class DailyGiveawayPageActivity extends LandingPageActivity {

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DailyGiveawayPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("landingTypeKey", AppSection.DAILY_GIVEAWAY);
        // NEW_TASK lets start work when it is given a non-activity Context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundleKey", bundle);
        return intent;
    }

    @Override
    public String toString() {
        return "daily_giveaway";
    }

}
