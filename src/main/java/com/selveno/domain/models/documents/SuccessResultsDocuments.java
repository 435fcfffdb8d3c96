/*
 * Holds the product documents answer. Gson fills results from the "data" object, and a caller
 * reads the documents and the showMore flag through getResults(). Both the wrapper and its
 * documents list start out empty, so an answer without those keys still gives empty values instead
 * of null. A parcel carries the whole answer as one JSON string.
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
 * Answer of the product documents call.
 */
public class SuccessResultsDocuments implements Parcelable {
    @SerializedName("data")
    @Expose
    private DocumentResults results = new DocumentResults();

    /**
     * Returns the live object, not a copy, so changes made to its documents list show in this
     * answer.
     */
    public DocumentResults getResults() {
        return results;
    }

    /**
     * The documents, and whether the server holds more than it sent.
     */
    public static class DocumentResults {
        @SerializedName("documents")
        @Expose
        public List<DataDocuments> documents = new ArrayList<>();
        @SerializedName("show_more")
        @Expose
        public boolean showMore;

        public List<DataDocuments> getDocuments() {
            return documents;
        }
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

    public static final Creator<SuccessResultsDocuments> CREATOR = new Creator<SuccessResultsDocuments>() {
        @Override
        public SuccessResultsDocuments createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), SuccessResultsDocuments.class);
        }

        @Override
        public SuccessResultsDocuments[] newArray(int size) {
            return new SuccessResultsDocuments[size];
        }
    };
}
