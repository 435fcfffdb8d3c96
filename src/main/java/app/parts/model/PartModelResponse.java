/*
 * Gson model for a reply whose "data" array lists the models tied to a part, with brand,
 * descriptions and flags for documents and supersessions.
 */
package app.parts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartModelResponse {

    /**
     * Null unless the reply carries a "data" key.
     */
    @SerializedName("data")
    @Expose
    public List<PartModelItem> parts = null;

    public class PartModelItem {

        @SerializedName("part_description")
        @Expose
        public String partDescription;
        @SerializedName("model_number")
        @Expose
        public String modelNumber;
        @SerializedName("model_description")
        @Expose
        public String modelDescription;
        @SerializedName("brand")
        @Expose
        public String brand;
        @SerializedName("part_number")
        @Expose
        public String partNumber;
        /**
         * Typed as Object, so Gson fills it with whatever shape arrives: a String, Double,
         * Boolean, map, list or null.
         */
        @SerializedName("model_alias")
        @Expose
        public Object modelAlias;
        /**
         * Primitive booleans stay false when the key is missing.
         */
        @SerializedName("has_documents")
        @Expose
        public boolean hasDocuments;
        @SerializedName("has_supersedes")
        @Expose
        public boolean hasSupersedes;

    }

}
