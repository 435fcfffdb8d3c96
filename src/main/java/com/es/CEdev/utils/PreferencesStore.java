/*
 * Persists the app's state in Android SharedPreferences: flags, strings, counts, short numbered
 * histories and Gson JSON of model objects, each under a named file and key. Most methods open one
 * file, read or write one key and finish with apply, so the value is visible in memory at once and
 * reaches disk later. The history methods share a numbered-key scheme: addToHistory,
 * removeFromHistory and rebuildSortedHistory call one another to keep each history file's keys
 * dense and in insertion order. Methods without a Context parameter use the Context given at
 * construction. The logger is used only when stored customer JSON fails to parse.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.selveno.domain.models.barcodeRules.BarcodeRules;
import com.selveno.domain.models.branchInformation.DataBranchInformation;
import com.selveno.domain.models.genericLayout.MessageAlert;
import com.selveno.domain.models.giveaway.GiveawayRegistration;
import com.selveno.domain.models.notification.NotificationSettings;
import com.selveno.domain.models.productSearch.productSearchSuccess.ProductSearchFacets;
import com.selveno.domain.models.search.ahri.AhriSearchResults;
import com.selveno.domain.models.userInfo.AccountRegion;
import com.selveno.domain.models.userInfo.CustomerInfoData;
import com.selveno.domain.models.userInfo.UserSession;

import app.push.Logger;
import app.manufacturer.CipherResult;
import app.manufacturer.InProgressModules;
import app.payment2.EncryptedPaymentCredentials;
import core.platform.app.models.user.UserScopedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no values in fields of its own; every getter reads SharedPreferences again, so separate
 * instances built on the same Context see the same data.
 */
public class PreferencesStore {

	/**
	 * Used only by methods that take no Context parameter; every method that has a context
	 * parameter uses that parameter instead, which shadows this field.
	 */
	@NonNull
	private final Context context;

	/**
	 * Receives the error report when getCustomerInfo meets JSON it cannot parse.
	 */
	@NonNull
	private final Logger logger;
	
	/**
	 * Cap on entries in one history file, so keys run from 0 to maxEntries - 1. It is static and
	 * not final, so every instance shares one value and a change affects all history files.
	 */
	private static int maxEntries = 10;

	/**
	 * Canonical class name passed as the log tag by getCustomerInfo.
	 */
	private final String TAG = PreferencesStore.class.getCanonicalName();

	/**
	 * Both arguments are kept as they are; nothing is read or written until a method is called.
	 */
	public PreferencesStore(@NonNull Context context,@NonNull Logger logger) {
		this.context = context;
		this.logger = logger;
	}
	
    /**
     * Appends value as the newest entry of the history file named fileName. If the value is
     * already stored, it is removed first and then appended again, which moves it to the end. For
     * example, with 0:"a", 1:"b", 2:"c", adding "a" gives 0:"b", 1:"c", 2:"a". value must not be
     * null, because trim is called on it. A value that is empty or only whitespace is ignored.
     */
    public void addToHistory(Context context, String value, String fileName) {
    	//Don't save blank history
    	if (value.trim().length() == 0) return;
    	
    	//if the value is already in an index, then delete it and we will re add it to the end
        String tempKey = findKeyByValue(context, value, fileName);
        // A non-null key means the value is present. The key itself is not used; removal searches
        // again by value.
        if (tempKey != null) {
            // Removal rebuilds the file with dense keys. The recursive call then finds no match
            // and takes the append branch below, so the recursion goes only one level deep.
            removeFromHistory(context, value, fileName);
            //re add value
            addToHistory(context, value, fileName);
        }
        else {
            // The history file must hold only entries written here, because the next entry's key
            // is taken from the count of all entries in it.
            SharedPreferences mPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
            // Keys are kept dense from 0, so the count is also the next free key. For example,
            // keys 0, 1 and 2 give a count of 3, and the new value goes under "3".
            int currentIndex = mPreferences.getAll().size();

            // Once the file holds maxEntries values, the oldest entry is dropped instead of a new
            // key being added.
            if (currentIndex >= maxEntries) {
                shiftEntriesAndPush(mPreferences, value);
            }
            else {
                // Normally the key is free, so the value is written. If the keys were not dense
                // and the key is taken, nothing is written.
                putIndexedIfAbsent(currentIndex, value, mPreferences);
            }
        }
    }
    
    /**
     * Moves every value down one key, dropping the value under "0", then stores value under the
     * last key. With maxEntries 10, "1" moves to "0", and so on until "9" moves to "8", and value
     * then goes under "9".
     */
    private void shiftEntriesAndPush(SharedPreferences mPreferences, String value) {
        //Move each value up one index
        for(int i = 0; i < maxEntries; i++) {
            // Keys are read in ascending order, so each key is read before it is overwritten. At
            // the last step, i = maxEntries - 1 reads key "10", which is never written, so the
            // result is null.
            String tempVal = mPreferences.getString(String.valueOf(i+ 1), null);
            // Passing null to putString removes the key, so key "9" is removed for a moment. The
            // line after the loop puts it back with the new value.
            mPreferences.edit().putString(String.valueOf(i), tempVal).apply();
        }

        //then store the new value at the last index
        mPreferences.edit().putString(String.valueOf(maxEntries - 1), value).apply();
    }

    /**
     * Returns the key of the first entry whose value equals value, or null if there is none. The
     * order in which getAll's map is walked is not defined, so if a value appeared twice either
     * key could be returned.
     */
    private String findKeyByValue(Context context, String value, String fileName) {
        String ret = null;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Map<String,?> keys = mPreferences.getAll();
        
        for(Map.Entry<String,?> entry : keys.entrySet()) {
            // Every value in the file must be a String. Any other stored type throws
            // ClassCastException here.
            String tempVal = (String) entry.getValue();
            if (tempVal.equals(value)) {
                ret = entry.getKey();
                break;
            }
        }
        return ret;
    }
    
    /**
     * Writes value under currentIndex only if that key is not used yet, so an existing entry is
     * never overwritten by this path.
     */
    private void putIndexedIfAbsent(int currentIndex, String value, SharedPreferences mPreferences) {
        if (!mPreferences.contains(String.valueOf(currentIndex))) {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            prefsEditor.putString(String.valueOf(currentIndex), value);
            prefsEditor.apply();
        }
    }
    
    /**
     * Returns the values of a history file sorted by numeric key: oldest first, or newest first
     * when getOrdered is true. Despite its name, displayText is the file name. An empty or unknown
     * file gives an empty list.
     */
    public ArrayList<String> getHistory(Context context, Boolean getOrdered, String displayText)
    {
        SharedPreferences mPreferences = context.getSharedPreferences(displayText, Context.MODE_PRIVATE);
        ArrayList<Integer> intKeys = new ArrayList<>();
        ArrayList<String> recentSearches = new ArrayList<>();
        Map<String, ?> allEntries = mPreferences.getAll();

        //first get a list of keys as integers and sort them
        for(Map.Entry<String,?> entry : allEntries.entrySet()) {
            // Every key must parse as an integer. A key that does not parse throws
            // NumberFormatException.
            intKeys.add(Integer.valueOf(entry.getKey()));
        }
        // Keys are sorted as numbers, not text. Sorted as strings, "10" would come before "2".
        Collections.sort(intKeys);

        //using the ordered keys, now get the values in order
        for (int i : intKeys) {
            // Values are read by key again, not taken from the map, so each one comes out as a
            // String.
            recentSearches.add(mPreferences.getString(String.valueOf(i), null));
        }

        // getOrdered is a boxed Boolean. A null value throws NullPointerException when it is
        // unboxed here.
        if (getOrdered) {
            //lists the recent entries in order of most recent to least recent
            Collections.reverse(recentSearches);
        }

        return recentSearches;
    }
    
    /**
     * Removes every key in the named file. rebuildSortedHistory uses this, and so does any caller
     * that resets a history.
     */
    public void clearPreferences(Context context, String displayText) {
    	SharedPreferences mPreferences = context.getSharedPreferences(displayText, Context.MODE_PRIVATE);
    	mPreferences.edit().clear().apply();
    }
    
    
    /**
     * Reorders the preferences items
     *
     * @param context {@link Context}
     */

