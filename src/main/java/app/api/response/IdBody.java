/*
 * Body with a single "id" string, mapped by Gson.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdBody {
    @SerializedName("id")
    @Expose
    public String id;
}
