package app.callback;

import app.api.response.ClaimResponse;
import app.api.response.IdBody;
import app.api.response.IdResponse;
import app.api.response.TransferEmailResponse;
import app.auth.model2.LoginRequest;

import com.selveno.domain.models.claims.ClaimBodyPostModel;
import com.selveno.domain.models.claims.ClaimModelData;
import com.selveno.domain.models.claims.ClaimsModelData;
import com.selveno.domain.models.claims.SubmitClaimResult;
import com.selveno.domain.models.claims.WarrantyDefectCode;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit service interface for warranty claim-related API calls.
 */
public interface WarrantyClaimService {

    /**
     * Authenticates warranty credentials.
     *
     * @param body the login request body
     * @return call returning the authentication response
     */
    @POST("api/warranty/authenticate")
    Observable<Object> authenticateWarranty(@Body LoginRequest body);

    /**
     * Fetches a list of warranty claims for the specified manufacturers and user email.
     *
     * @param manufacturerId list of manufacturer IDs to filter claims
     * @param userEmail      the email address of the user
     * @return call returning the list of user claims
     */
    @GET("/api/warranty/claim/user_claim")
    Observable<ClaimsModelData> fetchUserClaims(@Query("manufacturer_id") List<String> manufacturerId,
                                             @Query("user_email_address") String userEmail);

    /**
     * Imports a warranty claim using its transfer code.
     *
     * @param token the transfer code for the claim
     * @return call returning the imported claim response
     */
    @POST("/api/warranty/claim/import/{transfer_code}")
    Observable<ClaimModelData> importClaimByTransferCode(@Path("transfer_code") String token);

    /**
     * Updates an existing user claim by ID.
     *
     * @param body the claim request body
     * @param id   the claim ID
     * @return call returning the updated claim
     */
    @PUT("/api/warranty/claim/user_claim/{id}")
    Observable<ClaimModelData> updateUserClaim(@Body ClaimBodyPostModel body,
                                           @Path("id") Integer id);

    /**
     * Fetches a specific warranty claim by its claim number.
     *
     * @param authorisation       the credentials header
     * @param claimIdPath         the claim number in the path
     * @param claimIdQuery        the claim number as a query parameter
     * @param manufacturerId      list of manufacturer IDs
     * @param imageFingerprintId  the username
     * @return call returning the claim details
     */
    @GET("/api/warranty/claim/{claim_num}")
    Observable<ClaimResponse> fetchClaim(@Header("X-Service-Bench-Credentials") String authorisation,
                                      @Path("claim_num") String claimIdPath,
                                      @Query("claim_num") String claimIdQuery,
                                      @Query("manufacturer_id") List<String> manufacturerId,
                                      @Query("username") String imageFingerprintId);

    /**
     * Submits a new warranty claim.
     *
     * @param authorisation       the credentials header
     * @param body        the claim request body
     * @return call returning the claim submission result
     */
    @POST("/api/warranty/claim")
    Observable<SubmitClaimResult> submitClaim(@Header("X-Service-Bench-Credentials") String authorisation,
                                          @Body ClaimBodyPostModel body);

    /**
     * Fetches a list of defect codes for the given manufacturer ID and item MPNs.
     *
     * @param manufacturerId list of manufacturer IDs to filter defect codes
     * @param itemMpn        list of manufacturer part numbers (MPNs)
     * @return call returning the list of defect codes
     */
    @GET("api/warranty/defectcodes")
    Observable<WarrantyDefectCode> fetchDefectCodes(@Query("manufacturer_id") List<String> manufacturerId,
                                                             @Query("item_mpn") List<String> itemMpn);

    /**
     * Generates a transfer code for a warranty claim.
     *
     * @param body the request body
     * @return call returning the transfer code response
     */
    @POST("/api/warranty/claim/generate_transfer_code")
    Observable<TransferEmailResponse> generateTransferCode(@Body IdBody body);

    /**
     * Saves a warranty claim for the user. NOTE: this is a different endpoint than where submitClaim posts.
     *
     * @param body the claim request body
     * @return call returning the save response
     */
    @POST("api/warranty/claim/save")
    Observable<IdResponse> saveClaim(@Body ClaimBodyPostModel body);
}
