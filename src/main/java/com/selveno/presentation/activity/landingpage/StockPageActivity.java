package com.selveno.presentation.activity.landingpage;

import com.es.CEdev.activities.landingPages.LandingPageActivity;

/**
 * The stock section's landing page; all behaviour comes from the parent class.
 */
public class StockPageActivity extends LandingPageActivity {
}
