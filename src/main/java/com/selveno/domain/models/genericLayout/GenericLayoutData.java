package com.selveno.domain.models.genericLayout;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.bannerModels.BannerData;

import java.util.List;

/**
 * One module (card) of a landing page. Its name says which card it is ("tools", "banner",
 * "nearest_branch", "dg_game_card" …); id, type and card type are that name. The module's
 * content is its data, its display state its settings.
 */
public class GenericLayoutData {
    @SerializedName("name")
    private String name;
    @SerializedName("data")
    private GenericModuleData data;
    @SerializedName("settings")
    private Settings settings = new Settings();
    @SerializedName("banners")
    public List<BannerData> banners;
    @SerializedName("url")
    public String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.name = id;
    }

    public String getType() {
        return name;
    }

    public String getCardType() {
        return name;
    }

    public GenericModuleData getData() {
        return data;
    }

    public GenericModuleData getModuleData() {
        return data;
    }

    public Settings getSettings() {
        return settings;
    }

    public Settings getState() {
        return settings;
    }

    public List<BannerData> getBannerDataList() {
        return banners;
    }

    public static class Settings {
        @SerializedName("hidden")
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
