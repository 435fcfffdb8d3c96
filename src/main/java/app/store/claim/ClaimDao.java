/*
 * Room data access interface for Claim rows: read all, or update, insert and delete one claim
 * matched by its key; ClaimDaoImpl implements it.
 */
package app.store.claim;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.selveno.domain.models.claims.Claim;

import java.util.List;

/**
 * Claim Data Access Object
 */
@Dao
public interface ClaimDao {

    @Query("SELECT * FROM claim")
    List<Claim> getAllClaims();

    @Update
    void updateClaim(Claim claim);

    @Insert
    long insertClaim(Claim claim);

    @Delete
    void deleteClaim(Claim claim);
}
