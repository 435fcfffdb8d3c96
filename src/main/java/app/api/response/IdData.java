/*
 * Inner object of an IdResponse, holding just the "id" string.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class IdData {
    @SerializedName("id")
    @Expose
    public String id;

}
