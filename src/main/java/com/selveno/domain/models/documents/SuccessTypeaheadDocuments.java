/*
 * Holds the typeahead suggestions that Gson reads from "data". The list starts empty, so an answer
 * without that key yields no suggestions rather than null.
 */
package com.selveno.domain.models.documents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the document typeahead call.
 */
public class SuccessTypeaheadDocuments {
    @SerializedName("data")
    @Expose
    private List<DataTypeaheadDocs> documents = new ArrayList<>();

    public List<DataTypeaheadDocs> getDocuments() {
        return documents;
    }
}
