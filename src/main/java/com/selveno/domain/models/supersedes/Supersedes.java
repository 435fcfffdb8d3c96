package com.selveno.domain.models.supersedes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the supersedes history call.
 */
public class Supersedes {
    @SerializedName("data")
    @Expose
    public SupersedesData data;
}
