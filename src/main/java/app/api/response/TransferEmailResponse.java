/*
 * Gson wrapper whose "data" object is read into a TransferEmail.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferEmailResponse {
    @SerializedName("data")
    @Expose
    public TransferEmail transferEmail;
}
