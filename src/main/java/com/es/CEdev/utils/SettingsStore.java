package com.es.CEdev.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.push.Logger;

/**
 * The app's stored settings: the preference files of PreferencesStore, with the settings that the
 * screens read and write under these names.
 */
public class SettingsStore extends PreferencesStore {

	/** The API key typed into the debug panel; "" when none was saved. */
	public String getApiKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("debugApiKey", Context.MODE_PRIVATE);
		return prefs.getString("debugApiKey", "");
	}

	public void setApiKey(Context context, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("debugApiKey", Context.MODE_PRIVATE);
		prefs.edit().putString("debugApiKey", apiKey).apply();
	}

	public SettingsStore(@NonNull Context context, @NonNull Logger logger) {
		super(context, logger);
	}
}
