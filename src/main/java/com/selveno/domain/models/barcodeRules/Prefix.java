package com.selveno.domain.models.barcodeRules;

import com.google.gson.annotations.SerializedName;

/**
 * A leading part that is cut from a scanned barcode.
 */
public class Prefix {
    @SerializedName("value")
    public String value;
}
