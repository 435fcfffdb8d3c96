package com.selveno.domain.models.search.ahri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The outdoor unit (condenser or heat pump, or a packaged unit) of an AHRI system.
 */
public class OutdoorUnitModelsPim extends AhriProductBase {

}
