package com.selveno.domain.models.productDetail.detailSuccess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

/**
 * The product's attributes by name, e.g. "Brand" or "Equipment Type".
 */
public class ProductAttributes extends LinkedHashMap<String,String> {

}
