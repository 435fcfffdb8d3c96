/*
 * Callback that receives the list of scanned items together with a view.
 */
package com.es.CEdev.utils;

import android.view.View;

import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;

import java.util.List;

public interface ScanListener
{
    void onItemsScanned(List<ScanListItem> scanItems, View itemView);
}
