// Build placeholder, not app code: compiled only while
// com/selveno/presentation/activity/BranchInformationActivity.java is listed in excluded-sources.txt
// (the branch screens are not in the build yet), so that intents to it compile.
package com.selveno.presentation.activity;

public class BranchInformationActivity extends android.app.Activity {
}
