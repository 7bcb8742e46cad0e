/*
 * Declares the Room operations on the UserInfo and Locations tables. Inserts replace any row that
 * clashes on a unique index, there are single-user delete and update methods plus bulk deletes,
 * and three reads return only the UserInfo row with the highest id.
 */
package com.rensafen.android.operation.dal.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.rensafen.android.operation.models.entities.Locations;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.entities.UsersInfo;

@Dao
public interface UserInfoDao {
    //User Info
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertUserInfo(UserInfo userInfo);

    @Delete
    void deleteUser(UserInfo userInfo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateUser(UserInfo userInfo);

    /**
     * The LiveData re-runs this query whenever UserInfo changes and emits null while the table is
     * empty.
     */
    @Transaction
    @Query("SELECT * FROM UserInfo ORDER BY id Desc Limit 1")
    LiveData<UsersInfo> getUser();

    @Transaction
    @Query("SELECT * FROM UserInfo ORDER BY id Desc Limit 1")
    UsersInfo getUsersInfo();

    /**
     * This returns null when UserInfo has no rows and runs on the calling thread.
     */
    @Query("SELECT * FROM UserInfo ORDER BY id Desc Limit 1")
    UserInfo getCurrentUser();

    @Query("DELETE FROM UserInfo")
    void deleteUsers();

    //Location Info
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    Long insertLocations(Locations locations);
    @Query("DELETE FROM Locations")
    void deleteLocations();
}
