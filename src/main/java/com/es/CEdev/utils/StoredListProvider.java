package com.es.CEdev.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.es.CEdev.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list of items stored on the device, as PreferencesStore.saveRecentlyUsedTools writes it
 * ("recently_used_tools" file, key "tools", items joined with ","). When nothing is stored yet, the
 * default tools in the order the tools grid knows them; the application's start stores that list
 * (ContractorAssistController.refreshLocalData).
 */
public final class StoredListProvider {

    private static final int[] DEFAULT_TOOLS = {
            R.string.toolStocks, R.string.toolProduct, R.string.toolPartsList, R.string.toolWarranty,
            R.string.toolCommerce, R.string.toolAhri, R.string.toolFlashlight, R.string.toolTransfer,
            R.string.toolCalculators, R.string.toolBranchLookup, R.string.toolPush, R.string.toolHelp,
            R.string.toolExpressOrder};

    private StoredListProvider() {
    }

    public static ArrayList<String> loadStoredList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("recently_used_tools", Context.MODE_PRIVATE);
        String stored = preferences.getString("tools", "");
        ArrayList<String> items = new ArrayList<>();
        if (!stored.isEmpty()) {
            items.addAll(Arrays.asList(stored.split(",")));
        } else {
            for (int tool : DEFAULT_TOOLS) {
                items.add(context.getString(tool));
            }
        }
        return items;
    }
}
