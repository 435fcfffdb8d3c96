/*
 * Gson mapping whose JSON key "data" fills the items list of TypeaheadData; items is null when
 * that key is absent.
 */
package com.selveno.domain.models.partsList.typeahead;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeaheadResponse {

    @SerializedName("data")
    @Expose
    public List<TypeaheadData> items = null;
}
