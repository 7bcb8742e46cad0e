/*
 * Holds one shared Room database over five entity tables. It is built on the first getAppDatabase
 * call and reused after that. With schema version 6 and the destructive fallback, an on-device
 * schema that has no migration path is dropped and recreated empty.
 */
package com.rensafen.android.operation.dal.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rensafen.android.operation.models.entities.Locations;
import com.rensafen.android.operation.models.entities.Regions;
import com.rensafen.android.operation.models.entities.Tracker;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.entities.Warehouses;

@Database(entities = {UserInfo.class, Warehouses.class, Locations.class, Regions.class, Tracker.class}, version = 6, exportSchema = false)

public abstract class RensafenDatabase extends RoomDatabase {
    public abstract UserInfoDao userDao();
    private static RensafenDatabase INSTANCE = null;

    // The method is synchronized so two threads making the first call cannot each build a
    // database; once INSTANCE is set, the context passed on later calls is ignored.
    public static synchronized RensafenDatabase getAppDatabase(Context context) {

        if(INSTANCE == null) {
            INSTANCE =
                    Room.databaseBuilder(context, RensafenDatabase.class, "rensafen_agent_db")
                            .allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return INSTANCE;
    }
}
