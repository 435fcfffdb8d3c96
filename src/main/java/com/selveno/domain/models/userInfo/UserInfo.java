package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the "data" object of a user-info answer (preferred-branch update).
 */
public class UserInfo {
    @SerializedName("data")
    public UserInfoData data;

    public static class UserInfoData {
        @SerializedName("app_id")
        public String appId;
    }
}
