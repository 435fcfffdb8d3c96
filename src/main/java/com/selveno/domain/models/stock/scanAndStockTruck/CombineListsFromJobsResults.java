package com.selveno.domain.models.stock.scanAndStockTruck;

import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;

import java.util.ArrayList;

/**
 * Gson wrapper of job lines: the lines just saved, or the lines of all jobs of a list combined.
 */
public class CombineListsFromJobsResults {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("items")
        public ArrayList<ScanListItem> items;
    }
}
