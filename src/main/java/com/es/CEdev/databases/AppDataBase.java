/*
 * Declares the Room database over the scan list item and claim tables at schema version 4,
 * exposing one DAO, with no exported schema file.
 */
package com.es.CEdev.databases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.dbModels.ScanListItemEntity;

import app.store.claim.ClaimDao;

@Database(entities = {ScanListItemEntity.class, Claim.class },
          version = 4,
          exportSchema = false)

public abstract class AppDataBase extends RoomDatabase {
    abstract public ClaimDao scanListDao();
}
