package com.es.CEdev.utils;

import com.selveno.domain.models.barcodeRules.BarcodeRules;

/**
 * Turns a scanned value into the number to search for, by the barcode rules from the server.
 */
public class BarcodeValidator {

    /**
     * Cuts the rules' prefix, suffix and tokens from the scan (see AppUtils.cleanBarcode). Without
     * rules this throws, and the caller keeps the scan as it is.
     */
    public static String formatBarcode(BarcodeRules rules, String barcode) {
        BarcodeRules.Rules parts = rules.data.rules;
        return AppUtils.cleanBarcode(parts.prefixes, parts.tokens, parts.suffixes, barcode);
    }
}
