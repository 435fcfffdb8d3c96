// Stand-in for Airship's NamedUser (not served): the id this device's user is known by, kept on the device.
package com.urbanairship.channel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NamedUser {

    private static final String PREFERENCES = "com.urbanairship.named_user";
    private static final String KEY_ID = "id";

    private final SharedPreferences preferences;

    public NamedUser(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Nullable
    public String getId() {
        return preferences.getString(KEY_ID, null);
    }

    public void setId(@Nullable String namedUserId) {
        preferences.edit().putString(KEY_ID, namedUserId).apply();
    }
}
