/*
 * Implements ClaimDao over a RoomDatabase with three statement adapters and a cursor loop. Each
 * Claim maps to one row: two numeric columns and seven text columns, which ClaimJsonConverter
 * turns to and from the object fields. The constructor builds the insert, delete and update
 * adapters once. Each write method runs its adapter inside its own transaction, and getAllClaims
 * reads every row back through the converter's matching to-methods.
 */
package app.store.claim;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selveno.domain.models.claims.Claim;

import java.util.ArrayList;
import java.util.List;

import app.domain.core.storage.converter.ClaimJsonConverter;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClaimDaoImpl implements ClaimDao {
  // The database shared by every adapter and query; its transactions wrap each write.
  private final RoomDatabase __db;

  // Binds all nine columns for insertClaim.
  private final EntityInsertionAdapter<Claim> __insertionAdapterOfClaim;

  // Binds only idPrimaryKey for deleteClaim.
  private final EntityDeletionOrUpdateAdapter<Claim> __deletionAdapterOfClaim;

  // Binds nine SET values plus the key again for the WHERE clause of updateClaim.
  private final EntityDeletionOrUpdateAdapter<Claim> __updateAdapterOfClaim;

  public ClaimDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClaim = new EntityInsertionAdapter<Claim>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and throw, and the transaction
        // in insertClaim then rolls back. The placeholder order must match bind indices 1 to 9
        // below.
        return "INSERT OR ABORT INTO `Claim` (`idPrimaryKey`,`claimId`,`serviceDetails`,`unitDetails`,`generalDetails`,`customerDetails`,`claimDetails`,`partsDetailsList`,`furnaceDetails`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Claim value) {
        // A null key is bound as SQL NULL, not as 0.
        if (value.idPrimaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idPrimaryKey);
        }
        if (value.claimId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.claimId);
        }
        final String _tmp;
        // Each nested object is stored as the String the converter returns. A null result becomes
        // a NULL column, and getAllClaims later passes that null back to the matching to-method.
        _tmp = ClaimJsonConverter.fromServiceDetails(value.serviceDetails);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ClaimJsonConverter.fromUnitDetails(value.unitDetails);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = ClaimJsonConverter.fromGeneralDetails(value.generalDetails);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ClaimJsonConverter.fromCustomerDetails(value.customerDetails);
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = ClaimJsonConverter.fromClaimDetails(value.claimDetails);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = ClaimJsonConverter.fromPartsDetailsList(value.partsDetailsList);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ClaimJsonConverter.fromFurnaceDetails(value.furnaceDetails);
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfClaim = new EntityDeletionOrUpdateAdapter<Claim>(__db) {
      @Override
      public String createQuery() {
        // Rows match on idPrimaryKey alone, so the other fields of the passed Claim play no part.
        // A null key binds NULL, and because = NULL is never true in SQL, nothing is deleted.
        return "DELETE FROM `Claim` WHERE `idPrimaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Claim value) {
        if (value.idPrimaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idPrimaryKey);
        }
      }
    };
    this.__updateAdapterOfClaim = new EntityDeletionOrUpdateAdapter<Claim>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, the key included, of the row whose key equals parameter 10. With
        // a null key no row matches, and the statement changes nothing without raising an error.
        return "UPDATE OR ABORT `Claim` SET `idPrimaryKey` = ?,`claimId` = ?,`serviceDetails` = ?,`unitDetails` = ?,`generalDetails` = ?,`customerDetails` = ?,`claimDetails` = ?,`partsDetailsList` = ?,`furnaceDetails` = ? WHERE `idPrimaryKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Claim value) {
        if (value.idPrimaryKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.idPrimaryKey);
        }
        if (value.claimId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.claimId);
        }
        final String _tmp;
        _tmp = ClaimJsonConverter.fromServiceDetails(value.serviceDetails);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ClaimJsonConverter.fromUnitDetails(value.unitDetails);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = ClaimJsonConverter.fromGeneralDetails(value.generalDetails);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = ClaimJsonConverter.fromCustomerDetails(value.customerDetails);
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = ClaimJsonConverter.fromClaimDetails(value.claimDetails);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = ClaimJsonConverter.fromPartsDetailsList(value.partsDetailsList);
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ClaimJsonConverter.fromFurnaceDetails(value.furnaceDetails);
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        // Parameter 10 repeats the key for the WHERE clause; binding 1 and 10 from the same field
        // leaves the row's key unchanged.
        if (value.idPrimaryKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.idPrimaryKey);
        }
      }
    };
  }

  @Override
  public List<Claim> getAllClaims() {
    // The table appears as Claim in the write statements but as claim here. SQLite compares table
    // names case-insensitively, so both name the same table.
    final String _sql = "SELECT * FROM claim";
    // Takes a pooled query object with zero arguments; release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check against running this blocking read in conflict with an active suspending
    // transaction; it throws rather than proceeding.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, not copied, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by name before the loop, so the SELECT * column order does not
      // matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfIdPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idPrimaryKey");
      final int _cursorIndexOfClaimId = CursorUtil.getColumnIndexOrThrow(_cursor, "claimId");
      final int _cursorIndexOfServiceDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceDetails");
      final int _cursorIndexOfUnitDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "unitDetails");
      final int _cursorIndexOfGeneralDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "generalDetails");
      final int _cursorIndexOfCustomerDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "customerDetails");
      final int _cursorIndexOfClaimDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "claimDetails");
      final int _cursorIndexOfPartsDetailsList = CursorUtil.getColumnIndexOrThrow(_cursor, "partsDetailsList");
      final int _cursorIndexOfFurnaceDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "furnaceDetails");
      // Presized to the row count. An empty table yields an empty list, never null.
      final List<Claim> _result = new ArrayList<Claim>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Claim _item;
        _item = new Claim();
        final Long _tmpIdPrimaryKey;
        // The null check keeps a NULL key as null, since Cursor.getLong would read it as 0.
        if (_cursor.isNull(_cursorIndexOfIdPrimaryKey)) {
          _tmpIdPrimaryKey = null;
        } else {
          _tmpIdPrimaryKey = _cursor.getLong(_cursorIndexOfIdPrimaryKey);
        }
        _item.idPrimaryKey = _tmpIdPrimaryKey;
        final Integer _tmpClaimId;
        if (_cursor.isNull(_cursorIndexOfClaimId)) {
          _tmpClaimId = null;
        } else {
          _tmpClaimId = _cursor.getInt(_cursorIndexOfClaimId);
        }
        _item.claimId = _tmpClaimId;
        final String _tmpServiceDetails;
        // getString yields null for a NULL column, and that null goes straight to the converter.
        _tmpServiceDetails = _cursor.getString(_cursorIndexOfServiceDetails);
        _item.serviceDetails = ClaimJsonConverter.toServiceDetails(_tmpServiceDetails);
        final String _tmpUnitDetails;
        _tmpUnitDetails = _cursor.getString(_cursorIndexOfUnitDetails);
        _item.unitDetails = ClaimJsonConverter.toUnitDetails(_tmpUnitDetails);
        final String _tmpGeneralDetails;
        _tmpGeneralDetails = _cursor.getString(_cursorIndexOfGeneralDetails);
        _item.generalDetails = ClaimJsonConverter.toGeneralDetails(_tmpGeneralDetails);
        final String _tmpCustomerDetails;
        _tmpCustomerDetails = _cursor.getString(_cursorIndexOfCustomerDetails);
        _item.customerDetails = ClaimJsonConverter.toCustomerDetails(_tmpCustomerDetails);
        final String _tmpClaimDetails;
        _tmpClaimDetails = _cursor.getString(_cursorIndexOfClaimDetails);
        _item.claimDetails = ClaimJsonConverter.toClaimDetails(_tmpClaimDetails);
        final String _tmpPartsDetailsList;
        _tmpPartsDetailsList = _cursor.getString(_cursorIndexOfPartsDetailsList);
        _item.partsDetailsList = ClaimJsonConverter.toPartsDetailsList(_tmpPartsDetailsList);
        final String _tmpFurnaceDetails;
        _tmpFurnaceDetails = _cursor.getString(_cursorIndexOfFurnaceDetails);
        _item.furnaceDetails = ClaimJsonConverter.toFurnaceDetails(_tmpFurnaceDetails);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a converter or an index lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateClaim(Claim claim) {
    // setTransactionSuccessful is reached only if handle returns normally. endTransaction then
    // commits, and after any exception it rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfClaim.handle(claim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertClaim(Claim claim) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row. An OR ABORT conflict throws here, which skips
      // setTransactionSuccessful so the insert rolls back.
      long _result = __insertionAdapterOfClaim.insertAndReturnId(claim);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteClaim(Claim claim) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the single-row delete inside the same commit-or-rollback pattern as updateClaim.
      __deletionAdapterOfClaim.handle(claim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
