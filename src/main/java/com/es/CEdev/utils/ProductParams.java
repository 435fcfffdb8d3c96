package com.es.CEdev.utils;

import java.util.HashMap;

public class ProductParams
{
    public static HashMap<String, String> buildProductParams(String productId, String quantity)
    {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("product_id", productId);
        hashMap.put("qty", quantity);
        return hashMap;
    }
}
