/*
 * Gson mapping whose JSON "data" array fills the details list of ProductSearchItem. It implements
 * Serializable and has no other members.
 */
package com.selveno.domain.models.productDetail.detailSuccess;

import com.google.gson.annotations.SerializedName;

import app.product.model.ProductSearchItem;

import java.io.Serializable;
import java.util.List;

public class ProductDetailResponse implements Serializable {
    @SerializedName("data")
    public List<ProductSearchItem> details;
}
