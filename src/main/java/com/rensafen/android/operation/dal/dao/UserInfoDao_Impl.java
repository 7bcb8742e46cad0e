/*
 * Stores one user record and that user's location rows in a Room SQLite database, and reads them
 * back. The user's nested warehouse, region and currency values are flattened into extra columns
 * of the single UserInfo table. Each write goes through an adapter or shared statement built once
 * in the constructor and runs in its own transaction. Each read takes the row with the lowest id.
 * getUser and getUsersInfo wrap that row in a UsersInfo, collect its user_id into a map and run a
 * second IN query on Locations to fill the matching list, all inside one transaction so both reads
 * see the same data; getUser does this behind LiveData that reruns when either table changes.
 */
package com.rensafen.android.operation.dal.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rensafen.android.operation.models.agents.Region;
import com.rensafen.android.operation.models.agents.Warehouse;
import com.rensafen.android.operation.models.entities.Locations;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.entities.UsersInfo;
import com.rensafen.android.operation.models.jwt.Currency;

import java.util.ArrayList;
import java.util.Set;

/**
 * Unchecked warnings are suppressed because the adapter fields below are declared with raw types
 * while each instance is created with a concrete entity type.
 */
@SuppressWarnings("unchecked")
public final class UserInfoDao_Impl implements UserInfoDao {
  /**
   * The database that every adapter, shared statement and query is bound to; it also supplies the
   * transactions, the background query executor and the invalidation tracker used by getUser.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole UserInfo, including its flattened warehouse, region and currency, as one
   * 30-column row; used only by insertUserInfo.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserInfo;

  /**
   * Writes one Locations row; used only by insertLocations.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocations;

  /**
   * Deletes a UserInfo row matched on its id alone; used only by deleteUser.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserInfo;

  /**
   * Rewrites every column of the UserInfo row whose id matches the entity's id; used only by
   * updateUser.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfo;

  /**
   * Shared statement that empties the UserInfo table; it is borrowed with acquire and handed back
   * with release on each call to deleteUsers.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUsers;

  /**
   * Shared statement that empties the Locations table, borrowed and returned the same way by
   * deleteLocations.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocations;

  /**
   * Only defines the SQL text and the binding code for each write; every adapter and shared
   * statement keeps the given database, so this DAO must be built with the database it will write
   * to.
   */
  public UserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Positions in the column list and in bind must stay in step: a column added to one without
    // the other shifts every later value into the wrong column.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite picks a fresh row id for a new user; for
        // example id 0 is stored under the next free key, while id 7 hits OR REPLACE and
        // overwrites the existing row 7.
        return "INSERT OR REPLACE INTO `UserInfo`(`id`,`user_id`,`email`,`name`,`phone_number`,`password`,`employee_id`,`access_token`,`expires_in`,`role`,`expiry_date`,`appVersion`,`warehouse_id`,`warehouse_region_id`,`warehouse_code`,`warehouse_name`,`warehouse_is_mobile`,`warehouse_status`,`warehouse_created_at`,`warehouse_updated_at`,`region_id`,`city_id`,`activation_id`,`region_code`,`region_name`,`region_status`,`region_created_at`,`region_updated_at`,`currency_id`,`currency_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // The id is a primitive and is always bound as a number; 0 is the value the nullif above
        // treats as "assign a new key".
        stmt.bindLong(1, value.getId());
        // Each nullable string is checked first because bindString on an Android SQLite statement
        // rejects null; a null field is stored as SQL NULL instead.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        if (value.getEmployeeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmployeeId());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAccessToken());
        }
        // expiresIn is a primitive long, so it needs no null check and a missing value is stored
        // as 0.
        stmt.bindLong(9, value.getExpiresIn());
        if (value.getRole() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRole());
        }
        if (value.getExpiryDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpiryDate());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAppVersion());
        }
        // The warehouse has no table of its own; its fields become columns 13 to 20 of the user
        // row.
        final Warehouse _tmpWarehouse = value.getWarehouse();
        if (_tmpWarehouse != null) {
          if (_tmpWarehouse.getWarehouseId() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpWarehouse.getWarehouseId());
          }
          if (_tmpWarehouse.getRegionId() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpWarehouse.getRegionId());
          }
          if (_tmpWarehouse.getCode() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpWarehouse.getCode());
          }
          if (_tmpWarehouse.getName() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpWarehouse.getName());
          }
          // The nullable Boolean is stored as 1, 0 or NULL so that all three states survive a
          // round trip; the read paths turn any non-zero value back into true.
          final Integer _tmp;
          if (_tmpWarehouse.getWarehouseIsMobile() == null) {
            _tmp = null;
          } else {
            _tmp = _tmpWarehouse.getWarehouseIsMobile() ? 1 : 0;
          }
          if (_tmp == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmp);
          }
          final Integer _tmp_1;
          if (_tmpWarehouse.getStatus() == null) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _tmpWarehouse.getStatus() ? 1 : 0;
          }
          if (_tmp_1 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindLong(18, _tmp_1);
          }
          if (_tmpWarehouse.getCreatedAt() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpWarehouse.getCreatedAt());
          }
          if (_tmpWarehouse.getUpdatedAt() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpWarehouse.getUpdatedAt());
          }
        } else {
          // With no warehouse all eight columns become NULL, which is exactly the case the read
          // paths treat as "no warehouse" and turn back into null.
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
        // The region is read through the public field rather than a getter; its fields fill
        // columns 21 to 28.
        final Region _tmpRegion = value.region;
        if (_tmpRegion != null) {
          if (_tmpRegion.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpRegion.getId());
          }
          if (_tmpRegion.getCityId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpRegion.getCityId());
          }
          if (_tmpRegion.getActivationId() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpRegion.getActivationId());
          }
          if (_tmpRegion.getCode() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpRegion.getCode());
          }
          if (_tmpRegion.getName() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpRegion.getName());
          }
          // Region status uses the same 1, 0 or NULL encoding as the warehouse flags.
          final Integer _tmp_2;
          if (_tmpRegion.getStatus() == null) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _tmpRegion.getStatus() ? 1 : 0;
          }
          if (_tmp_2 == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmp_2);
          }
          if (_tmpRegion.getCreatedAt() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpRegion.getCreatedAt());
          }
          if (_tmpRegion.getUpdatedAt() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpRegion.getUpdatedAt());
          }
        } else {
          // A missing region stores eight NULLs, which the readers turn back into a null Region.
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
        // Only two currency values are kept, in columns 29 and 30; a missing currency leaves both
        // NULL.
        final Currency _tmpCurrency = value.getCurrency();
        if (_tmpCurrency != null) {
          if (_tmpCurrency.getCurrency_id() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCurrency.getCurrency_id());
          }
          if (_tmpCurrency.getName() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpCurrency.getName());
          }
        } else {
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
      }
    };
    // Same scheme as the user insert: an id of 0 becomes NULL so a new key is assigned, and a
    // matching id replaces the existing row.
    this.__insertionAdapterOfLocations = new EntityInsertionAdapter<Locations>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Locations`(`id`,`user_id`,`location_id`,`region_id`,`code`,`name`,`status`,`created_at`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Locations value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRegionId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // The Boolean status becomes 1, 0 or NULL; the relation reader in the fetch method maps
        // non-zero back to true.
        final Integer _tmp;
        if (value.getStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedAt());
        }
      }
    };
    // Deletion matches on the primary key only, so the other fields of the passed UserInfo are
    // ignored and need not match the stored row.
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // An entity whose id matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT makes a constraint failure abort the statement instead of replacing another
    // row; no row is inserted when the id is not found.
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserInfo` SET `id` = ?,`user_id` = ?,`email` = ?,`name` = ?,`phone_number` = ?,`password` = ?,`employee_id` = ?,`access_token` = ?,`expires_in` = ?,`role` = ?,`expiry_date` = ?,`appVersion` = ?,`warehouse_id` = ?,`warehouse_region_id` = ?,`warehouse_code` = ?,`warehouse_name` = ?,`warehouse_is_mobile` = ?,`warehouse_status` = ?,`warehouse_created_at` = ?,`warehouse_updated_at` = ?,`region_id` = ?,`city_id` = ?,`activation_id` = ?,`region_code` = ?,`region_name` = ?,`region_status` = ?,`region_created_at` = ?,`region_updated_at` = ?,`currency_id` = ?,`currency_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Placeholder 1 sets the id column to the entity's own id, and placeholder 31 uses the
        // same value to find the row, so the key itself never changes.
        stmt.bindLong(1, value.getId());
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoneNumber());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        if (value.getEmployeeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmployeeId());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAccessToken());
        }
        stmt.bindLong(9, value.getExpiresIn());
        if (value.getRole() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRole());
        }
        if (value.getExpiryDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getExpiryDate());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAppVersion());
        }
        // The embedded warehouse, region and currency are bound exactly as in the insert adapter,
        // so both writers store these objects in the same layout.
        final Warehouse _tmpWarehouse = value.getWarehouse();
        if (_tmpWarehouse != null) {
          if (_tmpWarehouse.getWarehouseId() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpWarehouse.getWarehouseId());
          }
          if (_tmpWarehouse.getRegionId() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpWarehouse.getRegionId());
          }
          if (_tmpWarehouse.getCode() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpWarehouse.getCode());
          }
          if (_tmpWarehouse.getName() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpWarehouse.getName());
          }
          final Integer _tmp;
          if (_tmpWarehouse.getWarehouseIsMobile() == null) {
            _tmp = null;
          } else {
            _tmp = _tmpWarehouse.getWarehouseIsMobile() ? 1 : 0;
          }
          if (_tmp == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmp);
          }
          final Integer _tmp_1;
          if (_tmpWarehouse.getStatus() == null) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _tmpWarehouse.getStatus() ? 1 : 0;
          }
          if (_tmp_1 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindLong(18, _tmp_1);
          }
          if (_tmpWarehouse.getCreatedAt() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpWarehouse.getCreatedAt());
          }
          if (_tmpWarehouse.getUpdatedAt() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpWarehouse.getUpdatedAt());
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
        final Region _tmpRegion = value.region;
        if (_tmpRegion != null) {
          if (_tmpRegion.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpRegion.getId());
          }
          if (_tmpRegion.getCityId() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpRegion.getCityId());
          }
          if (_tmpRegion.getActivationId() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpRegion.getActivationId());
          }
          if (_tmpRegion.getCode() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpRegion.getCode());
          }
          if (_tmpRegion.getName() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpRegion.getName());
          }
          final Integer _tmp_2;
          if (_tmpRegion.getStatus() == null) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _tmpRegion.getStatus() ? 1 : 0;
          }
          if (_tmp_2 == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmp_2);
          }
          if (_tmpRegion.getCreatedAt() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpRegion.getCreatedAt());
          }
          if (_tmpRegion.getUpdatedAt() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpRegion.getUpdatedAt());
          }
        } else {
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
        final Currency _tmpCurrency = value.getCurrency();
        if (_tmpCurrency != null) {
          if (_tmpCurrency.getCurrency_id() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCurrency.getCurrency_id());
          }
          if (_tmpCurrency.getName() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpCurrency.getName());
          }
        } else {
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // This extra 31st value is the WHERE key; it sits after the 30 SET values because
        // placeholders are numbered left to right.
        stmt.bindLong(31, value.getId());
      }
    };
    this.__preparedStmtOfDeleteUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every user row is removed; Locations rows are left alone.
        final String _query = "DELETE FROM UserInfo";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every location row for every user; clearing both tables takes both deleteUsers
        // and deleteLocations.
        final String _query = "DELETE FROM Locations";
        return _query;
      }
    };
  }

  @Override
  public Long insertUserInfo(final UserInfo info) {
    __db.beginTransaction();
    try {
      // The primitive row id is boxed into the Long result on return.
      long _result = __insertionAdapterOfUserInfo.insertAndReturnId(info);
      // Marking success before returning means endTransaction in the finally block commits; if the
      // insert throws, the mark is skipped and the transaction is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertLocations(final Locations locations) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfLocations.insertAndReturnId(locations);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(final UserInfo info) {
    __db.beginTransaction();
    try {
      // handle runs the delete; the number of rows it affected is not passed on to the caller.
      __deletionAdapterOfUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final UserInfo info) {
    __db.beginTransaction();
    try {
      // An entity whose id is not in the table leaves the table unchanged; updateUser does not
      // insert it.
      __updateAdapterOfUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUsers() {
    // The statement is taken before the transaction starts and given back only after it ends, in
    // the finally block, so it returns to the shared pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUsers.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the row count, which is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUsers.release(_stmt);
    }
  }

  @Override
  public void deleteLocations() {
    // Same acquire, transaction and release order as deleteUsers, but applied to the Locations
    // table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocations.release(_stmt);
    }
  }

  @Override
  public LiveData<UsersInfo> getUser() {
    // ORDER BY id ASC with LIMIT 1 picks the smallest id; for example, with users 3 and 9 stored,
    // user 3 is returned.
    final String _sql = "SELECT * FROM UserInfo ORDER BY id ASC LIMIT 1";
    // The query object is acquired once and reused for every recomputation of this LiveData;
    // finalize below gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor, not on the thread that
    // calls getUser.
    return new ComputableLiveData<UsersInfo>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UsersInfo compute() {
        // The observer is created and registered on the first compute only; later runs reuse it,
        // so repeated recomputation does not register it again.
        if (_observer == null) {
          // Both tables are watched because the result mixes the user row with its location rows;
          // a change to either must refresh the value.
          _observer = new InvalidationTracker.Observer("Locations","UserInfo") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate marks the value stale and schedules compute again on the executor.
              invalidate();
            }
          };
          // A weak observer lets the tracker drop this observer once the LiveData is no longer
          // referenced, instead of keeping it alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The user query and the follow-up Locations query share this transaction, so a write
        // between them cannot leave the user and its locations out of step.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            // Maps each user_id key to the list that will receive its locations; lists are put in
            // empty here and filled later by the fetch method.
            final ArrayMap<String, ArrayList<Locations>> _collectionLocations = new ArrayMap<String, ArrayList<Locations>>();
            // getColumnIndexOrThrow fails fast if a column was renamed in the table but not here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employee_id");
            final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
            final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
            final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
            final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiry_date");
            final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("appVersion");
            final int _cursorIndexOfWarehouseId = _cursor.getColumnIndexOrThrow("warehouse_id");
            final int _cursorIndexOfWarehouseRegionId = _cursor.getColumnIndexOrThrow("warehouse_region_id");
            final int _cursorIndexOfWarehouseCode = _cursor.getColumnIndexOrThrow("warehouse_code");
            final int _cursorIndexOfWarehouseName = _cursor.getColumnIndexOrThrow("warehouse_name");
            final int _cursorIndexOfWarehouseIsMobile = _cursor.getColumnIndexOrThrow("warehouse_is_mobile");
            // The embedded columns get suffixed variable names (Status, Id_1, Name_1 and so on)
            // because warehouse and region share field names; each variable keeps the column named
            // in its own string.
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("warehouse_status");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("warehouse_created_at");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("warehouse_updated_at");
            final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("region_id");
            final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
            final int _cursorIndexOfActivationId = _cursor.getColumnIndexOrThrow("activation_id");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("region_code");
            final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("region_name");
            final int _cursorIndexOfStatus_1 = _cursor.getColumnIndexOrThrow("region_status");
            final int _cursorIndexOfCreatedAt_1 = _cursor.getColumnIndexOrThrow("region_created_at");
            final int _cursorIndexOfUpdatedAt_1 = _cursor.getColumnIndexOrThrow("region_updated_at");
            final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currency_id");
            final int _cursorIndexOfCurrencyName = _cursor.getColumnIndexOrThrow("currency_name");
            final UsersInfo _result;
            if(_cursor.moveToFirst()) {
              final UserInfo _tmpUserInfo;
              // The user object is left null only when every one of the 30 columns is NULL; a
              // single non-null column is enough to build it.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPhoneNumber) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfExpiresIn) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfExpiryDate) && _cursor.isNull(_cursorIndexOfAppVersion) && _cursor.isNull(_cursorIndexOfWarehouseId) && _cursor.isNull(_cursorIndexOfWarehouseRegionId) && _cursor.isNull(_cursorIndexOfWarehouseCode) && _cursor.isNull(_cursorIndexOfWarehouseName) && _cursor.isNull(_cursorIndexOfWarehouseIsMobile) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCityId) && _cursor.isNull(_cursorIndexOfActivationId) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfCreatedAt_1) && _cursor.isNull(_cursorIndexOfUpdatedAt_1) && _cursor.isNull(_cursorIndexOfCurrencyId) && _cursor.isNull(_cursorIndexOfCurrencyName))) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPhoneNumber;
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpEmployeeId;
                _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
                final String _tmpRole;
                _tmpRole = _cursor.getString(_cursorIndexOfRole);
                final Warehouse _tmpWarehouse;
                // Same rule for the warehouse: it is null only if all eight of its columns are
                // NULL, otherwise it is built with NULL columns left as null fields.
                if (! (_cursor.isNull(_cursorIndexOfWarehouseId) && _cursor.isNull(_cursorIndexOfWarehouseRegionId) && _cursor.isNull(_cursorIndexOfWarehouseCode) && _cursor.isNull(_cursorIndexOfWarehouseName) && _cursor.isNull(_cursorIndexOfWarehouseIsMobile) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt))) {
                  _tmpWarehouse = new Warehouse();
                  _tmpWarehouse.setWarehouseId(_cursor.getString(_cursorIndexOfWarehouseId));
                  _tmpWarehouse.setRegionId(_cursor.getString(_cursorIndexOfWarehouseRegionId));
                  _tmpWarehouse.setCode(_cursor.getString(_cursorIndexOfWarehouseCode));
                  _tmpWarehouse.setName(_cursor.getString(_cursorIndexOfWarehouseName));
                  // NULL stays null, any non-zero integer becomes true and 0 becomes false; for
                  // example a stored 2 reads back as true.
                  final Integer _tmp;
                  if (_cursor.isNull(_cursorIndexOfWarehouseIsMobile)) {
                    _tmp = null;
                  } else {
                    _tmp = _cursor.getInt(_cursorIndexOfWarehouseIsMobile);
                  }
                  final Boolean _tmp_1;
                  if (_tmp == null) {
                    _tmp_1 = null;
                  } else {
                    _tmp_1 = _tmp != 0;
                  }
                  _tmpWarehouse.setWarehouseIsMobile(_tmp_1);
                  final Integer _tmp_2;
                  if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmp_2 = null;
                  } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
                  }
                  final Boolean _tmp_3;
                  if (_tmp_2 == null) {
                    _tmp_3 = null;
                  } else {
                    _tmp_3 = _tmp_2 != 0;
                  }
                  _tmpWarehouse.setStatus(_tmp_3);
                  _tmpWarehouse.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                  _tmpWarehouse.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt));
                }  else  {
                  _tmpWarehouse = null;
                }
                final Region _tmpRegion;
                // The region is rebuilt from columns 21 to 28 under the same all-NULL rule.
                if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCityId) && _cursor.isNull(_cursorIndexOfActivationId) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfCreatedAt_1) && _cursor.isNull(_cursorIndexOfUpdatedAt_1))) {
                  _tmpRegion = new Region();
                  _tmpRegion.setId(_cursor.getString(_cursorIndexOfId_1));
                  _tmpRegion.setCityId(_cursor.getString(_cursorIndexOfCityId));
                  _tmpRegion.setActivationId(_cursor.getString(_cursorIndexOfActivationId));
                  _tmpRegion.setCode(_cursor.getString(_cursorIndexOfCode));
                  _tmpRegion.setName(_cursor.getString(_cursorIndexOfName_1));
                  final Integer _tmp_4;
                  if (_cursor.isNull(_cursorIndexOfStatus_1)) {
                    _tmp_4 = null;
                  } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfStatus_1);
                  }
                  final Boolean _tmp_5;
                  if (_tmp_4 == null) {
                    _tmp_5 = null;
                  } else {
                    _tmp_5 = _tmp_4 != 0;
                  }
                  _tmpRegion.setStatus(_tmp_5);
                  _tmpRegion.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt_1));
                  _tmpRegion.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt_1));
                }  else  {
                  _tmpRegion = null;
                }
                final Currency _tmpCurrency;
                // The currency is rebuilt only if at least one of its two columns holds a value.
                if (! (_cursor.isNull(_cursorIndexOfCurrencyId) && _cursor.isNull(_cursorIndexOfCurrencyName))) {
                  _tmpCurrency = new Currency();
                  _tmpCurrency.setCurrency_id(_cursor.getString(_cursorIndexOfCurrencyId));
                  _tmpCurrency.setName(_cursor.getString(_cursorIndexOfCurrencyName));
                }  else  {
                  _tmpCurrency = null;
                }
                // The constructor takes ten values; id, access token, expiresIn, expiry date and
                // app version are not among them and are set right after.
                _tmpUserInfo = new UserInfo(_tmpUserId,_tmpEmail,_tmpName,_tmpPhoneNumber,_tmpPassword,_tmpEmployeeId,_tmpWarehouse,_tmpRegion,_tmpCurrency,_tmpRole);
                _tmpUserInfo.setId(_cursor.getInt(_cursorIndexOfId));
                _tmpUserInfo.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
                // A NULL in expires_in is read through getLong and never becomes null, since the
                // setter takes a primitive.
                _tmpUserInfo.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
                _tmpUserInfo.setExpiryDate(_cursor.getString(_cursorIndexOfExpiryDate));
                _tmpUserInfo.setAppVersion(_cursor.getString(_cursorIndexOfAppVersion));
              }
              else {
                _tmpUserInfo = null;
              }
              // A UsersInfo is created whenever a row exists, even when its userInfo ends up null.
              _result = new UsersInfo();
              final String _tmpKey;
              // Locations are attached only when the row has a user_id; with a NULL user_id no key
              // is added, the fetch method has nothing to query, and locations is left unset here.
              if (! _cursor.isNull(_cursorIndexOfUserId)) {
                _tmpKey = _cursor.getString(_cursorIndexOfUserId);
                // The lookup lets rows with the same key share one list; with LIMIT 1 the map is
                // empty at this point, so a new list is created and stored.
                ArrayList<Locations> _tmpLocationsCollection = _collectionLocations.get(_tmpKey);
                if (_tmpLocationsCollection == null) {
                  _tmpLocationsCollection = new ArrayList<Locations>();
                  _collectionLocations.put(_tmpKey, _tmpLocationsCollection);
                }
                // The result holds the same list object that is stored in the map, so the rows the
                // fetch method adds later appear in the result without copying.
                _result.locations = _tmpLocationsCollection;
              }
              _result.userInfo = _tmpUserInfo;
            }  else  {
              // No row at all gives a null value; the map stays empty and the fetch below returns
              // without querying.
              _result = null;
            }
            // Runs the second query and fills the lists in place; this must happen before the
            // transaction is marked successful and before the result is returned.
            __fetchRelationshipLocationsAscomRensafenAndroidOperationModelsEntitiesLocations(_collectionLocations);
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // The shared query object is released only when this computation object is garbage
        // collected, since every recomputation needs it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public UserInfo getCurrentUser() {
    final String _sql = "SELECT * FROM UserInfo ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs on the calling thread with no explicit transaction, because only one query is made.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employee_id");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiry_date");
      final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("appVersion");
      final int _cursorIndexOfWarehouseId = _cursor.getColumnIndexOrThrow("warehouse_id");
      final int _cursorIndexOfWarehouseRegionId = _cursor.getColumnIndexOrThrow("warehouse_region_id");
      final int _cursorIndexOfWarehouseCode = _cursor.getColumnIndexOrThrow("warehouse_code");
      final int _cursorIndexOfWarehouseName = _cursor.getColumnIndexOrThrow("warehouse_name");
      final int _cursorIndexOfWarehouseIsMobile = _cursor.getColumnIndexOrThrow("warehouse_is_mobile");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("warehouse_status");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("warehouse_created_at");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("warehouse_updated_at");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("region_id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfActivationId = _cursor.getColumnIndexOrThrow("activation_id");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("region_code");
      final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("region_name");
      final int _cursorIndexOfStatus_1 = _cursor.getColumnIndexOrThrow("region_status");
      final int _cursorIndexOfCreatedAt_1 = _cursor.getColumnIndexOrThrow("region_created_at");
      final int _cursorIndexOfUpdatedAt_1 = _cursor.getColumnIndexOrThrow("region_updated_at");
      final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currency_id");
      final int _cursorIndexOfCurrencyName = _cursor.getColumnIndexOrThrow("currency_name");
      final UserInfo _result;
      // Unlike the UsersInfo readers, there is no all-column NULL check here: any row found
      // produces a UserInfo.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpEmployeeId;
        _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final Warehouse _tmpWarehouse;
        // Embedded objects follow the same rule as in getUser: null only if all of their columns
        // are NULL.
        if (! (_cursor.isNull(_cursorIndexOfWarehouseId) && _cursor.isNull(_cursorIndexOfWarehouseRegionId) && _cursor.isNull(_cursorIndexOfWarehouseCode) && _cursor.isNull(_cursorIndexOfWarehouseName) && _cursor.isNull(_cursorIndexOfWarehouseIsMobile) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt))) {
          _tmpWarehouse = new Warehouse();
          _tmpWarehouse.setWarehouseId(_cursor.getString(_cursorIndexOfWarehouseId));
          _tmpWarehouse.setRegionId(_cursor.getString(_cursorIndexOfWarehouseRegionId));
          _tmpWarehouse.setCode(_cursor.getString(_cursorIndexOfWarehouseCode));
          _tmpWarehouse.setName(_cursor.getString(_cursorIndexOfWarehouseName));
          final Integer _tmp;
          // NULL, 0 and non-zero map to null, false and true, as in the other readers.
          if (_cursor.isNull(_cursorIndexOfWarehouseIsMobile)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfWarehouseIsMobile);
          }
          final Boolean _tmp_1;
          if (_tmp == null) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _tmp != 0;
          }
          _tmpWarehouse.setWarehouseIsMobile(_tmp_1);
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
          }
          final Boolean _tmp_3;
          if (_tmp_2 == null) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _tmp_2 != 0;
          }
          _tmpWarehouse.setStatus(_tmp_3);
          _tmpWarehouse.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
          _tmpWarehouse.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt));
        }  else  {
          _tmpWarehouse = null;
        }
        final Region _tmpRegion;
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCityId) && _cursor.isNull(_cursorIndexOfActivationId) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfCreatedAt_1) && _cursor.isNull(_cursorIndexOfUpdatedAt_1))) {
          _tmpRegion = new Region();
          _tmpRegion.setId(_cursor.getString(_cursorIndexOfId_1));
          _tmpRegion.setCityId(_cursor.getString(_cursorIndexOfCityId));
          _tmpRegion.setActivationId(_cursor.getString(_cursorIndexOfActivationId));
          _tmpRegion.setCode(_cursor.getString(_cursorIndexOfCode));
          _tmpRegion.setName(_cursor.getString(_cursorIndexOfName_1));
          final Integer _tmp_4;
          if (_cursor.isNull(_cursorIndexOfStatus_1)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getInt(_cursorIndexOfStatus_1);
          }
          final Boolean _tmp_5;
          if (_tmp_4 == null) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _tmp_4 != 0;
          }
          _tmpRegion.setStatus(_tmp_5);
          _tmpRegion.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt_1));
          _tmpRegion.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt_1));
        }  else  {
          _tmpRegion = null;
        }
        final Currency _tmpCurrency;
        if (! (_cursor.isNull(_cursorIndexOfCurrencyId) && _cursor.isNull(_cursorIndexOfCurrencyName))) {
          _tmpCurrency = new Currency();
          _tmpCurrency.setCurrency_id(_cursor.getString(_cursorIndexOfCurrencyId));
          _tmpCurrency.setName(_cursor.getString(_cursorIndexOfCurrencyName));
        }  else  {
          _tmpCurrency = null;
        }
        // Built the same way as in getUser, with id, token, expiry fields and app version set
        // after the constructor.
        _result = new UserInfo(_tmpUserId,_tmpEmail,_tmpName,_tmpPhoneNumber,_tmpPassword,_tmpEmployeeId,_tmpWarehouse,_tmpRegion,_tmpCurrency,_tmpRole);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
        _result.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
        _result.setExpiryDate(_cursor.getString(_cursorIndexOfExpiryDate));
        _result.setAppVersion(_cursor.getString(_cursorIndexOfAppVersion));
      }
      else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released right after use because this method, unlike getUser, runs it
      // only once.
      _statement.release();
    }
  }

  @Override
  public UsersInfo getUsersInfo() {
    final String _sql = "SELECT * FROM UserInfo ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The transaction spans the user query and the Locations query so both see the same data.
    __db.beginTransaction();
    try {
      final Cursor _cursor = __db.query(_statement);
      try {
        // Key-to-list map that the fetch method fills after the user row is read.
        final ArrayMap<String, ArrayList<Locations>> _collectionLocations = new ArrayMap<String, ArrayList<Locations>>();
        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
        final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
        final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
        final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
        final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
        final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
        final int _cursorIndexOfEmployeeId = _cursor.getColumnIndexOrThrow("employee_id");
        final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
        final int _cursorIndexOfExpiresIn = _cursor.getColumnIndexOrThrow("expires_in");
        final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
        final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiry_date");
        final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("appVersion");
        final int _cursorIndexOfWarehouseId = _cursor.getColumnIndexOrThrow("warehouse_id");
        final int _cursorIndexOfWarehouseRegionId = _cursor.getColumnIndexOrThrow("warehouse_region_id");
        final int _cursorIndexOfWarehouseCode = _cursor.getColumnIndexOrThrow("warehouse_code");
        final int _cursorIndexOfWarehouseName = _cursor.getColumnIndexOrThrow("warehouse_name");
        final int _cursorIndexOfWarehouseIsMobile = _cursor.getColumnIndexOrThrow("warehouse_is_mobile");
        final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("warehouse_status");
        final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("warehouse_created_at");
        final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("warehouse_updated_at");
        final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("region_id");
        final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
        final int _cursorIndexOfActivationId = _cursor.getColumnIndexOrThrow("activation_id");
        final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("region_code");
        final int _cursorIndexOfName_1 = _cursor.getColumnIndexOrThrow("region_name");
        final int _cursorIndexOfStatus_1 = _cursor.getColumnIndexOrThrow("region_status");
        final int _cursorIndexOfCreatedAt_1 = _cursor.getColumnIndexOrThrow("region_created_at");
        final int _cursorIndexOfUpdatedAt_1 = _cursor.getColumnIndexOrThrow("region_updated_at");
        final int _cursorIndexOfCurrencyId = _cursor.getColumnIndexOrThrow("currency_id");
        final int _cursorIndexOfCurrencyName = _cursor.getColumnIndexOrThrow("currency_name");
        final UsersInfo _result;
        if(_cursor.moveToFirst()) {
          final UserInfo _tmpUserInfo;
          // UserInfo stays null only if all 30 columns are NULL.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPhoneNumber) && _cursor.isNull(_cursorIndexOfPassword) && _cursor.isNull(_cursorIndexOfEmployeeId) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfExpiresIn) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfExpiryDate) && _cursor.isNull(_cursorIndexOfAppVersion) && _cursor.isNull(_cursorIndexOfWarehouseId) && _cursor.isNull(_cursorIndexOfWarehouseRegionId) && _cursor.isNull(_cursorIndexOfWarehouseCode) && _cursor.isNull(_cursorIndexOfWarehouseName) && _cursor.isNull(_cursorIndexOfWarehouseIsMobile) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCityId) && _cursor.isNull(_cursorIndexOfActivationId) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfCreatedAt_1) && _cursor.isNull(_cursorIndexOfUpdatedAt_1) && _cursor.isNull(_cursorIndexOfCurrencyId) && _cursor.isNull(_cursorIndexOfCurrencyName))) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            final String _tmpEmployeeId;
            _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final Warehouse _tmpWarehouse;
            // Warehouse, region and currency below are rebuilt with the same all-NULL rules as in
            // getUser.
            if (! (_cursor.isNull(_cursorIndexOfWarehouseId) && _cursor.isNull(_cursorIndexOfWarehouseRegionId) && _cursor.isNull(_cursorIndexOfWarehouseCode) && _cursor.isNull(_cursorIndexOfWarehouseName) && _cursor.isNull(_cursorIndexOfWarehouseIsMobile) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt))) {
              _tmpWarehouse = new Warehouse();
              _tmpWarehouse.setWarehouseId(_cursor.getString(_cursorIndexOfWarehouseId));
              _tmpWarehouse.setRegionId(_cursor.getString(_cursorIndexOfWarehouseRegionId));
              _tmpWarehouse.setCode(_cursor.getString(_cursorIndexOfWarehouseCode));
              _tmpWarehouse.setName(_cursor.getString(_cursorIndexOfWarehouseName));
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfWarehouseIsMobile)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfWarehouseIsMobile);
              }
              final Boolean _tmp_1;
              if (_tmp == null) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _tmp != 0;
              }
              _tmpWarehouse.setWarehouseIsMobile(_tmp_1);
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
              }
              final Boolean _tmp_3;
              if (_tmp_2 == null) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _tmp_2 != 0;
              }
              _tmpWarehouse.setStatus(_tmp_3);
              _tmpWarehouse.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
              _tmpWarehouse.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt));
            }  else  {
              _tmpWarehouse = null;
            }
            final Region _tmpRegion;
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfCityId) && _cursor.isNull(_cursorIndexOfActivationId) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfName_1) && _cursor.isNull(_cursorIndexOfStatus_1) && _cursor.isNull(_cursorIndexOfCreatedAt_1) && _cursor.isNull(_cursorIndexOfUpdatedAt_1))) {
              _tmpRegion = new Region();
              _tmpRegion.setId(_cursor.getString(_cursorIndexOfId_1));
              _tmpRegion.setCityId(_cursor.getString(_cursorIndexOfCityId));
              _tmpRegion.setActivationId(_cursor.getString(_cursorIndexOfActivationId));
              _tmpRegion.setCode(_cursor.getString(_cursorIndexOfCode));
              _tmpRegion.setName(_cursor.getString(_cursorIndexOfName_1));
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfStatus_1)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfStatus_1);
              }
              final Boolean _tmp_5;
              if (_tmp_4 == null) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _tmp_4 != 0;
              }
              _tmpRegion.setStatus(_tmp_5);
              _tmpRegion.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt_1));
              _tmpRegion.setUpdatedAt(_cursor.getString(_cursorIndexOfUpdatedAt_1));
            }  else  {
              _tmpRegion = null;
            }
            final Currency _tmpCurrency;
            if (! (_cursor.isNull(_cursorIndexOfCurrencyId) && _cursor.isNull(_cursorIndexOfCurrencyName))) {
              _tmpCurrency = new Currency();
              _tmpCurrency.setCurrency_id(_cursor.getString(_cursorIndexOfCurrencyId));
              _tmpCurrency.setName(_cursor.getString(_cursorIndexOfCurrencyName));
            }  else  {
              _tmpCurrency = null;
            }
            // Ten constructor arguments; the remaining five fields are set by the calls that
            // follow.
            _tmpUserInfo = new UserInfo(_tmpUserId,_tmpEmail,_tmpName,_tmpPhoneNumber,_tmpPassword,_tmpEmployeeId,_tmpWarehouse,_tmpRegion,_tmpCurrency,_tmpRole);
            _tmpUserInfo.setId(_cursor.getInt(_cursorIndexOfId));
            _tmpUserInfo.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
            _tmpUserInfo.setExpiresIn(_cursor.getLong(_cursorIndexOfExpiresIn));
            _tmpUserInfo.setExpiryDate(_cursor.getString(_cursorIndexOfExpiryDate));
            _tmpUserInfo.setAppVersion(_cursor.getString(_cursorIndexOfAppVersion));
          }
          else {
            _tmpUserInfo = null;
          }
          // The wrapper exists whenever a row was found, even if its userInfo is null.
          _result = new UsersInfo();
          final String _tmpKey;
          // A NULL user_id means no key, no query and no locations list set on the result.
          if (! _cursor.isNull(_cursorIndexOfUserId)) {
            _tmpKey = _cursor.getString(_cursorIndexOfUserId);
            ArrayList<Locations> _tmpLocationsCollection = _collectionLocations.get(_tmpKey);
            if (_tmpLocationsCollection == null) {
              _tmpLocationsCollection = new ArrayList<Locations>();
              _collectionLocations.put(_tmpKey, _tmpLocationsCollection);
            }
            // Shares the list object with the map so the fetch below fills the result directly.
            _result.locations = _tmpLocationsCollection;
          }
          _result.userInfo = _tmpUserInfo;
        }  else  {
          _result = null;
        }
        // Must run before setTransactionSuccessful so the location rows are read inside the same
        // transaction as the user row.
        __fetchRelationshipLocationsAscomRensafenAndroidOperationModelsEntitiesLocations(_collectionLocations);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Released right after use because this query object serves only this call.
        _statement.release();
      }
    } finally {
      // Ends the transaction whether or not the reads succeeded; it commits only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  /**
   * Adds to each list in the map the Locations rows whose user_id equals that list's key; it
   * returns nothing and changes only the lists already in the map.
   */
  private void __fetchRelationshipLocationsAscomRensafenAndroidOperationModelsEntitiesLocations(
      final ArrayMap<String, ArrayList<Locations>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map means there is no key to match, so no query is run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches that fit SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Keys are copied into batches of at most the bind limit and each batch goes through this
      // same method; for example, with a limit of 999, 2000 keys become batches of 999, 999 and 2.
      ArrayMap<String, ArrayList<Locations>> _tmpInnerMap = new ArrayMap<String, ArrayList<Locations>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt and valueAt walk the map by index; the values are the same list objects, so rows
        // added while handling a batch land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _tmpIndex++;
        _mapIndex++;
        // A full batch is queried at once and a new map is started, since the old map now belongs
        // to the finished batch.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipLocationsAscomRensafenAndroidOperationModelsEntitiesLocations(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Locations>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partly filled batch, such as the 2 keys left over in the example above.
      if(_tmpIndex > 0) {
        __fetchRelationshipLocationsAscomRensafenAndroidOperationModelsEntitiesLocations(_tmpInnerMap);
      }
      // Returns so that the unbatched query below never runs with more parameters than the limit.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // One placeholder per key is added between the brackets; for 3 keys the clause becomes IN
    // (?,?,?).
    _stringBuilder.append("SELECT `id`,`user_id`,`location_id`,`region_id`,`code`,`name`,`status`,`created_at`,`updated_at` FROM `Locations` WHERE `user_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The key placeholders are the only parameters, so the count equals the number of keys.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      // A null key is bound as NULL; an IN test against NULL matches no row, so that key's list
      // stays empty.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // This query runs inside the caller's transaction, so it sees the same data as the user query.
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing; if the key column were missing, the lists
      // would simply stay empty.
      final int _itemKeyIndex = _cursor.getColumnIndex("user_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("location_id");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("region_id");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
      // The query has no ORDER BY, so the rows, and therefore each list, come in whatever order
      // SQLite returns them.
      while(_cursor.moveToNext()) {
        // Rows with a NULL user_id cannot be matched to a key and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows whose key has no list in this map are skipped.
          final ArrayList<Locations> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Locations _item_1;
            _item_1 = new Locations();
            final int _tmpId;
            // Each Locations object is built empty and then filled column by column through its
            // setters.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _item_1.setUserId(_tmpUserId);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            _item_1.setLocationId(_tmpLocationId);
            final String _tmpRegionId;
            _tmpRegionId = _cursor.getString(_cursorIndexOfRegionId);
            _item_1.setRegionId(_tmpRegionId);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item_1.setCode(_tmpCode);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final Integer _tmpStatus;
            // NULL, 0 and non-zero status become null, false and true, matching the 1, 0 or NULL
            // written by the insert adapter.
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final Boolean _tmp;
            if (_tmpStatus == null) {
              _tmp = null;
            } else {
              _tmp = _tmpStatus != 0;
            }
            _item_1.setStatus(_tmp);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            _item_1.setCreatedAt(_tmpCreatedAt);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item_1.setUpdatedAt(_tmpUpdatedAt);
            // The new row is appended to the shared list, so it shows up in the UsersInfo that
            // holds this list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed even if reading a row throws, including on the early return when the
      // key column is missing.
      _cursor.close();
    }
  }
}
