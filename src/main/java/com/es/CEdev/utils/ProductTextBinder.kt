/*
 * Forwards both calls unchanged to ProductNumberText, so binding and reading a product number
 * behave exactly as they do there.
 */
package com.es.CEdev.utils

import android.widget.TextView
import app.product.model.ProductSearchItem as ProductAssociated

// Helper class for binding product number to TextView
object ProductTextBinder {
    @JvmStatic
    fun bindProductNumber(textView: TextView, productAssociated: ProductAssociated) {
        ProductNumberText.setProductNumberText(textView, productAssociated)
    }

    @JvmStatic
    fun getProductNumber(productAssociated: ProductAssociated): String {
        return ProductNumberText.getProductNumber(productAssociated)
    }
}
