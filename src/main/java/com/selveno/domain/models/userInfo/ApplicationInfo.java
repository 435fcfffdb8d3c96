package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the "data" object of a user's application info.
 */
public class ApplicationInfo {
    @SerializedName("data")
    public ApplicationInfoData data;

    public static class ApplicationInfoData {
        @SerializedName("current_version")
        public String currentVersion;
    }
}
