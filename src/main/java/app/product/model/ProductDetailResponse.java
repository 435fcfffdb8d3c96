/*
 * Wraps the "data" object of a product detail reply. It defaults to an empty ProductDetail, but an
 * explicit JSON null sets it to null.
 */
package app.product.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDetailResponse {

    @SerializedName("data")
    @Expose
    private ProductDetail productDetail = new ProductDetail();

    public ProductDetail getProductDetail() {
        return productDetail;
    }
}
