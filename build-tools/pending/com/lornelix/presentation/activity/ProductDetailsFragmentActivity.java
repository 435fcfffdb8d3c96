// Build placeholder, not app code: compiled only while com/lornelix/presentation/activity/ProductDetailsFragmentActivity.java is listed in
// excluded-sources.txt (the screen does not compile yet), so that the navigator's intents to it compile.
package com.lornelix.presentation.activity;

public class ProductDetailsFragmentActivity extends android.app.Activity {}
