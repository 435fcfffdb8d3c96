/*
 * Gson model for a supersession reply in which each "data" entry names a superseding part and its
 * manufacturer.
 */
package app.parts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupersedesResponse {

    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public List<SupersedesItem> supersedes = null;

    public class SupersedesItem {

        @SerializedName("supersedes_part")
        @Expose
        public String supersedesPart;
        @SerializedName("manufacturer")
        @Expose
        public String manufacturer;

    }

}
