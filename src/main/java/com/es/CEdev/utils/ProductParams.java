/*
 * Builds a two-entry request map with product_id and qty. Values are passed through as given, and
 * nulls are stored as nulls.
 */
package com.es.CEdev.utils;

import java.util.HashMap;

public class ProductParams
{
    public static HashMap<String, String> buildProductParams(String productId, String quantity)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        params.put("qty", quantity);
        return params;
    }
}
