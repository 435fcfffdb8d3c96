package app.manufacturer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the geocoding service for an address: a status ("OK", "ZERO_RESULTS", ...) and the
 * matches, each with its location.
 */
public class GeocodeResult {
    @SerializedName("status")
    public String status;
    @SerializedName("results")
    public List<Result> results;

    public static class Result {
        @SerializedName("geometry")
        public Geometry geometry;
    }

    public static class Geometry {
        @SerializedName("location")
        public Location location;
    }

    public static class Location {
        @SerializedName("lat")
        public Double lat;
        @SerializedName("lng")
        public Double lng;
    }
}
