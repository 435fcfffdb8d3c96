// Build placeholder, not app code: compiled only while com/selveno/presentation/activity/ScanAndStockFragmentActivity.java is listed in
// excluded-sources.txt (the screen does not compile yet), so that the navigator's intents to it compile.
package com.selveno.presentation.activity;

public class ScanAndStockFragmentActivity extends android.app.Activity {}
