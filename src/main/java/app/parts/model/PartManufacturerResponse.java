/*
 * Gson model for a parts reply whose "data" array lists each part number with its description, its
 * manufacturer and the manufacturer's wid.
 */
package app.parts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartManufacturerResponse {

    /**
     * Stays null when the reply has no "data" key, so check it before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<PartManufacturerItem> parts = null;

    public class PartManufacturerItem {

        @SerializedName("part_description")
        @Expose
        public String partDescription;
        @SerializedName("part_number")
        @Expose
        public String partNumber;
        @SerializedName("manufacturer")
        @Expose
        public String manufacturer;
        @SerializedName("manufacturer_wid")
        @Expose
        public String manufacturerWid;

    }

}
