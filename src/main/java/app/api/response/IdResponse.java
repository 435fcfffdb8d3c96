/*
 * Gson wrapper whose "data" object becomes an IdData carrying one id.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class IdResponse {
    @SerializedName("data")
    @Expose
    public IdData idData;

}
