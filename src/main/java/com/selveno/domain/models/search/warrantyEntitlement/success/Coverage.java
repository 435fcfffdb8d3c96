/*
 * Groups an entitlement's coverage lists by kind; Gson fills each list from its matching JSON key
 * and leaves it null when the key is absent, so readers must null-check before iterating. The cma
 * and registered lists use a wildcard element type, so Gson fills them with its generic maps,
 * lists, strings and numbers.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coverage {
    @Expose
    @SerializedName("standard")
    public List<StandardCoverage> standard = null;
    @Expose
    @SerializedName("extended")
    public List<CoverageRecord> extended = null;
    @Expose
    @SerializedName("esa")
    public List<ServiceContact> esa = null;
    //TODO For CMA object is unk
    @Expose
    @SerializedName("cma")
    public List<?> cma = null;
    @Expose
    @SerializedName("commercial")
    public List<CommercialCoverage> commercial = null;
    @Expose
    @SerializedName("residential")
    public List<ResidentialCoverage> residential = null;
    //TODO For register obj is unk
    @Expose
    @SerializedName("registered")
    public List<?> registered = null;
}
