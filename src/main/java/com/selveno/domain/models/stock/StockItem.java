/*
 * Wraps one row of a stock order list with a CartItemType telling which payload applies. The
 * constructor takes every field at once and no setter changes them afterwards, so the label, order
 * or rorItem that fits the row type is passed and the unused ones can be null.
 */
package com.selveno.domain.models.stock;

import com.selveno.domain.models.orders.ExpressOrder;

import app.model.enums.CartItemType;

/**
 * One row of a stock order list: a completed replenishment line, an order, or a label row.
 */
public class StockItem {
    private long id;
    private CartItemType type;
    private String label;
    private ExpressOrder order;
    private RorCompletedItem rorItem;

    public StockItem(long id, CartItemType type, String label, ExpressOrder order, RorCompletedItem rorItem) {
        this.id = id;
        this.type = type;
        this.label = label;
        this.order = order;
        this.rorItem = rorItem;
    }

    public long getId() {
        return id;
    }

    public CartItemType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public ExpressOrder getOrder() {
        return order;
    }

    public RorCompletedItem getRorItem() {
        return rorItem;
    }
}
