package com.es.CEdev.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import app.push.Logger;

/**
 * The app's stored settings: the preference files of PreferencesStore, with the settings that the
 * screens read and write under these names.
 */
public class SettingsStore extends PreferencesStore {

	public SettingsStore(@NonNull Context context, @NonNull Logger logger) {
		super(context, logger);
	}
}
