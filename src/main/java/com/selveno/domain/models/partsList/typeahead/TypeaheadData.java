package com.selveno.domain.models.partsList.typeahead;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model typeahead suggestion: the model number (code), its description (detail) and a note.
 */
public class TypeaheadData implements Parcelable {
    @SerializedName("code")
    @Expose
    public String code = "";
    @SerializedName("detail")
    @Expose
    public String detail = "";
    @SerializedName("text")
    @Expose
    public String text = "";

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

    public static final Creator<TypeaheadData> CREATOR = new Creator<TypeaheadData>() {
        @Override
        public TypeaheadData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), TypeaheadData.class);
        }

        @Override
        public TypeaheadData[] newArray(int size) {
            return new TypeaheadData[size];
        }
    };
}