    private void rebuildSortedHistory(Context context, String fileName) {
        // Makes the keys dense again after a removal. It reads the values in numeric key order,
        // empties the file and appends them again, so keys 0, 2, 3 become 0, 1, 2 with their order
        // kept. When the file was written only through addToHistory, its values are unique, so
        // each value added back takes the plain append branch.
        SharedPreferences mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        ArrayList<Integer> intKeys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        Map<String, ?> allEntries = mPreferences.getAll();

        //first get a list of keys as integers
        for(Map.Entry<String,?> entry : allEntries.entrySet()) {
            String intKey = entry.getKey();
            // Same rule as in getHistory: a key that is not an integer throws
            // NumberFormatException.
            intKeys.add(Integer.valueOf(intKey));

        }
        //sort the keys
        Collections.sort(intKeys);

        //Grab all the values using the ordered keys
        for (int key : intKeys) {
            // The values are copied out first, because the clear below would otherwise lose them.
            values.add(mPreferences.getString(String.valueOf(key), null));
        }

        //clear the file before re-adding the values in order
        clearPreferences(context, fileName);

        //rebuild the stored history
        for (int i = 0; i < values.size(); i++) {
            // Each value added back is handled by the same cap and blank check as a fresh entry.
            addToHistory(context, values.get(i), fileName);
        }
    }
    
    /**
     * Removes a value from preferences if the value exists in the preferences
     *
     * @param context {@link Context}
     * @param value to be removed
     * @return if fails to remove, return false
     */
    @NonNull
    public Boolean removeFromHistory(Context context, String value, String fileName) {
        String key = findKeyByValue(context, value, fileName);
        if (key != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // The entry is removed in memory before rebuildSortedHistory reads the file, so the
            // rebuilt list does not contain it.
            mSharedPreferences.edit().remove(key).apply();
            //Now we must rebuild the keys
            rebuildSortedHistory(context, fileName);
            // The rebuild has already run when true is returned, so the next read sees dense keys.
            return true;
        }
        return false;
    }
    
    /**
     * Adds the recently used tools to shared pref
     *
     * @param context {@link Context}
     * @param recentlyUsedTools ArrayList<String> </String>
     */
    public void saveRecentlyUsedTools(Context context, ArrayList<String> recentlyUsedTools) {
    	SharedPreferences recentlyUsedToolsPrefs = context.getSharedPreferences("recently_used_tools", Context.MODE_PRIVATE);

        //Only record if user DOESN"T already have entries
    	if (recentlyUsedToolsPrefs.getAll().size() == 0 && recentlyUsedTools != null) {
            //Build the shared preferences
            String mToolsList = "";
            int i;
            // Joins the items with a comma after each one except the last. ["x", "y", "z"] becomes
            // "x,y,z" and ["x"] becomes "x".
            for (i = 0; i < recentlyUsedTools.size(); i++) {
                String tempVal = recentlyUsedTools.get(i);
                if (i + 1 == recentlyUsedTools.size()) {
                    mToolsList += tempVal;
                }
                else {
                    mToolsList += tempVal + ",";
                }
            }

            // An empty list joins to "", so nothing is written and the file stays empty. A later
            // call can then still store a list.
            if (!mToolsList.equals("")) {
                SharedPreferences.Editor prefsEditor = recentlyUsedToolsPrefs.edit();
                prefsEditor.putString("tools", mToolsList);
                prefsEditor.apply();
            }
        }
    }

    
    
    /**
     * Returns the asset name stored for a model number, or an empty string.
     *
     * @param context {@link Context}
     */

    public String getModelName(Context context, String modelNumber) {
    	// Shares the "modelNumberAndName" file with saveModelName, where the asset number is used
    	// as the key.
    	SharedPreferences prefs = context.getSharedPreferences("modelNumberAndName", Context.MODE_PRIVATE);

        String defaultResult = "";

        return prefs.getString(modelNumber, defaultResult);
    }

    
    /**
     * Both strings must be non-empty, or nothing is stored. A null argument throws
     * NullPointerException on length. A later save with the same number replaces the earlier name.
     */
    public void saveModelName(Context context, String assetNumber, String assetName) {
    	if (assetNumber.length() > 0 && assetName.length() > 0) {
    		SharedPreferences prefs = context.getSharedPreferences("modelNumberAndName", Context.MODE_PRIVATE);
    		
    		//add the new asset name and number to the prefs
    		prefs.edit().putString(assetNumber, assetName ).apply();
    	
        }
    }

