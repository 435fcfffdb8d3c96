package com.selveno.domain.models.partsList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the parts list call: the model and the parts it is made of.
 */
public class Parts {
    @SerializedName("data")
    @Expose
    public PartsDetails details = new PartsDetails();

    /**
     * The model (its number, title and description), whether its parts can go to the cart, and
     * its parts.
     */
    public static class PartsDetails {
        @SerializedName("part_number")
        @Expose
        public String partNumber = "";
        @SerializedName("title")
        @Expose
        public String title = "";
        @SerializedName("description")
        @Expose
        public String description = "";
        @SerializedName("add_to_cart_available")
        @Expose
        public boolean addToCartAvailable;
        @SerializedName("items")
        @Expose
        public List<PartsList> items = new ArrayList<>();
    }
}
