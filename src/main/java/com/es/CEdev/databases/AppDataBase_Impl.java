/*
 * Implements the Room database for the ScanListItemEntity and Claim tables. scanListDao hands out
 * one lazily built ClaimDaoImpl, clearAllTables empties both tables in one transaction, and the
 * invalidation tracker watches the same two tables. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops and checks the version 4 schema. That helper is passed as the
 * callback to the helper made by the configured SQLite factory.
 */
package com.es.CEdev.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.store.claim.ClaimDao;
import app.store.claim.ClaimDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {

    /**
     * volatile lets a DAO stored inside the synchronized block be seen by threads that read it
     * outside the lock.
     */
    private volatile ClaimDao _claimScanListDao;


    @Override
    public ClaimDao scanListDao() {

        if (_claimScanListDao != null) {
            return _claimScanListDao;
        }
        else {
            synchronized (this) {
                // Checked again under the lock, so two threads that both pass the first null check
                // still build only one instance.
                if(_claimScanListDao == null) {
                    _claimScanListDao = new ClaimDaoImpl(this);
                }
                return _claimScanListDao;
            }
        }
    }


    @Override
    public void clearAllTables() {

        // Room throws here when called on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ScanListItemEntity`");
            _db.execSQL("DELETE FROM `Claim`");
            // Reached only if both deletes succeed; if either throws, endTransaction rolls both
            // back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves the deletions into the main file. VACUUM cannot run
            // inside a transaction, so it is skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }


    @Override
    protected InvalidationTracker createInvalidationTracker() {

        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The two table names must match the entity tables so observers are told when those tables
        // change; there are no shadow tables or views.
        return new InvalidationTracker(this,
                                        _shadowTablesMap,
                                        _viewTables,
                                        "ScanListItemEntity",
                                        "Claim");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {

        // The delegate version 4 must equal the @Database version. The first hash string passed
        // after the delegate must equal the one written into room_master_table by createAllTables.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration,
                                                                new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanListItemEntity` (`itemId` INTEGER NOT NULL, `count_qty` INTEGER NOT NULL, `order_qty` INTEGER NOT NULL, `list_id` INTEGER NOT NULL, PRIMARY KEY(`itemId`))");
                // Column types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema, or opening an existing file fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Claim` (`idPrimaryKey` INTEGER NOT NULL, `claimId` INTEGER, `serviceDetails` TEXT, `unitDetails` TEXT, `generalDetails` TEXT, `customerDetails` TEXT, `claimDetails` TEXT, `partsDetailsList` TEXT, `furnaceDetails` TEXT, PRIMARY KEY(`idPrimaryKey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," +
                            "identity_hash TEXT)");
                // Stores the identity hash that RoomOpenHelper compares with the hash it was given
                // each time the file is opened.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES" +
                            "(42, '184061250dd620d4b12217ba5c9100e0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {

                // Called when a destructive migration discards the data; registered callbacks are
                // told only after both tables are dropped.
                _db.execSQL("DROP TABLE IF EXISTS `ScanListItemEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `Claim`");
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database and the invalidation tracker are set up before the registered
                // callbacks run, so a callback can already use them.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
                        mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsScanListItemEntity = new HashMap<String, TableInfo.Column>(4);
                // Column arguments are name, type, not-null flag, position in the primary key (1
                // for the key, 0 otherwise) and default value.
                _columnsScanListItemEntity.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScanListItemEntity.put("count_qty", new TableInfo.Column("count_qty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScanListItemEntity.put("order_qty", new TableInfo.Column("order_qty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScanListItemEntity.put("list_id", new TableInfo.Column("list_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScanListItemEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScanListItemEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScanListItemEntity = new TableInfo("ScanListItemEntity", _columnsScanListItemEntity, _foreignKeysScanListItemEntity, _indicesScanListItemEntity);
                final TableInfo _existingScanListItemEntity = TableInfo.read(_db, "ScanListItemEntity");
                // Compares the expected table with the one read from the file. For example, if
                // count_qty were nullable on disk, the not-null flags would differ and this
                // failure would be returned with both descriptions.
                if (! _infoScanListItemEntity.equals(_existingScanListItemEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "ScanListItemEntity(com.selveno.domain.models.dbModels.ScanListItemEntity).\n"
                            + " Expected:\n" + _infoScanListItemEntity + "\n"
                            + " Found:\n" + _existingScanListItemEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsClaim = new HashMap<String, TableInfo.Column>(9);
                // Only the primary key is NOT NULL in Claim; the other eight columns accept null.
                _columnsClaim.put("idPrimaryKey", new TableInfo.Column("idPrimaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("claimId", new TableInfo.Column("claimId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("serviceDetails", new TableInfo.Column("serviceDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("unitDetails", new TableInfo.Column("unitDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("generalDetails", new TableInfo.Column("generalDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("customerDetails", new TableInfo.Column("customerDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("claimDetails", new TableInfo.Column("claimDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("partsDetailsList", new TableInfo.Column("partsDetailsList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsClaim.put("furnaceDetails", new TableInfo.Column("furnaceDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysClaim = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesClaim = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoClaim = new TableInfo("Claim", _columnsClaim, _foreignKeysClaim, _indicesClaim);
                final TableInfo _existingClaim = TableInfo.read(_db, "Claim");
                if (! _infoClaim.equals(_existingClaim)) {
                    return new RoomOpenHelper.ValidationResult(false, "Claim(com.selveno.domain.models.claims.Claim).\n"
                            + " Expected:\n" + _infoClaim + "\n"
                            + " Found:\n" + _existingClaim);
                }
                // Reached only when both tables match exactly.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        },
                "184061250dd620d4b12217ba5c9100e0",
                "acd6d9b0e875c2f0bda51e028a13d7a1");

        // The RoomOpenHelper is set as the callback, so its create, upgrade and open hooks run
        // when the helper opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();

        // The factory from the Room configuration builds the actual helper that Room uses for all
        // reads and writes.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory
                .create(_sqliteConfig);

        return _helper;
    }
}
