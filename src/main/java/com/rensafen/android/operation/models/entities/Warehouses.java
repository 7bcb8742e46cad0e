/*
 * Room table of warehouses whose public fields Room maps directly; warehouseIsMobile and status
 * are Boolean objects, so a column may hold NULL as well as true or false.
 */
package com.rensafen.android.operation.models.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A table of the schema that no DAO reads or writes yet.
 */
@Entity(indices = {@Index(value = {"warehouse_id"}, unique = true)})
public class Warehouses {
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Unique index: inserting a second row with the same warehouse_id fails unless the insert
    // replaces or ignores conflicts.
    @ColumnInfo(name = "warehouse_id")
    public String warehouseId;

    @ColumnInfo(name = "region_id")
    public String regionId;

    public String code;

    public String name;

    @ColumnInfo(name = "warehouse_is_mobile")
    public Boolean warehouseIsMobile;

    public Boolean status;

    @ColumnInfo(name = "created_at")
    public String createdAt;

    @ColumnInfo(name = "updated_at")
    public String updatedAt;
}
