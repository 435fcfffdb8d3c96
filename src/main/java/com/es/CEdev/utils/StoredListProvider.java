package com.es.CEdev.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The list of items stored on the device, as PreferencesStore.saveRecentlyUsedTools writes it
 * ("recently_used_tools" file, key "tools", items joined with ","). Empty when nothing is stored.
 */
public final class StoredListProvider {

    private StoredListProvider() {
    }

    public static ArrayList<String> loadStoredList(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("recently_used_tools", Context.MODE_PRIVATE);
        String stored = preferences.getString("tools", "");
        ArrayList<String> items = new ArrayList<>();
        if (!stored.isEmpty()) {
            items.addAll(Arrays.asList(stored.split(",")));
        }
        return items;
    }
}
