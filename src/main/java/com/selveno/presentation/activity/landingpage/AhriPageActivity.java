package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

/**
 * Landing page of a section; all behaviour comes from LandingPageActivity.
 */
public class AhriPageActivity extends LandingPageActivity {
}
