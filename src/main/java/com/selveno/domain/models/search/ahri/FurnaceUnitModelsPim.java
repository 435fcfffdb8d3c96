package com.selveno.domain.models.search.ahri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The furnace of an AHRI system.
 */
public class FurnaceUnitModelsPim extends AhriProductBase {

}
