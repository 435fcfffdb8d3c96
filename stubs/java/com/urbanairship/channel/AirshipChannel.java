// Stand-in for Airship's AirshipChannel (not served): this device's channel id, its tags and tag groups, kept on the device.
package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {

    private static final String PREFERENCES = "com.urbanairship.channel";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";

    private final SharedPreferences preferences;
    private final Map<String, Set<String>> tagGroups = new HashMap<>();

    public AirshipChannel(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The channel is registered once per install; the id is kept from then on.
        if (preferences.getString(KEY_CHANNEL_ID, null) == null) {
            // In this stub, the id is a random UUID made on the device and stored at once, so
            // getId never gives null, unlike Airship, whose channel id comes from registration
            // with its servers and is null until that finishes.
            preferences.edit().putString(KEY_CHANNEL_ID, UUID.randomUUID().toString()).apply();
        }
    }

    @NonNull
    public String getId() {
        return preferences.getString(KEY_CHANNEL_ID, null);
    }

    @NonNull
    public synchronized Set<String> getTags() {
        return new HashSet<>(preferences.getStringSet(KEY_TAGS, Collections.<String>emptySet()));
    }

    @NonNull
    public synchronized Map<String, Set<String>> getTagGroups() {
        Map<String, Set<String>> copy = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : tagGroups.entrySet()) {
            copy.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        return copy;
    }

    @NonNull
    public TagEditor editTags() {
        return new TagEditor(this);
    }

    @NonNull
    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(this);
    }

    synchronized void applyTagChanges(@NonNull Set<String> added, @NonNull Set<String> removed) {
        Set<String> tags = getTags();
        tags.addAll(added);
        tags.removeAll(removed);
        preferences.edit().putStringSet(KEY_TAGS, tags).apply();
    }

    /**
     * In this stub, tag groups are kept only in memory and are lost when the process ends, whereas
     * Airship sends them to its servers.
     */
    synchronized void applyTagGroupChanges(@NonNull Map<String, Set<String>> setGroups) {
        for (Map.Entry<String, Set<String>> entry : setGroups.entrySet()) {
            tagGroups.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
    }
}
