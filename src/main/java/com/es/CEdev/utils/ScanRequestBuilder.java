package com.es.CEdev.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.selveno.domain.models.stock.inventoryListItem.ScanListItem;
import com.selveno.domain.models.stock.scanAndStockTruck.JobItem;
import com.selveno.domain.models.stock.scanAndStockTruck.JobStockList;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Builds scan request payloads.
 */
public class ScanRequestBuilder {

    /** Returns the current date/time formatted for display. */
    public static String getCurrentDateText(Activity context) {
        return AppUtils.formatCalendarDateTime(context, Calendar.getInstance());
    }

    /** Adds the job item to the list only if it has a non-zero job item id or a positive quantity. */
    private static void addIfValid(ScanListItem scanListItem, List<JobItem> jobItems, JobItem jobItem) {
        // An item with no job item id (0) is kept only if orderQty is at least 1, e.g. id 0 with
        // qty 0 is dropped. An item with an id is always kept, even with qty 0.
        if (jobItem.jobItemId == 0) {
            if (jobItem.qty > 0) jobItems.add(jobItem);
        } else {
            jobItems.add(jobItem);
        }
    }

    /** Builds a JobStockList from a pending job and collected scan items. */
    @NonNull
    public static JobStockList buildPendingJobRequest(PendingJob pendingJob, List<ScanListItem> scannedItems) {
        JobStockList json = new JobStockList();
        json.jobId = pendingJob.jobId;
        json.listId = pendingJob.listId;
        // The request carries the pending job's own timestamp and date. scanDate and scanTimestamp
        // stay unset, unlike in buildSingleScanRequest.
        json.jobTimestamp = pendingJob.jobTimestamp;
        json.jobDate = pendingJob.jobDate;
        json.items = buildScanLines(scannedItems);
        return json;
    }

    /** Builds a JobStockList for a single scan submission. */
    @NonNull
    public static JobStockList buildSingleScanRequest(ScanListItem scanListItem, Integer jobId, Integer listId, Activity context) {
        JobStockList json = new JobStockList();
        if (jobId != null) {
            json.jobId = jobId;
        } else {
            // A null jobId is sent as 0. listId is copied as is, null included.
            json.jobId = 0;
        }
        json.listId = listId;
        json.scanDate = getCurrentDateText(context);
        json.scanTimestamp = AppUtils.formatIsoCalendar(context, Calendar.getInstance());
        json.items = buildScanLines(new ArrayList<>(Arrays.asList(scanListItem)));
        return json;
    }

    /**
     * Converts a list of ScanListItems into a list of JobItems.
     * When more than one item is present, only items with an empty label that pass addIfValid are included;
     * a single item is always included.
     */
    public static List<JobItem> buildScanLines(List<ScanListItem> scannedItems) {
        List<JobItem> tempItemsList = new ArrayList<>();
        // Throws on an empty list, because the else branch reads index 0. A label that is null in
        // the multi-item path throws too.
        if (scannedItems.size() > 1) {
            for (ScanListItem scanListItem : scannedItems) {
                if (scanListItem.label.isEmpty()) {
                    JobItem jobItem = new JobItem();
                    // Null jobItemId and jobOrderQty become 0, which addIfValid then treats as "no
                    // id" and "no quantity".
                    jobItem.jobItemId = scanListItem.jobItemId != null ? scanListItem.jobItemId : 0;
                    jobItem.parentListId = scanListItem.listId;
                    jobItem.parentListItemId = scanListItem.listItemId;
                    jobItem.qty = scanListItem.jobOrderQty != null ? scanListItem.jobOrderQty : 0;
                    addIfValid(scanListItem, tempItemsList, jobItem);
                }
            }
        } else {
            // The single item skips both the label filter and addIfValid, so it is sent even with
            // id 0 and qty 0.
            ScanListItem scanListItem = scannedItems.get(0);
            JobItem jobItem = new JobItem();
            jobItem.jobItemId = scanListItem.jobItemId != null ? scanListItem.jobItemId : 0;
            jobItem.parentListId = scanListItem.listId;
            jobItem.parentListItemId = scanListItem.listItemId;
            jobItem.qty = scanListItem.jobOrderQty != null ? scanListItem.jobOrderQty : 0;
            tempItemsList.add(jobItem);
        }
        return tempItemsList;
    }
}
