package com.selveno.domain.models.documents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A document typeahead suggestion. A searchMore entry stands for "search for all of text".
 */
public class DataTypeaheadDocs implements Parcelable {
    @SerializedName("text")
    @Expose
    private String text = "";
    @SerializedName("detail")
    @Expose
    private String detail = "";
    @SerializedName("search_more")
    @Expose
    public boolean searchMore;

    public String getText() {
        return text;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so nested lists keep their items.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<DataTypeaheadDocs> CREATOR = new Creator<DataTypeaheadDocs>() {
        @Override
        public DataTypeaheadDocs createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), DataTypeaheadDocs.class);
        }

        @Override
        public DataTypeaheadDocs[] newArray(int size) {
            return new DataTypeaheadDocs[size];
        }
    };
}
