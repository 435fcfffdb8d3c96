/*
 * Collects a user's registration details, which GiveawayRegistrationRequest wraps under "data".
 * Most strings start empty rather than null. The name, company and email getters still fall back
 * to an empty string if a field was later set to null. The opt-in flag is stored as a "1" or "0"
 * string.
 */
package com.selveno.domain.models.giveaway;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiveawayRegistration implements Serializable {
    @Expose
    @SerializedName("app_id")
    public String appId = "";
    @Expose
    @SerializedName("app_language")
    public String appLanguage = "";
    @Expose
    @SerializedName("app_version")
    public String appVersion = "";
    @Expose
    @SerializedName("device_type")
    public String deviceType = "";
    @Expose
    @SerializedName("device_os")
    public String deviceOs = "";
    /**
     * Unlike most strings here it has no empty default, so it stays null until assigned. A default
     * Gson instance omits null fields from its output.
     */
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("username")
    public String username = "";
    @Expose
    @SerializedName("first_name")
    public String firstName = "";
    @Expose
    @SerializedName("last_name")
    public String lastName = "";
    @Expose
    @SerializedName("company_name")
    public String companyName = "";
    @Expose
    @SerializedName("profile_email")
    public String profileEmail = "";
    @Expose
    @SerializedName("years_experience")
    public String yearsExperience = "";
    @Expose
    @SerializedName("company_trucks")
    public String companyTrucks = "";
    @Expose
    @SerializedName("purchase_role")
    public String purchaseRole = "";
    @Expose
    @SerializedName("job_role")
    public String jobRole = "";
    /**
     * Has no default, so it stays null until setGameOptIn assigns it.
     */
    @Expose
    @SerializedName("game_opt_in")
    public String gameOptIn;
    @Expose
    @SerializedName("gps_enabled")
    public Boolean gpsEnabled;
    @Expose
    @SerializedName("push_enabled")
    public Boolean pushEnabled;
    @Expose
    @SerializedName("referral_code")
    public String referralCode = "";

    public Boolean optedIn = false;

    /**
     * These four getters turn null into an empty string, so callers can concatenate or compare
     * without null checks. For example, JSON with "company_name": null still yields "".
     */
    public String getCompanyName() {
        return companyName != null ? companyName : "";
    }

    public String getProfileEmail() {
        return profileEmail != null ? profileEmail : "";
    }

    public String getFirstName() {
        return firstName != null ? firstName : "";
    }

    public String getLastName() {
        return lastName != null ? lastName : "";
    }

    /**
     * Encodes the flag as a string: true gives "1" and false gives "0".
     */
    public void setGameOptIn(boolean opted) {
        gameOptIn = opted ? "1" : "0";
    }
}
