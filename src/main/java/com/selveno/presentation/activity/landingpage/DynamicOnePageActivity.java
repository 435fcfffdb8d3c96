/*
 * Landing page subclass with no members; all behavior is inherited.
 */
package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

public class DynamicOnePageActivity extends LandingPageActivity {
}
