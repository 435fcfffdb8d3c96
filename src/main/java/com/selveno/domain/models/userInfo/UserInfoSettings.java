package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the "data" object holding a user's stored language and market.
 */
public class UserInfoSettings {
    @SerializedName("data")
    public SettingsData data;

    public static class SettingsData {
        @SerializedName("app_language")
        public String language;
        @SerializedName("app_market")
        public String market;
    }
}
