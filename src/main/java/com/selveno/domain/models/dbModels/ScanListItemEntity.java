package com.selveno.domain.models.dbModels;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room row of the ScanListItemEntity table that AppDataBase_Impl creates: an item's counted and
 * ordered quantities in one list.
 */
@Entity
public class ScanListItemEntity {
    @PrimaryKey
    public int itemId;
    @ColumnInfo(name = "count_qty")
    public int countQty;
    @ColumnInfo(name = "order_qty")
    public int orderQty;
    @ColumnInfo(name = "list_id")
    public int listId;
}
