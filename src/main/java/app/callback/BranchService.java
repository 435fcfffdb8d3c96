package app.callback;

import com.selveno.domain.models.branchInformation.BranchDetail;
import com.selveno.domain.models.branchInformation.BranchInformation;

import rx.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service interface for branch-related API calls.
 */
public interface BranchService {

    /**
     * Fetches branches for a branch ID and a location.
     *
     * @param branchID  the branch ID
     * @param latitude  the latitude
     * @param longitude the longitude
     * @return call returning a {@link BranchInformation}
     */
    @GET("/api/v1.1/branch")
    Observable<BranchInformation> fetchBranches(@Query("branch_id") String branchID,
                                                @Query("latitude") double latitude,
                                                @Query("longitude") double longitude);

    /**
     * Fetches a branch by its ID.
     *
     * @param branchID  the ID of the branch to fetch
     * @return call returning a {@link BranchDetail}
     */
    @GET("/api/v1.1/branch/{branch_id}")
    Observable<BranchDetail> fetchBranch(@Path("branch_id") String branchID);

    /**
     * Fetches branches for a location with additional query parameters.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param options   additional query parameters
     * @return call returning a {@link BranchInformation}
     */
    @GET("/api/v1.1/branch")
    Observable<BranchInformation> fetchNearbyBranches(@Query("latitude") double latitude,
                                                      @Query("longitude") double longitude,
                                                      @QueryMap HashMap<String, Object> options);
}
