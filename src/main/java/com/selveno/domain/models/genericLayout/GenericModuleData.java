/*
 * Carries the content of one landing-page card as read by Gson: display texts, colours and images,
 * links, banner, countdown and statistics values, daily giveaway state and the config module's
 * settings, all in one flat class. Any field missing from a card's JSON keeps its Java default:
 * null for objects and boxed flags, 0 for ints and false for booleans. getImage and getImageUrl
 * choose between the light and the dark image. A parcel carries the whole object as one JSON
 * string, written and read by a plain Gson, so @Expose plays no part.
 */
package com.selveno.domain.models.genericLayout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.giveaway.DailyGiveawayPastWinner;

import java.util.List;

/**
 * Content of one module (card); each card type reads the fields it needs. It travels in a parcel
 * as its JSON form.
 */
public class GenericModuleData implements Parcelable {
    // texts and looks
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("description")
    public String description;
    @SerializedName("text")
    public String text;
    @SerializedName("message")
    public String message;
    @SerializedName("title_color")
    public String titleColor;
    @SerializedName("subtitle_color")
    public String subtitleColor;
    @SerializedName("text_color")
    public String textColor;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("media_description")
    public String mediaDescription;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("image_url_dark")
    public String imageUrlDark;
    /**
     * Width and height are ints, so a card that sends neither reads 0 for both.
     */
    @SerializedName("image_width")
    public int imageWidth;
    @SerializedName("image_height")
    public int imageHeight;
    @SerializedName("section_name")
    public String sectionName;
    @SerializedName("show_title")
    public boolean showTitle;
    @SerializedName("show_header")
    public boolean showHeader;
    @SerializedName("show_filter")
    public boolean showFilter;
    /**
     * A missing limit reads as 0, the same as an explicit zero.
     */
    @SerializedName("limit")
    public int limit;

    // links
    @SerializedName("url")
    public String url;
    @SerializedName("link")
    public String link;
    @SerializedName("action_url")
    public String actionUrl;

    // banner card
    @SerializedName("banner_title")
    public String bannerTitle;
    @SerializedName("banner_title_style")
    public String bannerTitleStyle;
    @SerializedName("banner_subtitle")
    public String bannerSubtitle;
    @SerializedName("banner_description")
    public String bannerDescription;
    @SerializedName("button_enabled")
    public boolean buttonEnabled;
    @SerializedName("button_label")
    public boolean buttonLabel;

    // countdown and statistics cards
    @SerializedName("countdown")
    public String countdown;
    @SerializedName("button")
    public boolean button;
    @SerializedName("status")
    public int status;
    @SerializedName("first_stat")
    public int firstStat;
    @SerializedName("second_stat")
    public int secondStat;
    @SerializedName("third_stat")
    public int thirdStat;
    @SerializedName("button_data")
    public boolean buttonData;

    // daily giveaway cards
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("dont_show")
    public boolean dontShow;
    @SerializedName("sponsor_entered")
    public boolean sponsorEntered;
    @SerializedName("feature_entered")
    public boolean featureEntered;
    /**
     * Null when the JSON has no past_winners, so a reader has to check it before iterating.
     */
    @SerializedName("past_winners")
    public List<DailyGiveawayPastWinner> pastWinners;
    @SerializedName("hidden_flag")
    public String hiddenFlag;

    // config module
    @SerializedName("client_secret")
    public String clientSecret;
    @SerializedName("help_enabled")
    public boolean helpEnabled;
    // the warning and required app versions and the store link, saved by SettingsStore.saveAppVersions
    @SerializedName("app_warning_version")
    public String appVersion;
    @SerializedName("app_required_version")
    public String appVersionName;
    @SerializedName("app_url_market")
    public String buildVersion;
    @SerializedName("message_alert")
    public MessageAlert messageAlert;
    /**
     * These flags are boxed Booleans, so they keep three states: null means the config module did
     * not send the flag, which is not the same as an explicit false.
     */
    @SerializedName("logging_enabled")
    public Boolean loggingEnabled;
    @SerializedName("sandbox_mode")
    public Boolean sandboxMode;
    @SerializedName("analytics_enabled")
    public Boolean analyticsEnabled;
    @SerializedName("pending_deep_link")
    public String pendingDeepLink;

    /**
     * The dark-mode image when dark is asked for and there is one, else the normal image.
     */
    public String getImageUrl(boolean dark) {
        // An empty dark URL counts as none. With dark true, imageUrlDark empty and imageUrl
        // "a.png", the result is "a.png". With dark false, the dark URL is ignored even when it is
        // set.
        if (dark && imageUrlDark != null && !imageUrlDark.isEmpty()) {
            return imageUrlDark;
        }
        return imageUrl;
    }

    /**
     * Gives the same result as getImageUrl; either name can be called.
     */
    public String getImage(boolean dark) {
        return getImageUrl(dark);
    }

    public static final Creator<GenericModuleData> CREATOR = new Creator<GenericModuleData>() {
        public GenericModuleData createFromParcel(Parcel in) {
            // Gson returns null when the parcel holds a null string, so this creator can hand back
            // null.
            return new Gson().fromJson(in.readString(), GenericModuleData.class);
        }

        public GenericModuleData[] newArray(int size) {
            return new GenericModuleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes every non-transient field, including the nested messageAlert and pastWinners,
        // into the one string that the creator reads back.
        dest.writeString(new Gson().toJson(this));
    }
}
