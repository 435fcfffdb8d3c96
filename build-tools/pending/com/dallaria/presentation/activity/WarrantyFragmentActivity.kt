// Build placeholder, not app code: compiled only while
// com/dallaria/presentation/activity/WarrantyFragmentActivity.kt is listed in excluded-sources.txt
// (the warranty search screen does not compile yet), so that intents to it compile.
package com.dallaria.presentation.activity

class WarrantyFragmentActivity : android.app.Activity()
