package com.selveno.domain.models.bannerModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The banners of a landing page. It travels in a parcel as its JSON form.
 */
public class BannerModel implements Parcelable {
    @SerializedName("banners")
    private List<BannerData> banners;

    public List<BannerData> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

    /**
     * Image of the first banner, or null when there is none.
     */
    public String getImageUrl() {
        return banners == null || banners.isEmpty() ? null : banners.get(0).getImageUrl(false);
    }

    public static final Creator<BannerModel> CREATOR = new Creator<BannerModel>() {
        public BannerModel createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), BannerModel.class);
        }

        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
