/*
 * Helpers for stock list rows. A case-insensitive filter checks four product fields of a scanned
 * item against a search query. A binder shows a tinted quantity badge, using the primary quantity
 * first and the secondary quantity as a fallback.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.es.CEdev.R;

import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.stockCardList.StockListItem;

import java.util.Locale;

public class StockViewUtils {
    /**
     * Returns true when any of the four fields contains the query after both are lower-cased with
     * the default locale. Null fields count as no match, so an item whose four fields are all null
     * never matches. The query must be non-null whenever a field is set. Example: query "Ab"
     * matches productName "CABLE".
     */
    public static boolean matchesSearch(ScanListItem item, String query) {
        boolean hasProductNum = item.productNum != null;

        if(hasProductNum)
            hasProductNum = item.productNum.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));

        boolean hasProductName = item.productName != null;

        if(hasProductName)
            hasProductName = item.productName.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));

        boolean hasCustomerProductNum = item.customerProductNum != null;

        if(hasCustomerProductNum)
            hasCustomerProductNum = item.customerProductNum.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));

        boolean hasCustomerProductName = item.customerProductName != null;

        if(hasCustomerProductName)
            hasCustomerProductName = item.customerProductName.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));

        return hasProductNum || hasProductName || hasCustomerProductNum || hasCustomerProductName;
    }

    public static void bindStockLabel(Context context, TextView label, StockListItem listItem) {
        String quantity;
        int textColor = 0;
        // alpha works only as a flag: it becomes 0 once a positive quantity is found and the label
        // should be shown.
        int alpha = -1;

        // primary stock
        if ((listItem.primaryQty != null) && (listItem.primaryQty > 0)) {
            quantity = listItem.primaryQty.toString();
            textColor = R.color.primaryColor;
            alpha = 0;
        } else if ((listItem.secondaryQty != null) && (listItem.secondaryQty > 0)) {
            quantity = listItem.secondaryQty.toString();
            textColor = R.color.secondaryColor;
            alpha = 0;
        } else {
            quantity = "";
        }

        // With neither quantity above zero the label is not touched, so its text, tint and
        // visibility stay as they were before this call.
        if (alpha == 0) {
            label.setText(quantity);
            AppUtils.tintDrawable(context, label.getBackground(), textColor);
            label.setVisibility(View.VISIBLE);
        }
    }
}
