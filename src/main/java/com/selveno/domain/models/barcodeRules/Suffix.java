package com.selveno.domain.models.barcodeRules;

import com.google.gson.annotations.SerializedName;

/**
 * A trailing part that is cut from a scanned barcode.
 */
public class Suffix {
    @SerializedName("value")
    public String value;
}
