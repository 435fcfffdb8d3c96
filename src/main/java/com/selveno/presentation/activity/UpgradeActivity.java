/*
 * Upgrade notice whose continue button opens the home landing page and closes this screen.
 */
package com.selveno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.es.CEdev.R;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import app.model.enums.AppSection;

/**
 * Shown once after the app was upgraded: tells the user so, then goes on to the home screen.
 */
public class UpgradeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        findViewById(R.id.upgradeContinueButton).setOnClickListener(view -> {
            Intent intent = new Intent(this, HomePageActivity.class);
            Bundle bundle = new Bundle();
            // The section travels inside a nested bundle under "bundleKey".
            bundle.putSerializable("landingTypeKey", AppSection.HOME);
            intent.putExtra("bundleKey", bundle);
            // CLEAR_TOP removes activities above an existing home page, and finish drops this
            // notice, so back never returns to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
