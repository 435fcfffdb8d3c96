package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

/**
 * The sign-in landing page; its section (AppSection.AUTHENTICATION) comes in the intent's
 * "bundleKey" bundle, and LandingPageActivity draws it.
 */
public class AuthenticationPageActivity extends LandingPageActivity {
}
