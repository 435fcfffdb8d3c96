package com.es.CEdev.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.push.Logger;
import com.google.gson.Gson;
import data.storage.app.ductulator.model.DuctulatorState;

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

	/** Scan-and-stock counts only the quantity to order (no on-hand count); off unless set. */
	public boolean isQuantityOnlyMode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("isQuantityOnlyMode", Context.MODE_PRIVATE);
		return prefs.getBoolean("isQuantityOnlyMode", false);
	}

	public SettingsStore(@NonNull Context context, @NonNull Logger logger) {
		super(context, logger);
	}

	/** Stores whether the claim being built was started from a warranty record. */
	public void setOfflineMode(Context context, boolean offlineMode) {
		SharedPreferences prefs = context.getSharedPreferences("offline_mode", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("offline_mode", offlineMode).apply();
	}

	/** The state a ductulator tab saved under its key; null when none was saved. */
	public DuctulatorState loadCredential(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("ductulatorState", Context.MODE_PRIVATE);
		String json = prefs.getString(key, null);
		return json == null ? null : new Gson().fromJson(json, DuctulatorState.class);
	}

	public void saveCredentialToNamedPrefs(Context context, DuctulatorState state, String key) {
		SharedPreferences prefs = context.getSharedPreferences("ductulatorState", Context.MODE_PRIVATE);
		prefs.edit().putString(key, new Gson().toJson(state)).apply();
	}

	/** Whether the sign-in-for-pricing prompt has been shown once already. */
	public boolean isPricingPromptShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pricingPromptShown", Context.MODE_PRIVATE);
		return prefs.getBoolean("pricingPromptShown", false);
	}

	public void setPricingPromptShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pricingPromptShown", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("pricingPromptShown", true).apply();
	}

	/** The cart takes items: the e-commerce switch is on and the stored customer has e-commerce features (a guest has no customer). */
	public boolean canAddToCart(Context context) {
		com.selveno.domain.models.userInfo.CustomerInfoData customer = getCustomerInfo(context);
		return isEcommerceFeaturesEnabled(context) && customer != null && Boolean.TRUE.equals(customer.ecommerceFeaturesEnabled);
	}
}
