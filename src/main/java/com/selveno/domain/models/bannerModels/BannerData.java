package com.selveno.domain.models.bannerModels;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.genericLayout.GenericModuleData;

/**
 * One page of a landing page's banner carousel. Giveaway pages ("dg_…" types) carry their card's
 * data.
 */
public class BannerData {
    @SerializedName("type")
    public String type;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_url_dark")
    private String imageUrlDark;
    @SerializedName("url")
    public String url;
    @SerializedName("uri")
    public String uri;
    @SerializedName("height")
    public int height;
    @SerializedName("aspect_width")
    public int aspectWidth;
    @SerializedName("aspect_height")
    public int aspectHeight;
    @SerializedName("width_ratio")
    public int widthRatio;
    @SerializedName("height_ratio")
    public int heightRatio;
    @SerializedName("is_browser_targeted")
    public boolean isBrowserTargeted;
    @SerializedName("duration_seconds")
    private int durationSeconds;
    @SerializedName("detail_image")
    public String detailImage;
    @SerializedName("detail_dark_image")
    public String detailDarkImage;
    @SerializedName("daily_giveaway_data")
    public GenericModuleData dailyGiveawayData;

    /**
     * The dark-mode image when dark is asked for and there is one, else the normal image.
     */
    public String getImageUrl(boolean dark) {
        if (dark && imageUrlDark != null && !imageUrlDark.isEmpty()) {
            return imageUrlDark;
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }
}
