/*
 * Gson wrapper whose top-level "data" object is deserialized into a Claim.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.claims.Claim;

@SuppressWarnings("unused")
public class ClaimResponse {
    @SerializedName("data")
    @Expose
    public Claim claim;

}
