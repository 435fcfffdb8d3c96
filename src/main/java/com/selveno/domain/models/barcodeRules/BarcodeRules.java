package com.selveno.domain.models.barcodeRules;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Barcode metadata: the parts to cut from a scanned value (prefixes, suffixes, tokens, as
 * AppUtils.cleanBarcode takes them) and the formats a barcode may have.
 */
public class BarcodeRules {
    @SerializedName("data")
    public BarcodeRulesData data;

    public static class BarcodeRulesData {
        @SerializedName("rules")
        public Rules rules;
        @SerializedName("formats")
        public List<String> formats;
    }

    public static class Rules {
        @SerializedName("prefixes")
        public List<Prefix> prefixes;
        @SerializedName("suffixes")
        public List<Suffix> suffixes;
        @SerializedName("tokens")
        public List<String> tokens;
    }
}
