/*
 * Holds the document search answer. Gson fills the list of found model or part numbers from
 * "data", and getDocuments hands out that same list. The list starts empty, so an answer without
 * "data" still yields an empty list rather than null. A parcel carries the whole answer as one
 * JSON string.
 */
package com.selveno.domain.models.documents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the document search call.
 */
public class SuccessSearchDocuments implements Parcelable {
    @SerializedName("data")
    @Expose
    private List<DataSearchDocs> documents = new ArrayList<>();

    public List<DataSearchDocs> getDocuments() {
        return documents;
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

    public static final Creator<SuccessSearchDocuments> CREATOR = new Creator<SuccessSearchDocuments>() {
        @Override
        public SuccessSearchDocuments createFromParcel(Parcel in) {
            // Reads back the one string that writeToParcel wrote; a plain Gson ignores @Expose, so
            // every field returns.
            return new Gson().fromJson(in.readString(), SuccessSearchDocuments.class);
        }

        @Override
        public SuccessSearchDocuments[] newArray(int size) {
            return new SuccessSearchDocuments[size];
        }
    };
}
