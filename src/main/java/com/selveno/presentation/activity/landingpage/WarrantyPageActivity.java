package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

/**
 * Landing page of the warranty section; its cards come from LandingPageActivity, for the section
 * the starting intent names.
 */
public class WarrantyPageActivity extends LandingPageActivity {
}
