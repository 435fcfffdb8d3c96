package com.selveno.domain.models.supersedes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The supersedes chain of a part: the parts that replace it, the part itself and the parts it
 * replaced.
 */
public class SupersedesData {
    @SerializedName("product")
    @Expose
    public SupersedesProduct product = new SupersedesProduct();
    @SerializedName("superseded_by")
    @Expose
    public List<SupersededBy> supersededBy = new ArrayList<>();
    @SerializedName("preceded_by")
    @Expose
    public List<PrecededBy> precededBy = new ArrayList<>();
}
