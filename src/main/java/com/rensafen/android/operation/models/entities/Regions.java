/*
 * Room table of regions with public fields, which Room reads and writes directly without getters
 * or setters.
 */
package com.rensafen.android.operation.models.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A table of the schema that no DAO reads or writes yet.
 */
@Entity(indices = {@Index(value = {"region_id"}, unique = true)})
public class Regions {
    // Local key assigned by Room when 0 on insert; region_id is the server key and is unique, so a
    // repeated region_id conflicts on insert.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "region_id")
    public String regionId;

    @ColumnInfo(name = "city_id")
    public String cityId;

    @ColumnInfo(name = "activation_id")
    public String activationId;

    public String code;

    public String name;

    public Boolean status;

    @ColumnInfo(name = "created_at")
    public String createdAt;

    @ColumnInfo(name = "updated_at")
    public String updatedAt;
}
