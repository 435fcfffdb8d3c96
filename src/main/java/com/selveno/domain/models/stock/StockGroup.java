/*
 * Holds the per-supplier state of a summary list. The key, item count and product numbers are
 * fixed at construction, while the supplier, account, branch, list name, note, comment and
 * selection counts are editable. A running price total is pushed to subscribers through
 * totalChanges whenever setTotal or setTotalPrice runs. initialTotal keeps the value last given to
 * setTotalPrice.
 */
package com.selveno.domain.models.stock;

import java.util.List;

import rx.subjects.PublishSubject;

/**
 * The scanned items of one supplier in a summary list, with the supplier's account and branch,
 * the user's list name and note, and the running price total. totalChanges emits every new total.
 */
public class StockGroup {
    /**
     * A PublishSubject delivers only totals emitted after a subscriber attaches, so a subscriber
     * added after setTotalPrice must read getTotal for the current value.
     */
    public PublishSubject<Float> totalChanges = PublishSubject.create();
    private String supplierKey;
    private int itemCount;
    private List<String> productNumbers;
    private String supplierName;
    private String accountNumber;
    private String supplierId;
    private String branch;
    private String listName;
    private String note;
    private String comment;
    /**
     * setTotal changes only total, so after setTotalPrice(120f) then setTotal(95.5f), getTotal
     * returns 95.5 and getInitialTotal still returns 120.0.
     */
    private float total;
    private float initialTotal;
    /**
     * selectedCount starts as itemCount and unselectedCount at zero; the setters do not keep these
     * two in step with each other or with itemCount.
     */
    private int selectedCount;
    private int unselectedCount;

    /**
     * The supplier name starts as the key and every item starts selected.
     */
    public StockGroup(String supplierKey, int itemCount, List<String> productNumbers) {
        this.supplierKey = supplierKey;
        this.itemCount = itemCount;
        this.productNumbers = productNumbers;
        this.supplierName = supplierKey;
        this.selectedCount = itemCount;
    }

    public String getSupplierKey() {
        return supplierKey;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<String> getProductNumbers() {
        return productNumbers;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getTotal() {
        return total;
    }

    public float getInitialTotal() {
        return initialTotal;
    }

    /**
     * The priced total as loaded; later edits change the total but not this starting point.
     */
    public void setTotalPrice(float totalPrice) {
        this.initialTotal = totalPrice;
        // Routed through setTotal so the starting total is also emitted on totalChanges.
        setTotal(totalPrice);
    }

    public void setTotal(float total) {
        this.total = total;
        totalChanges.onNext(total);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getUnselectedCount() {
        return unselectedCount;
    }

    public void setUnselectedCount(int unselectedCount) {
        this.unselectedCount = unselectedCount;
    }
}
