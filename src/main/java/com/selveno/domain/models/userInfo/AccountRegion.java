package com.selveno.domain.models.userInfo;

import com.google.gson.annotations.SerializedName;

/**
 * A region the customer's accounts belong to, with the commerce site that serves it.
 */
public class AccountRegion {

    @SerializedName("region_code")
    public String regionCode;

    @SerializedName("region_name")
    public String regionName;

    @SerializedName("region_url")
    public String regionUrl;

    @SerializedName("website")
    public String website;
}