    /**
     * Kept in the shared "activeUserProfile" file next to many other keys.
     */
    public void setScanStockInUse(Context context, boolean isUserInProgress) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("scan_stock_in_use", isUserInProgress).apply();
    }

    /**
     * Gives false until the flag has been set.
     */
    public Boolean isScanStockInUse(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        return prefs.getBoolean("scan_stock_in_use", false);
    }

    
    @Nullable
    public byte[] getPdfDocument()
    {
        // Uses the held Context. The file and the key have the same name.
        SharedPreferences prefs = context.getSharedPreferences("latest_pdf_document", Context.MODE_PRIVATE);
        String settingString = prefs.getString("latest_pdf_document", null);
        byte[] byteArray = null;

        if (settingString != null)
        {
            // ISO-8859-1 maps each character U+0000 to U+00FF back to one byte of the same value,
            // so the bytes saved by savePdfDocument come back exactly. For example, byte 0xFF is
            // stored as U+00FF and read back as 0xFF.
            byteArray = settingString.getBytes(com.google.common.base.Charsets.ISO_8859_1);
        }

        // null means no document has been saved.
        return byteArray;
    }
    
    /**
     * Stores the whole document as one string, and a new save replaces the previous one.
     * pdfDocument must not be null.
     */
    public void savePdfDocument(byte[] pdfDocument) {
    	SharedPreferences prefs = context.getSharedPreferences("latest_pdf_document", Context.MODE_PRIVATE);
    	// Each byte becomes one character of the same value, which is the inverse of the decoding
    	// in getPdfDocument.
    	String bytesToString = new String(pdfDocument, com.google.common.base.Charsets.ISO_8859_1);
    	prefs.edit().putString("latest_pdf_document", bytesToString).apply();
    }

    
    @Nullable
    public Boolean getConduitEnvCache(Context context) {
        // Uses the "contractorDebugPanelCache" file, which is separate from the
        // "contractorDebugPanel" file used by the string-valued getConduitEnv.
        SharedPreferences preferences = context.getSharedPreferences("contractorDebugPanelCache", Context.MODE_PRIVATE);

        // Gives true until setConduitEnvCache stores a value.
        return preferences.getBoolean("conduitEnv", true);
    }

    /**
     * Each dialog flag has its own file, named the same as its key. The parameter is boxed, so
     * null throws when it is unboxed for putBoolean.
     */
    public void setShowPartsSearchDialog(Context context, Boolean showPartsSearchDialog) {
        SharedPreferences prefs = context.getSharedPreferences("showPartsSearchDialog", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("showPartsSearchDialog", showPartsSearchDialog).apply();
    }

    
    /**
     * Gives true until the flag has been turned off, so the dialog shows by default.
     */
    public Boolean getShowPartsSearchDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showPartsSearchDialog", Context.MODE_PRIVATE);
        return prefs.getBoolean("showPartsSearchDialog", true);
    }

    /**
     * Follows the same one-file, one-key pattern as the parts dialog flag.
     */
    public void setShowProductSearchDialog(Context context, Boolean showProductSearchDialog) {
        SharedPreferences prefs = context.getSharedPreferences("showProductSearchDialog", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("showProductSearchDialog", showProductSearchDialog).apply();
    }

    
    /**
     * Defaults to true.
     */
    public Boolean getShowProductSearchDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showProductSearchDialog", Context.MODE_PRIVATE);
        return prefs.getBoolean("showProductSearchDialog", true);
    }

    
    /**
     * Like the other dialog flags, passing null throws when it is unboxed.
     */
    public void setShowSupersedesSearchDialog(Context context, Boolean showSupersedesSearchDialog) {
        SharedPreferences prefs = context.getSharedPreferences("showSupersedesSearchDialog", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("showSupersedesSearchDialog", showSupersedesSearchDialog).apply();
    }

    
    /**
     * Defaults to true.
     */
    public Boolean getShowSupersedesSearchDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showSupersedesSearchDialog", Context.MODE_PRIVATE);
        return prefs.getBoolean("showSupersedesSearchDialog", true);
    }

    /**
     * Its own file under the same name as the key.
     */
    public void setShowProdsPopup(Context context, Boolean showProdsPopup) {
        SharedPreferences prefs = context.getSharedPreferences("showProdsPopup", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("showProdsPopup", showProdsPopup).apply();
    }

    
    /**
     * Defaults to true.
     */
    public Boolean getShowProdsPopup(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showProdsPopup", Context.MODE_PRIVATE);
        return prefs.getBoolean("showProdsPopup", true);
    }

    /**
     * Writes the boolean that getConduitEnvCache reads. A null argument throws when it is unboxed.
     */
    public void setConduitEnvCache(Context context, Boolean conduitEnabled) {
        SharedPreferences prefs = context.getSharedPreferences("contractorDebugPanelCache", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("conduitEnv", conduitEnabled).apply();
    }

    /**
     * Writes a string value into "contractorDebugPanel". It shares only the key name with the
     * boolean cache above.
     */
    public void setConduitEnv(Context context, String conduitEnabled) {
        SharedPreferences prefs = context.getSharedPreferences("contractorDebugPanel", Context.MODE_PRIVATE);
        prefs.edit().putString("conduitEnv", conduitEnabled).apply();
    }

    @Nullable
    public String getConduitEnv(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("contractorDebugPanel", Context.MODE_PRIVATE);

        // Gives null until a value has been set.
        return preferences.getString("conduitEnv",null);
    }

    /**
     * Stored in "contractorAssistProfile", which getUserProfile returns as a whole.
     */
    public void setStockListAmount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        prefs.edit().putInt("stock_list_amount", count).apply();
    }

    public int getStockListAmount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Gives 0 until a value has been set.
        return prefs.getInt("stock_list_amount", 0);
    }

    public void setUserId(Context context, int id)
    {
        SharedPreferences setting = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Writing "user_id" is what makes getUserProfile return the profile map instead of null.
        setting.edit().putInt("user_id", id).apply();
    }

    public void setUserCompanyName(Context context , String value)
    {
        SharedPreferences setting = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // A null value passed to putString removes the key, so getUserCompanyName then returns
        // null.
        setting.edit().putString("user_company_name", value).apply();
    }

    @Nullable
    public String getUserCompanyName(Context context) {
        SharedPreferences setting = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives null until a company name has been set.
        return setting.getString("user_company_name", null);
    }

    public void setWarrantyBrandSearchHistory(Context context, String value)
    {
        // Read back by getWarrantyBrandSearchHistory. The file and key are spelled the same in
        // both methods, so they must stay matched.
        SharedPreferences setting = context.getSharedPreferences("historyWarrentyBrandSearch", Context.MODE_PRIVATE);
        setting.edit().putString("historyWarrentyBrandSearch", value).apply();
    }


    @Nullable
    public DataBranchInformation getMyBranch(Context context) {
        // Returns the branch saved by saveMyBranch, or null when none was saved.
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        String json = prefs.getString("my_branch", null);
        // Gson returns null for null input, so an absent key gives null and not an exception.
        return gson.fromJson(json, DataBranchInformation.class);
    }

    public void saveMyBranch(Context context, DataBranchInformation branchInformation) {
        Gson gson = new Gson();
        // A null branch is written as the JSON text "null", which reads back as null.
        String json = gson.toJson(branchInformation);
        context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE).edit().putString("my_branch", json).apply();
    }

    public String getMyBranchName(Context context) {
        // The branch name is a separate key and is not updated by saveMyBranch.
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        return prefs.getString("my_branch_name", null);
    }

    public void setMyBranchName(Context context, String branchName) {
        // A null name removes the key.
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        prefs.edit().putString("my_branch_name", branchName).apply();
    }

    //coordinates are stored as their raw long bits
    @Deprecated
    public void saveMyBranchLocation(Context context, String branchId, String branchRegion, double latitude, double longitude) {
    	// Each of the four values is a separate edit and apply, so they are not saved as one unit.
    	// getMyBranchPreferences turns the two coordinates back into doubles.
    	SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        prefs.edit().putString("my_branch_id", branchId).apply();
        prefs.edit().putLong("my_branch_lat", Double.doubleToRawLongBits(latitude)).apply();
        prefs.edit().putLong("my_branch_lon", Double.doubleToRawLongBits(longitude)).apply();
        prefs.edit().putString("my_branch_REGION", branchRegion).apply();
    }

    /**
     * Writes the same id and region keys as saveMyBranchLocation and leaves any stored coordinates
     * as they are.
     */
    public void saveMyBranchIdAndRegion(Context context, String branchId, String branchRegion) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        prefs.edit().putString("my_branch_id", branchId).apply();
        prefs.edit().putString("my_branch_REGION", branchRegion).apply();
    }

    public String getMyBranchId(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
    	// Gives an empty string until a branch id has been saved.
    	return prefs.getString("my_branch_id", "");
    }
    
    
    /**
     * Collects the branch id, region and coordinates into one map. The id and region are Strings
     * and the coordinates are Doubles. Missing values come back as "" or 0.0.
     */
    public Map<String, Object> getMyBranchPreferences(Context context){

    	SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        String user_prefered_header              = prefs.getString("my_branch_id", "");
        String user_prefered_branch_region       = prefs.getString("my_branch_REGION", "");
        // A missing coordinate reads as bits 0, and longBitsToDouble(0) is 0.0, so "not saved" and
        // a real 0.0 cannot be told apart.
        double user_prefered_branch_latitude     = Double.longBitsToDouble(prefs.getLong("my_branch_lat", 0));
        double user_prefered_branch_longitude    = Double.longBitsToDouble(prefs.getLong("my_branch_lon", 0));

        //collect the branch preferences into one map
        Map<String, Object> output = new ArrayMap<>();

        // The map uses the same key names as the stored preferences.
        output.put("my_branch_id", user_prefered_header);
        output.put("my_branch_REGION", user_prefered_branch_region);
        output.put("my_branch_lat", user_prefered_branch_latitude);
        output.put("my_branch_lon", user_prefered_branch_longitude);

        return output;
    }



    public boolean getFlashStateForScanner(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("flashStateForScanner", false);
    }

    public void setFlashStateForScanner(Context context, boolean flashStateForScanner) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Read back by getFlashStateForScanner under the same key.
        prefs.edit().putBoolean("flashStateForScanner", flashStateForScanner).apply();
    }

    public boolean getQaMockIOState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until setQaMockIOState stores a value.
        return prefs.getBoolean("qaMockIOState", false);
    }

    public boolean getBranchRegion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // A boolean stored under "branchRegion", separate from the "my_branch_REGION" string.
        // Defaults to true.
        return prefs.getBoolean("branchRegion", true);
    }

    public void setBranchRegion(Context context, boolean branchRegion) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Read back by getBranchRegion.
        prefs.edit().putBoolean("branchRegion", branchRegion).apply();
    }

    public void setQaMockIOState(Context context, Boolean qaMockIOState) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        prefs.edit().putBoolean("qaMockIOState", qaMockIOState).apply();
    }

    public void setDebugUsePreferredBranchCoordinates(Context context, Boolean debugUsePreferredBranchCoordinates) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        prefs.edit().putBoolean("debugUsePreferredBranchCoordinates", debugUsePreferredBranchCoordinates).apply();
    }

    public boolean getDebugUsePreferredBranchCoordinates(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("debugUsePreferredBranchCoordinates", false);
    }

    public String getQaMockValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qaMockValue", Context.MODE_PRIVATE);
        // Gives an empty string until a value has been set.
        return prefs.getString("qaMockValue", "");
    }

    public void setQaMockValue(Context context, String qaMockValue) {
        SharedPreferences prefs = context.getSharedPreferences("qaMockValue", Context.MODE_PRIVATE);
        // Each QA value is kept in its own file under the same key name.
        prefs.edit().putString("qaMockValue", qaMockValue).apply();
    }
    public void setCustomerAccountNumber(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("customerAccountNumber", Context.MODE_PRIVATE);
        // Kept in its own file under the same key name.
        prefs.edit().putInt("customerAccountNumber", id).apply();
    }

    public int getCustomerAccountNumber(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences("customerAccountNumber", Context.MODE_PRIVATE);

    	// Returns -1 until a number has been stored, so callers can tell that none is set.
    	return prefs.getInt("customerAccountNumber", -1);
    }
    
    public void setLogOutPopupShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        // Only ever writes true. No method in this class sets the flag back to false.
        prefs.edit().putBoolean("logOutPopupShown", true).apply();
    }

    public boolean isLogOutPopupShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);

        // Gives false until setLogOutPopupShown has been called.
        return prefs.getBoolean("logOutPopupShown", false);
    }


    public void saveServiceBenchCredentials(Context context, String serviceBenchId, String userId, CipherResult password, String claimConfirmationEmail, boolean isCeDistributor, CipherResult serviceBenchToken) {
        // Password and token are stored as the Gson JSON of their CipherResult objects. Each
        // field gets its own apply, so the set is not written as one unit.
        SharedPreferences prefs = context.getSharedPreferences("serviceBenchCredentials", Context.MODE_PRIVATE);
        prefs.edit().putString("serviceBenchId", serviceBenchId).apply();
        prefs.edit().putString("userId", userId).apply();
        Gson gson = new Gson();
        // A null CipherResult is written as "null", and getServiceBenchCredentials reads that back
        // as null.
        String jsonPassword = gson.toJson(password);
        String jsonToken = gson.toJson(serviceBenchToken);
        prefs.edit().putString("password", jsonPassword).apply();
        prefs.edit().putString("claimConfirmationEmail", claimConfirmationEmail).apply();
        prefs.edit().putBoolean("isCeDistributor", isCeDistributor).apply();
        prefs.edit().putString("serviceBenchToken", jsonToken).apply();
    }

    public void clearServiceBenchSecrets(Context context) {
        // Removes only the password and the token. The id, user id and email stay, so
        // getServiceBenchCredentials still builds a session whose password and token are null.
        SharedPreferences prefs = context.getSharedPreferences("serviceBenchCredentials", Context.MODE_PRIVATE);
        prefs.edit().remove("password").apply();
        prefs.edit().remove("serviceBenchToken").apply();
    }

    public UserSession getServiceBenchCredentials(Context context) {
        // Reads every field first and only then decides whether a session can be built.
        SharedPreferences prefs = context.getSharedPreferences("serviceBenchCredentials", Context.MODE_PRIVATE);

        String serviceBenchId = prefs.getString("serviceBenchId", null);
        String userId = prefs.getString("userId", null);

        String passwordJson = prefs.getString("password", null);
        // An absent password JSON gives null, and Gson returns null for null input.
        CipherResult encryptedPassword = new Gson().fromJson(passwordJson, CipherResult.class);

        String serviceBenchTokenJson = prefs.getString("serviceBenchToken", null);
        CipherResult encryptedServiceBenchToken = new Gson().fromJson(serviceBenchTokenJson, CipherResult.class);

        String claimConfirmationEmail = prefs.getString("claimConfirmationEmail", null);
        // Gives false when the flag is absent. setCeDistributor can also change this key on its
        // own.
        boolean isCeDistributor = prefs.getBoolean("isCeDistributor", false);

        // Only the id, the user id and the email are required. The password and token may be null
        // in the session that is returned.
        if (serviceBenchId == null || userId == null || claimConfirmationEmail == null) {
            return null;
        } else {
            return new UserSession(serviceBenchId, userId, encryptedPassword, claimConfirmationEmail, isCeDistributor, encryptedServiceBenchToken);
        }
    }

    @Nullable
    public String getUserFullName(Context context) {
        // Gives null until a name has been set.
        SharedPreferences prefs = context.getSharedPreferences("user_full_name", Context.MODE_PRIVATE);
        return prefs.getString("user_full_name", null);
    }
    
    
    public void setUserFullName(Context context, String user_full_name) {
        SharedPreferences prefs = context.getSharedPreferences("user_full_name", Context.MODE_PRIVATE);
        // A null name removes the key.
        prefs.edit().putString("user_full_name", user_full_name ).apply();
    }
    
    
    public String getAppRequiredVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Written by saveAppVersions. Gives an empty string until then.
        return prefs.getString("app_required_version", "");
    }
    
    
    public String getAppUrlMarket(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Written by saveAppVersions. Gives an empty string until then.
        return prefs.getString("app_url_market", "");
    }
    /**
     * Uses the held Context. Returns credentials only when both the user name and the transaction
     * key JSON are present and parse.
     */
    public EncryptedPaymentCredentials getPaymentCredentials() {
        SharedPreferences data = context.getSharedPreferences("qrPayMerchantCredentials",Context.MODE_PRIVATE);
        String userNameString = data.getString("qrPayUsername",null);
        CipherResult encryptedUserName = new Gson().fromJson(userNameString,CipherResult.class);
        String transactionKeyString = data.getString("qrPayTransactionKey",null);
        CipherResult encryptedTransactionKey = new Gson().fromJson(transactionKeyString, CipherResult.class);

        EncryptedPaymentCredentials encryptedPaymentCredentials;
        // If either part is missing, the method returns null rather than an object that is only
        // half filled.
        if (encryptedUserName != null && encryptedTransactionKey != null) {
            encryptedPaymentCredentials = new EncryptedPaymentCredentials(encryptedUserName, encryptedTransactionKey);
        } else {
            encryptedPaymentCredentials = null;
        }

        return encryptedPaymentCredentials;
    }

    /**
     * The argument must not be null. Each part is stored as its own Gson JSON string.
     */
    public void savePaymentCredentials(EncryptedPaymentCredentials encryptedPaymentCredentials) {
        SharedPreferences data = context.getSharedPreferences("qrPayMerchantCredentials",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String encryptedUserNameString = gson.toJson(encryptedPaymentCredentials.getEncryptedUserName());
        String encryptedTransactionKeyString = gson.toJson(encryptedPaymentCredentials.getEncryptedTransactionKey());

        // Two separate applies write the two keys, so they are not saved as one unit.
        data.edit().putString("qrPayUsername",encryptedUserNameString).apply();
        data.edit().putString("qrPayTransactionKey",encryptedTransactionKeyString).apply();
    }

    public void setPaymentCustomerProfile(String paymentCustomerProfile) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // A null profile removes the key, which is the same effect as clearPaymentCustomerProfile.
        prefs.edit().putString("paymentCustomerProfile", paymentCustomerProfile).apply();
    }

    @Nullable
    public String getPaymentCustomerProfile() {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives null until a profile has been set or after it has been cleared.
        return prefs.getString("paymentCustomerProfile", null);
    }

    public void clearPaymentCustomerProfile() {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Passing null to putString removes the key, so getPaymentCustomerProfile then returns
        // null.
        prefs.edit().putString("paymentCustomerProfile", null).apply();
    }

    public String getAppWarningVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Gives an empty string until saveAppVersions has run.
        return prefs.getString("app_warning_version", "");
    }

    /**
     * Three separate applies write the three keys, so they are not saved as one unit.
     */
    public void saveAppVersions(Context context, String app_warning_version, String app_required_version, String app_url_market) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        prefs.edit().putString("app_warning_version", app_warning_version).apply();
        prefs.edit().putString("app_required_version", app_required_version).apply();
        prefs.edit().putString("app_url_market", app_url_market).apply();
    }

    public void setAppId(Context context, String uniqueAppId) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // A null id is replaced with a fixed fallback string, so "app_id" is never removed by this
        // method.
        if (uniqueAppId == null) uniqueAppId = "androidIdInaccessible";
        prefs.edit().putString("app_id", uniqueAppId).apply();
    }
    
    
    /**
     * Looks the key up in getAll's map instead of calling getInt. It gives 0 when the key is
     * absent.
     */
    public int getUnreadMessageCount(Context context) {
        int numberUserMessages = 0;

        Map<String, ?> prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE).getAll();

        if (prefs.containsKey("user_unread_messages"))
        {
            // The stored value must be an Integer. setUnreadMessageCount writes it with putInt, so
            // this cast holds.
            numberUserMessages = (Integer)prefs.get("user_unread_messages");
        }

        return numberUserMessages;
    }

    public void setUnreadMessageCount(Context context, int numberOfUnreadMessages) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Read back by getUnreadMessageCount.
        prefs.edit().putInt("user_unread_messages", numberOfUnreadMessages).apply();
    }

    //returns the whole profile, or null when no user id was stored yet
    public Map<String, Object> getUserProfile(Context context) {
        // Unchecked cast of getAll's map. The values are a mix of Strings, Integers and Booleans
        // written by the methods that share this file.
        Map<String, Object> prefs = (Map<String, Object>) context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE).getAll();
        return !prefs.containsKey("user_id") ? null : prefs;
    }
    
    
    /**
     * Gives true until setFirstStoragePermissionRequest stores a value. After that it gives the
     * stored value.
     */
    public boolean isFirstStoragePermissionRequest(Context context) {
        boolean userFirstTimeRequest = true;

        Map<String, ?> prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE).getAll();

        if (prefs.containsKey("user_first_permission_request_storage"))
        {
            // The value must be a Boolean, as written by putBoolean in the setter.
            userFirstTimeRequest = (Boolean)prefs.get("user_first_permission_request_storage");
        }

        return userFirstTimeRequest;
    }

    public void setFirstStoragePermissionRequest(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Read back by isFirstStoragePermissionRequest.
        prefs.edit().putBoolean("user_first_permission_request_storage", flag).apply();
    }
    
    
    /**
     * Kept in "contractorAssistProfile", so it also appears in getUserProfile's map.
     */
    public void setAuthLandingPageFirstTime(Context context, boolean flag) {

        SharedPreferences prefs = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("auth_landing_page_first_time", flag).apply();
    }

    public boolean isFirstTimeOrder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_first_time_order_status", Context.MODE_PRIVATE);
        // The stored flag means the status was seen, so it is inverted here. This returns true
        // until markFirstTimeOrderStatusSeen has run.
        return !prefs.getBoolean("user_first_time_order_status", false);
    }
    
    public void markFirstTimeOrderStatusSeen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_first_time_order_status", Context.MODE_PRIVATE);
        // Only ever writes true, so after this call isFirstTimeOrder returns false.
        prefs.edit().putBoolean("user_first_time_order_status", true).apply();
    }
    
    public void setPasswordHashFlag(Context context, boolean flag) {
        // Kept in the "customerInformation" file, which clearSessionData does not empty, so the
        // flag survives it.
        SharedPreferences prefs = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);

        prefs.edit().putBoolean("passwordHashFlag", flag).apply();
    }

    public boolean getPasswordHashFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("passwordHashFlag", false);
    }

    public String getWarrantyBrandSearchHistory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("historyWarrentyBrandSearch", Context.MODE_PRIVATE);
        // Gives a fixed default brand string until setWarrantyBrandSearchHistory stores a value.
        return prefs.getString("historyWarrentyBrandSearch", "ICP Brands");
    }

    public void setShouldCheckIfUserIsValid(boolean flag) {
        // Uses the held Context. The file and the key have the same name.
        SharedPreferences prefs = context.getSharedPreferences("shouldCheckIfUserIsValid", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("shouldCheckIfUserIsValid", flag).apply();
    }

    public boolean shouldCheckIfUserIsValid() {
        SharedPreferences prefs = context.getSharedPreferences("shouldCheckIfUserIsValid", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("shouldCheckIfUserIsValid", false);
    }

    public void setShouldRefreshLandingPage(boolean flag) {
        // Uses the held Context. The file and the key have the same name.
        SharedPreferences prefs = context.getSharedPreferences("ShouldRefreshLandingPageBecauseCustomerDataChanged", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ShouldRefreshLandingPageBecauseCustomerDataChanged", flag).apply();
    }

    public boolean shouldRefreshLandingPage() {
        SharedPreferences prefs = context.getSharedPreferences("ShouldRefreshLandingPageBecauseCustomerDataChanged", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("ShouldRefreshLandingPageBecauseCustomerDataChanged", false);
    }

    public void setClaimFilter(Context context, String filter) {
        SharedPreferences claimFilterPreference = context.getSharedPreferences("claim_filter", Context.MODE_PRIVATE);
        // A null filter removes the key.
        claimFilterPreference.edit().putString("claim_filter", filter).apply();
    }

    @Nullable
    public String getClaimFilter(Context context) {
        SharedPreferences claimFilterPreference = context.getSharedPreferences("claim_filter", Context.MODE_PRIVATE);
        // Gives null until a filter has been set.
        return claimFilterPreference.getString("claim_filter", null);
    }

    public void setDalratroTitle(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Kept in the "activeUserProfile" file.
        prefs.edit().putString("dalratroTitle", name).apply();
    }

    @Nullable
    public String getDalratroTitle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives null until a title has been set.
        return prefs.getString("dalratroTitle", null);
    }

    @Nullable
    public DataBranchInformation getDalratroNearestBranch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Same storage pattern as getMyBranch, under its own key. Returns null when the key is
        // absent.
        String json = prefs.getString("dalratro_nearest_branch", null);
        Gson shingles = new Gson();
        return shingles.fromJson(json, DataBranchInformation.class);
    }

    public void saveDalratroNearestBranch(Context context, DataBranchInformation branchInformation) {
        Gson shingles = new Gson();
        // A null branch is written as "null" and reads back as null.
        String json = shingles.toJson(branchInformation);
        context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE).edit().putString("dalratro_nearest_branch", json).apply();
    }

    public Boolean isVisualInspect(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("isVisualInspect", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return preferences.getBoolean("isVisualInspect", false);
    }

    public void setVisualInspect(Context context, Boolean isVisualInspect) {
        SharedPreferences preferences = context.getSharedPreferences("isVisualInspect", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        preferences.edit().putBoolean("isVisualInspect", isVisualInspect).apply();
    }

    /** Whether a stock screen (manual pick) is in front; kept until the screen is destroyed. */
    public void setActivityActive(Context context, boolean active) {
        SharedPreferences preferences = context.getSharedPreferences("isActivityActive", Context.MODE_PRIVATE);
        // Kept in its own file under the same key name.
        preferences.edit().putBoolean("isActivityActive", active).apply();
    }

    public boolean isFromRheemWarranty(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("is_from_rheem_warranty", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return preferences.getBoolean("is_from_rheem_warranty", false);
    }

    public void setFromRheemWarranty(Context context, boolean isFromRheemWarranty) {
        SharedPreferences preferences = context.getSharedPreferences("is_from_rheem_warranty", Context.MODE_PRIVATE);
        // Read back by isFromRheemWarranty.
        preferences.edit().putBoolean("is_from_rheem_warranty", isFromRheemWarranty).apply();
    }

    @Nullable
    public String getVehicleType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives null until a vehicle type has been set.
        return preferences.getString("vehicle_type", null);
    }

    public void setVehicleType(Context context, String vehicle_type) {
        SharedPreferences vehicleTypePreferences = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // A null value removes the key.
        vehicleTypePreferences.edit().putString("vehicle_type", vehicle_type).apply();
    }

    public boolean getAppRestartOrDalratroCheckIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return preferences.getBoolean("appRestartOrDalratroCheckIn", false);
    }

    public void setAppRestartOrDalratroCheckIn(Context context, Boolean appRestartOrDalratroCheckIn) {
        SharedPreferences preferences = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        preferences.edit().putBoolean("appRestartOrDalratroCheckIn", appRestartOrDalratroCheckIn).apply();
    }

    public boolean getPassPreviewDate(Context context) {
        SharedPreferences preference = context.getSharedPreferences("passPreviewDate",Context.MODE_PRIVATE);
        // Uses the "passPreviewDate" file. The string read by getShowPreviewDate lives in a
        // different file.
        return preference.getBoolean("passPreviewDate",false);
    }
    public String getShowPreviewDate(Context context) {
        SharedPreferences preference = context.getSharedPreferences("showPreviewDate",Context.MODE_PRIVATE);
        // Gives an empty string until a value has been set.
        return preference.getString("showPreviewDate","");
    }
    public void setPassPreviewDate(Context context, boolean passPreview) {
        SharedPreferences preference = context.getSharedPreferences("passPreviewDate",Context.MODE_PRIVATE);
        // Read back by getPassPreviewDate.
        preference.edit().putBoolean("passPreviewDate",passPreview).apply();
    }

    public void setShowPreviewDate(Context context, String previewShownIn) {
        SharedPreferences preference = context.getSharedPreferences("showPreviewDate",Context.MODE_PRIVATE);
        // Read back by getShowPreviewDate.
        preference.edit().putString("showPreviewDate", previewShownIn).apply();
    }
    public BarcodeRules getBarcodeRules(Context context) {
        // Returns null when no rules have been cached, because Gson returns null for null input.
        SharedPreferences cachePref = context.getSharedPreferences("barcodeRules", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = cachePref.getString("barcodeRuleskey", null);
        return gson.fromJson(json, BarcodeRules.class);
    }

    /**
     * Saving replaces the previous rules. A null object is stored as "null" and reads back as
     * null.
     */
    public void saveBarcodeRules(Context context, BarcodeRules barcodeObject) {
        SharedPreferences cachePref = context.getSharedPreferences("barcodeRules", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(barcodeObject);
        cachePref.edit().putString("barcodeRuleskey", json).apply();
    }
    public void clearBarcodeRules(Context context) {
        SharedPreferences cachePref = context.getSharedPreferences("barcodeRules", Context.MODE_PRIVATE);
        // Empties the whole "barcodeRules" file. This file holds only the rules key in the shown
        // code.
        cachePref.edit().clear().apply();
    }

    /**
     * Returns the last saved search map. When nothing has been saved, it returns a map with four
     * fixed default entries.
     */
    public HashMap<String, String> getLastAhriSearch(Context context) {
        SharedPreferences sPreference = context.getSharedPreferences("lastAhriSearch", Context.MODE_PRIVATE);
        Gson shingles = new Gson();
        String json = sPreference.getString("lastAhriSearch", null);
        // Parsing with the raw HashMap.class gives no typed check. Values saved as JSON strings
        // come back as Strings.
        HashMap<String,String> lastSearches = shingles.fromJson(json, HashMap.class);
        // A null map means no search has been saved yet. Each call then builds a new default map
        // and does not store it.
        if (lastSearches == null) {
            lastSearches = new HashMap<>();
            lastSearches.put("equipment_type", "0");
            lastSearches.put("tonnage", "1");
            lastSearches.put("seer", "14");
            lastSearches.put("brand", "0");
        }

        return lastSearches;
    }

    public void saveLastAhriSearch(Context context, HashMap<String, String> lastSearches) {
        SharedPreferences sPreference = context.getSharedPreferences("lastAhriSearch", Context.MODE_PRIVATE);
        Gson shingles = new Gson();
        // A null map is stored as "null", so the next read falls back to the defaults.
        String json = shingles.toJson(lastSearches);
        sPreference.edit().putString("lastAhriSearch", json).apply();
    }

    //only fields marked with @Expose are stored
    public void saveTempAhriResults(Context context, AhriSearchResults ahriSearchResults) {
        SharedPreferences sPreference = context.getSharedPreferences("tempAhriResults", Context.MODE_PRIVATE);
        // Writes only the fields marked with @Expose.
        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(ahriSearchResults);
        sPreference.edit().putString("tempAhriResults", json).apply();
    }

    public AhriSearchResults getTempAhriResults(Context context) {
        SharedPreferences sPreference = context.getSharedPreferences("tempAhriResults", Context.MODE_PRIVATE);
        String json = sPreference.getString("tempAhriResults", null);
        // Reads with a plain Gson, so fields left out when saving keep their default values in the
        // object returned.
        return new Gson().fromJson(json, AhriSearchResults.class);
    }

    @Nullable
    public ProductSearchFacets getProductSearchFacets(Context context) {
        SharedPreferences productSearchFilterPreference = context.getSharedPreferences("productSearchFilter",Context.MODE_PRIVATE);
        String json = productSearchFilterPreference.getString("productSearchFilter",null);
        Gson gson = new Gson();
        // Returns null when no facets have been saved.
        return gson.fromJson(json,ProductSearchFacets.class);
    }
    /**
     * A new save replaces the previous facets. A null argument is stored as "null".
     */
    public void saveProductSearchFacets(Context context, ProductSearchFacets productSearchFacets) {
        SharedPreferences productSearchFilterPreference = context.getSharedPreferences("productSearchFilter",Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(productSearchFacets);
        productSearchFilterPreference.edit().putString("productSearchFilter",json).apply();

    }
    /**
     * Stored in the same file as the facets, so both stay together.
     */
    public void setProductSearchFilterQuery(Context context, String query) {
        SharedPreferences productSearchFilterPreference = context.getSharedPreferences("productSearchFilter",Context.MODE_PRIVATE);
        productSearchFilterPreference.edit().putString("productSearchFilterQuery", query).apply();
    }
    @Nullable
    public String getProductSearchFilterQuery(Context context) {
        SharedPreferences productSearchFilterPreference = context.getSharedPreferences("productSearchFilter",Context.MODE_PRIVATE);
        // Gives null until a query has been set.
        return productSearchFilterPreference.getString("productSearchFilterQuery", null);
    }
    @Nullable
    public String getProductSearchQuery(Context context,String queryKey) {
        SharedPreferences productSearchQueryFilterPreference = context.getSharedPreferences(queryKey, Context.MODE_PRIVATE);
        return productSearchQueryFilterPreference.getString(queryKey, null);
    }

    /**
     * Writes to the same place as saveSearchQuery for an equal queryKey. A null query removes the
     * key.
     */
    public void saveProductSearchQuery(Context context, String query, String queryKey) {
        SharedPreferences productSearchQueryFilterPreference = context.getSharedPreferences(queryKey, Context.MODE_PRIVATE);
        productSearchQueryFilterPreference.edit().putString(queryKey, query).apply();
    }
    @Nullable
    public String getSearchQuery(Context context,String queryKey) {
        SharedPreferences productSearchQueryFilterPreference = context.getSharedPreferences(queryKey, Context.MODE_PRIVATE);
        return productSearchQueryFilterPreference.getString(queryKey, null);
    }

    /**
     * Writes to the same place as saveProductSearchQuery for an equal queryKey.
     */
    public void saveSearchQuery(Context context, String query, String queryKey) {
        SharedPreferences productSearchQueryFilterPreference = context.getSharedPreferences(queryKey, Context.MODE_PRIVATE);
        productSearchQueryFilterPreference.edit().putString(queryKey, query).apply();
    }
    /**
     * Stores the modules as Gson JSON under "hiddenModules". A null argument is stored as "null".
     */
    public void saveHiddenModules(Context context, InProgressModules hiddenModules) {
        Gson gson = new Gson();
        String json = gson.toJson(hiddenModules);
        context.getSharedPreferences("inProgressModules",Context.MODE_PRIVATE).edit().putString("hiddenModules",json).apply();
    }
    public InProgressModules getHiddenModules(Context context) {
        Gson gson = new Gson();
        // Returns null when nothing has been saved.
        String json = context.getSharedPreferences("inProgressModules",Context.MODE_PRIVATE).getString("hiddenModules",null);
        return gson.fromJson(json, InProgressModules.class);
    }

    /**
     * The alert is written under one key and a new save replaces the old one.
     */
    public void saveMessageAlert(Context context, MessageAlert messageAlert) {
        SharedPreferences messageAlertPreference = context.getSharedPreferences("messageAlert", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(messageAlert);
        messageAlertPreference.edit().putString("messageAlert",json).apply();
    }

    /**
     * A new save replaces the previous profile.
     */
    public void saveGiveawayProfile(Context context, GiveawayRegistration giveawayProfile) {
        SharedPreferences giveawayPreference = context.getSharedPreferences("giveawayProfile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(giveawayProfile);
        giveawayPreference.edit().putString("giveawayProfile",json).apply();

    }

    public GiveawayRegistration getGiveawayProfile(Context context) {
        SharedPreferences giveawayPreference = context.getSharedPreferences("giveawayProfile", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = giveawayPreference.getString("giveawayProfile",null);
        // Returns null when no profile has been saved.
        return gson.fromJson(json, GiveawayRegistration.class);
    }

    public boolean getScannerMode(Context context) {
        SharedPreferences dataSharedPreferences = context.getSharedPreferences("customerInformation",Context.MODE_PRIVATE);
        // Gives true until a value has been stored. The setter's parameter name does not change
        // which key is written.
        return dataSharedPreferences.getBoolean("scannerMode",true);
    }

    public void setScannerMode(Context context, boolean turnOffFlashLight) {
        SharedPreferences dataSharedPreferences = context.getSharedPreferences("customerInformation",Context.MODE_PRIVATE);
        // Written under "scannerMode" in the "customerInformation" file.
        dataSharedPreferences.edit().putBoolean("scannerMode", turnOffFlashLight).apply();
    }

    public void setDailyGiveawayDontShowInHours(Context context, boolean timeStamp) {
        // Despite its name, timeStamp is a boolean flag, stored in a file of the same name as the
        // key.
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowInHours", Context.MODE_PRIVATE);
        dailyGiveawayPreference.edit().putBoolean("dailyGiveawayDontShowInHours",timeStamp).apply();
    }

    public boolean getDailyGiveawayDontShowInHours(Context context) {
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowInHours", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return dailyGiveawayPreference.getBoolean("dailyGiveawayDontShowInHours",false);
    }

    public void setDailyGiveawayDontShowFirstTime(Context context, boolean timeStamp) {
        // Stores a boolean flag in its own file.
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowFirstTime", Context.MODE_PRIVATE);
        dailyGiveawayPreference.edit().putBoolean("dailyGiveawayDontShowFirstTime",timeStamp).apply();
    }

    public boolean getDailyGiveawayDontShowFirstTime(Context context) {
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowFirstTime", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return dailyGiveawayPreference.getBoolean("dailyGiveawayDontShowFirstTime",false);
    }

    public void setDailyGiveawayDontShowUntilNextGame(Context context, boolean timeStamp) {
        // Stores a boolean flag in its own file.
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowUntilNextGame", Context.MODE_PRIVATE);
        dailyGiveawayPreference.edit().putBoolean("dailyGiveawayDontShowUntilNextGame",timeStamp).apply();
    }

    public boolean getDailyGiveawayDontShowUntilNextGame(Context context) {
        SharedPreferences dailyGiveawayPreference = context.getSharedPreferences("dailyGiveawayDontShowUntilNextGame", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return dailyGiveawayPreference.getBoolean("dailyGiveawayDontShowUntilNextGame",false);
    }

    public void setDailyGiveawayGameId(Context context, String gameID) {
        SharedPreferences dailyGiveawayGameId = context.getSharedPreferences("dailyGiveAwayGameId", Context.MODE_PRIVATE);
        // The file and key spell "GiveAway" with a capital A, and the getter uses the same
        // spelling.
        dailyGiveawayGameId.edit().putString("dailyGiveAwayGameId", gameID).apply();
    }

    public String getDailyGiveawayGameId(Context context) {
        SharedPreferences dailyGiveawayGameId = context.getSharedPreferences("dailyGiveAwayGameId", Context.MODE_PRIVATE);
        // Gives an empty string until an id has been set.
        return dailyGiveawayGameId.getString("dailyGiveAwayGameId", "");
    }

    public void setDailyGiveawayPopupTimeStamp(Context context, String timeStamp) {
        SharedPreferences dailyGiveAwayPopupTimeStamp = context.getSharedPreferences("dailyGiveAwayPopupTimeStamp", Context.MODE_PRIVATE);
        // The time stamp is stored as given. This class does not parse it.
        dailyGiveAwayPopupTimeStamp.edit().putString("dailyGiveAwayPopupTimeStamp",timeStamp).apply();
    }

    public String getDailyGiveawayPopupTimeStamp(Context context) {
        SharedPreferences dailyGiveAwayPopupTimeStamp = context.getSharedPreferences("dailyGiveAwayPopupTimeStamp", Context.MODE_PRIVATE);
        // Gives an empty string until a value has been set.
        return dailyGiveAwayPopupTimeStamp.getString("dailyGiveAwayPopupTimeStamp","");
    }

    public void setDailyGiveawayCongratulationsPopupTimeStamp(Context context, String timeStamp) {
        SharedPreferences congratulationsPopupTimeStamp = context.getSharedPreferences("dailyGiveAwayCongratulationsPopupTimeStamp", Context.MODE_PRIVATE);
        // Stores a string in its own file under the same key name.
        congratulationsPopupTimeStamp.edit().putString("dailyGiveAwayCongratulationsPopupTimeStamp",timeStamp).apply();
    }

    public void setSoundStateForScanner(Context context, boolean soundOnOff) {
        SharedPreferences preference = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // The key is spelled "soundhStateForScanner", and getSoundStateForScanner uses the same
        // spelling. Both must change together.
        preference.edit().putBoolean("soundhStateForScanner",soundOnOff).apply();
    }

    public boolean getSoundStateForScanner(Context context) {
        SharedPreferences preference = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until the sound state has been set.
        return preference.getBoolean("soundhStateForScanner",false);
    }

    public void setGreetingMessage(Context context, String customMessage) {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        // Kept in "customerInformation", which clearSessionData does not empty.
        data.edit().putString("greetingMessage", customMessage).apply();
    }

    public String getGreetingMessage(Context context) {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        // Gives an empty string until a message has been set.
        return data.getString("greetingMessage", "");
    }

    public void savePtCalcSelectedUnits(Context context, Pair<Integer, Integer> saveSelectedUnit) {
        SharedPreferences setting = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Both Pair fields are unboxed Integers, so a null field throws. The two values are
        // written with separate applies.
        setting.edit().putInt("ptCalc_last_selected_unit_temperature", saveSelectedUnit.first).apply();
        setting.edit().putInt("ptCalc_last_selected_unit_pressure", saveSelectedUnit.second).apply();
    }

    public Pair<Integer, Integer> getPtCalcSelectedUnits(Context context) {
        SharedPreferences setting = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // A unit that has not been saved reads as 0.
        Integer temperatureUnit = setting.getInt("ptCalc_last_selected_unit_temperature", 0);
        Integer pressureUnit = setting.getInt("ptCalc_last_selected_unit_pressure", 0);
        return new Pair<>(temperatureUnit, pressureUnit);
    }

    public boolean isAuthenticated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Gives false until setAuthenticated has run.
        return prefs.getBoolean("isAuthenticated",false);
    }

    public void setAuthenticated(Context context, boolean authenticationStatus) {
        SharedPreferences prefs = context.getSharedPreferences("activeUserProfile", Context.MODE_PRIVATE);
        // Read back by isAuthenticated.
        prefs.edit().putBoolean("isAuthenticated",authenticationStatus).apply();
    }

    public void setShowProdImage(Context context, Boolean showProdImage) {
        SharedPreferences prefs = context.getSharedPreferences("showProdImage", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        prefs.edit().putBoolean("showProdImage", showProdImage).apply();
    }

    public Boolean getShowProdImage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showProdImage", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("showProdImage", false);
    }

    @Nullable
    public CustomerInfoData getCustomerInfo(Context context) {
        CustomerInfoData customerInfoData = null;
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String dataBranchInfoString = data.getString("customerInfo", null);

        try {
            // An absent value gives null without an exception.
            customerInfoData = gson.fromJson(dataBranchInfoString, CustomerInfoData.class);
        }
        catch(JsonSyntaxException ex)
        {
            // Logs the error together with the unreadable text through the injected logger.
            logger.logLevelWithCrash(Logger.ERROR_LEVEL,TAG,"There was an error converting the string to CustomerInfoData. Current string is " + dataBranchInfoString + ". Error was: " + ex.getMessage(),true);
            // Overwrites the unreadable value with "null", so later reads return null without
            // failing again.
            saveCustomerInfo(context,null);
        }
        return customerInfoData;
    }

    public void saveCustomerInfo(Context context, CustomerInfoData customerInfoData) {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A null customer is written as "null", which getCustomerInfo reads back as null.
        String dataBranchInfoString = gson.toJson(customerInfoData);
        data.edit().putString("customerInfo",dataBranchInfoString).apply();
    }

    public AccountRegion getAccountRegion(Context context) {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String accountRegionString = data.getString("currentAccountRegion", null);
        // Returns null when no region has been saved.
        return gson.fromJson(accountRegionString, AccountRegion.class);
    }

    public void saveAccountRegion(Context context, AccountRegion accountRegion) {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String accountRegionString = gson.toJson(accountRegion);
        // Saved in the same file as the customer info, so clearSessionData removes both.
        data.edit().putString("currentAccountRegion", accountRegionString).apply();
    }

    /**
     * Drops the signed-in customer's stored information and account region; the rest of the
     * "customerInformation" file stays.
     */
    public void clearSessionData() {
        SharedPreferences data = context.getSharedPreferences("customerInformation", Context.MODE_PRIVATE);
        // Both removals share one editor, so they are applied together in one apply.
        data.edit().remove("customerInfo").remove("currentAccountRegion").apply();
    }

    /**
     * The app's own switch for e-commerce features; on unless it has been turned off.
     */
    public boolean isEcommerceFeaturesEnabled(Context context) {
        SharedPreferences data = context.getSharedPreferences("ecommerceFeaturesEnabled", Context.MODE_PRIVATE);
        // No other method in this class writes this key, so here it always reads as true unless
        // the value is set elsewhere.
        return data.getBoolean("ecommerceFeaturesEnabled", true);
    }

    public String getUserPhoneNumber(Context context) {
        SharedPreferences data = context.getSharedPreferences("user_phone_number", Context.MODE_PRIVATE);
        // Gives an empty string until a number has been set.
        return data.getString("user_phone_number", "");
    }

    public void setUserPhoneNumber(Context context, String user_phone_number) {
        SharedPreferences data = context.getSharedPreferences("user_phone_number", Context.MODE_PRIVATE);
        // A null value removes the key.
        data.edit().putString("user_phone_number", user_phone_number).apply();
    }

    public Map<String, String> getSettings(Context context) {
        SharedPreferences data = context.getSharedPreferences("contractorAssistSetting", Context.MODE_PRIVATE);
        // Unchecked cast of getAll's map. The methods in this class write only strings to this
        // file.
        return (Map<String, String>) data.getAll();
    }

    public void setAppUrlRegion(Context context, String regionUrl) {
        SharedPreferences data = context.getSharedPreferences("contractorAssistSetting", Context.MODE_PRIVATE);
        // Kept in "contractorAssistSetting", so it is included in getSettings.
        data.edit().putString("app_url_region", regionUrl).apply();
    }

    public void saveLanguageAndMarket(Context context, String language, String countryCode) {
        SharedPreferences prefSettings = context.getSharedPreferences("contractorAssistSetting", Context.MODE_PRIVATE);
        // Two separate applies, so the language and the market are not saved as one unit.
        prefSettings.edit().putString("settingLanguage", language).apply();
        prefSettings.edit().putString("settingMarket", countryCode).apply();
    }

    public void saveAppVersionNumbers(Context context, int major, int minor, int patch) {
        SharedPreferences versionSetting = context.getSharedPreferences("contractorAssistProfile", Context.MODE_PRIVATE);
        // Three separate applies write the major, minor and patch numbers into
        // "contractorAssistProfile".
        versionSetting.edit().putInt("major_version", major).apply();
        versionSetting.edit().putInt("minor_version", minor).apply();
        versionSetting.edit().putInt("patch_version", patch).apply();
    }

    public void setShowProdImageForDeeplink(Context context, Boolean showProdImageForDeeplink) {
        SharedPreferences prefs = context.getSharedPreferences("showProdImageForDeeplink", Context.MODE_PRIVATE);
        // Passing null throws when it is unboxed.
        prefs.edit().putBoolean("showProdImageForDeeplink", showProdImageForDeeplink).apply();
    }

    public boolean getShowProdImageForDeeplink(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("showProdImageForDeeplink", Context.MODE_PRIVATE);
        // Gives false until the flag has been set.
        return prefs.getBoolean("showProdImageForDeeplink", false);
    }

    public void setDebugShowQrCode(@NonNull String uk) {
        SharedPreferences widgetPreferences = context.getSharedPreferences("debugShowQrCode", Context.MODE_PRIVATE);
        // Uses the held Context.
        widgetPreferences.edit().putString("debugShowQrCode", uk).apply();
    }

    @Nullable
    public String getDebugShowQrCode() {
        SharedPreferences widgetPreferences = context.getSharedPreferences("debugShowQrCode", Context.MODE_PRIVATE);

        String dsqc = widgetPreferences.getString("debugShowQrCode", null);

        // A stored value that is null, empty or only whitespace is returned as null, so callers
        // get null whenever no usable code has been set.
        return (dsqc == null || dsqc.trim().isEmpty()) ? null : dsqc;
    }

    public void setDebugShowAppVersion(Context context, String appVersion) {
        SharedPreferences widgetPreferences = context.getSharedPreferences("debugShowAppVersion", Context.MODE_PRIVATE);
        // Stored in its own file under the same key name.
        widgetPreferences.edit().putString("debugShowAppVersion", appVersion).apply();
    }

    public String getDebugShowAppVersion(Context context) {
        SharedPreferences widgetPreferences = context.getSharedPreferences("debugShowAppVersion", Context.MODE_PRIVATE);
        // Gives an empty string until a value has been set.
        return widgetPreferences.getString("debugShowAppVersion", "");
    }

    public void setCeDistributor(Context context, boolean isCeDistributor) {
        SharedPreferences widgetPreferences = context.getSharedPreferences("serviceBenchCredentials", Context.MODE_PRIVATE);
        // Writes the same key as saveServiceBenchCredentials, so it changes the flag that
        // getServiceBenchCredentials returns without touching the other stored fields.
        widgetPreferences.edit().putBoolean("isCeDistributor", isCeDistributor).apply();
    }

    public void setBiometricEnabled(Context context, boolean biometricEnabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isBiometricEnabled", Context.MODE_PRIVATE);
        // Stored in its own file under the same key name.
        sharedPreferences.edit().putBoolean("isBiometricEnabled", biometricEnabled).apply();
    }

    public boolean isBiometricEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("isBiometricEnabled", Context.MODE_PRIVATE);
        // Gives false until biometrics have been turned on.
        return sharedPreferences.getBoolean("isBiometricEnabled", false);
    }

    public void clearBiometricTokenData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("biometricTokenData", Context.MODE_PRIVATE);
        // Writes an empty string rather than removing the key, so the key stays present with no
        // content.
        sharedPreferences.edit().putString("biometricTokenData", "").apply();
    }

    public void clearLastAuthenticatedUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("lastAuthenticatedUser", Context.MODE_PRIVATE);
        // Empties the whole "lastAuthenticatedUser" file, whatever keys it holds.
        sharedPreferences.edit().clear().apply();
    }

    @Nullable
    public String getValueForKey(Context context, String experience) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(experience, Context.MODE_PRIVATE);
        return sharedPreferences.getString(experience, null);
    }

    /**
     * preferenceId is both the file name and the key, and experimentOn is the value. This matches
     * what getValueForKey reads.
     */
    public void saveValueForKey(Context context, String experimentOn, String preferenceId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceId, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(preferenceId, experimentOn).apply();
    }

    public UserScopedData getUserScopedData(Context context, String email) {
        // The email is both the file name and the key, so each email gets its own file. Returns
        // null when nothing is stored for that email.
        SharedPreferences prefs = context.getSharedPreferences(email, Context.MODE_PRIVATE);
        String json = prefs.getString(email, null);
        return (new Gson()).fromJson(json, UserScopedData.class);
    }

    /**
     * Writes the same file and key that getUserScopedData reads for the same email. A null value
     * is stored as "null".
     */
    public void saveUserScopedData(Context context, UserScopedData value, String userEmail) {
        SharedPreferences prefs = context.getSharedPreferences(userEmail, Context.MODE_PRIVATE);
        String json = (new Gson()).toJson(value);
        prefs.edit().putString(userEmail, json).apply();
    }

    public String getLastEmailUsedToSignIn(Context context) {
        SharedPreferences userPrefs = context.getSharedPreferences("lastEmailUsedToSignIn", Context.MODE_PRIVATE);
        // Gives an empty string until an email has been set.
        return userPrefs.getString("lastEmailUsedToSignIn", "");
    }

    public void setLastEmailUsedToSignIn(Context context, String userEmail) {
        SharedPreferences userPrefs = context.getSharedPreferences("lastEmailUsedToSignIn", Context.MODE_PRIVATE);
        // A null email removes the key.
        userPrefs.edit().putString("lastEmailUsedToSignIn", userEmail).apply();
    }

    @Nullable
    public NotificationSettings getNotificationSettings(Context context) {
        // The file and key are spelled "notifiction", and saveNotificationSettings uses the same
        // spelling.
        SharedPreferences userPrefs = context.getSharedPreferences("user_notifiction_settings", Context.MODE_PRIVATE);
        String json = userPrefs.getString("user_notifiction_settings", null);
        // Returns null when no settings have been saved.
        return (new Gson()).fromJson(json, NotificationSettings.class);
    }

    /**
     * Uses the held Context and replaces any settings saved before.
     */
    public void saveNotificationSettings(NotificationSettings settings) {
        SharedPreferences userPrefs = context.getSharedPreferences("user_notifiction_settings", Context.MODE_PRIVATE);
        String json = (new Gson()).toJson(settings);
        userPrefs.edit().putString("user_notifiction_settings", json).apply();
    }

}
