package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

/**
 * Landing page of its section; the section comes in the "bundleKey" extra like the others.
 */
public class ExpressOrderActivity extends LandingPageActivity {
}
