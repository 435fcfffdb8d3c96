package com.selveno.domain.models.search.ahri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The indoor unit (coil or air handler) of an AHRI system.
 */
public class IndoorUnitModelsPim extends AhriProductBase {

}
