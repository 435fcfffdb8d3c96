/*
 * Reads a product search item's productNumber and either writes it into a TextView or returns it.
 */
package com.es.CEdev.utils

import android.widget.TextView
import app.product.model.ProductSearchItem as ProductAssociated

object ProductNumberText {
    @JvmStatic
    fun setProductNumberText(textView: TextView, productAssociated: ProductAssociated) {
        textView.text = productAssociated.productNumber
    }

    @JvmStatic
    fun getProductNumber(productAssociated: ProductAssociated): String = productAssociated.productNumber
}
