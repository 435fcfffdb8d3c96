/*
 * Holds one AHRI-certified system as Gson reads it from snake_case keys: its reference numbers,
 * the outdoor, indoor and furnace model names, ratings mostly kept as text, five efficiency values
 * kept as numbers, a stock status, and lists of the units that build it and of similar products.
 * It travels in a Parcel as a single JSON string: writeToParcel writes the Gson form and CREATOR
 * reads it back, so every field Gson writes, nested lists included, survives the round trip. Only
 * the four lists have starting values.
 */
package com.selveno.domain.models.search.ahri;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.enums.StockStatus;
import app.product.model.ProductSearchItem;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An AHRI-certified system (outdoor unit, indoor unit or coil, furnace) with its ratings, the
 * catalogue units that build it, similar products and its certificate.
 */
public class AhriResultsData implements Parcelable {
    /**
     * Every string field here is null when its key is missing from the JSON, since none has a
     * starting value.
     */
    @SerializedName("ahri_certified_ref")
    @Expose
    public String ahriCertifiedRef;
    @SerializedName("reference_number")
    @Expose
    public String referenceNumber;
    @SerializedName("reference_code")
    @Expose
    public String referenceCode;
    @SerializedName("heiler_number")
    @Expose
    public String heilerNumber;
    @SerializedName("model_number")
    @Expose
    public String modelNumber;
    @SerializedName("outdoor_model")
    @Expose
    public String outdoorModel;
    @SerializedName("ahri_type")
    @Expose
    public String ahriType;
    @SerializedName("brand")
    @Expose
    public String brand;
    @SerializedName("brand_name")
    @Expose
    public String brandName;
    @SerializedName("series_name")
    @Expose
    public String seriesName;
    @SerializedName("outdoor_unit_manufacturer")
    @Expose
    public String outdoorUnitManufacturer;
    @SerializedName("outdoor_unit_model")
    @Expose
    public String outdoorUnitModel;
    @SerializedName("indoor_unit_manufacturer")
    @Expose
    public String indoorUnitManufacturer;
    @SerializedName("indoor_unit_model")
    @Expose
    public String indoorUnitModel;
    @SerializedName("furnace_manufacturer")
    @Expose
    public String furnaceManufacturer;
    @SerializedName("furnace_model")
    @Expose
    public String furnaceModel;
    @SerializedName("furnace_type")
    @Expose
    public String furnaceType;
    @SerializedName("fuel_type")
    @Expose
    public String fuelType;
    @SerializedName("configuration")
    @Expose
    public String configuration;
    @SerializedName("phase")
    @Expose
    public String phase;
    @SerializedName("refrigerant")
    @Expose
    public String refrigerant;
    @SerializedName("capacity")
    @Expose
    public String capacity;
    @SerializedName("btuh")
    @Expose
    public String btuh;
    @SerializedName("k_btuh")
    @Expose
    public String kBtuh;
    @SerializedName("input_rating")
    @Expose
    public String inputRating;
    @SerializedName("output_heating_capacity")
    @Expose
    public String outputHeatingCapacity;
    @SerializedName("indoor_air_quantity")
    @Expose
    public String indoorAirQuantity;
    @SerializedName("indoor_air_quantity2")
    @Expose
    public String indoorAirQuantity2;
    @SerializedName("indoor_air_quantity3")
    @Expose
    public String indoorAirQuantity3;
    @SerializedName("rated_air_volume_flow")
    @Expose
    public String ratedAirVolumeFlow;
    @SerializedName("electricity")
    @Expose
    public String electricity;
    @SerializedName("electrically_commutated_motor")
    @Expose
    public String electricallyCommutatedMotor;
    @SerializedName("eligible_for_federal_tax_credit")
    @Expose
    public String eligibleForFederalTaxCredit;
    @SerializedName("est_national_cooling_cost")
    @Expose
    public String estNationalCoolingCost;
    @SerializedName("cooling_cost")
    @Expose
    public String coolingCost;
    @SerializedName("heating_cost")
    @Expose
    public String heatingCost;
    @SerializedName("hstvc")
    @Expose
    public String hstvc;
    @SerializedName("ieer")
    @Expose
    public String ieer;
    @SerializedName("eae")
    @Expose
    public String eae;
    @SerializedName("ef")
    @Expose
    public String ef;
    @SerializedName("pe")
    @Expose
    public String pe;
    /**
     * These five ratings are parsed as numbers, so a value that is not numeric makes Gson fail
     * instead of keeping the text. A missing key leaves null, so unboxing needs a null check.
     */
    @SerializedName("seer")
    @Expose
    public Double seer;
    @SerializedName("eer")
    @Expose
    public Double eer;
    @SerializedName("hspf")
    @Expose
    public Double hspf;
    @SerializedName("cop")
    @Expose
    public Double cop;
    @SerializedName("afue")
    @Expose
    public Double afue;
    @SerializedName("price")
    @Expose
    public String price;
    /**
     * This field has no annotations, so it is not read from the price key. A default Gson, as in
     * writeToParcel, still writes and reads it under its own field name, so a value set before
     * parcelling survives.
     */
    public String formattedTotalPrice;
    /**
     * Gson maps the status to a StockStatus constant by name. A missing key, or a value that
     * matches no constant, leaves null, which getModelStatus returns as is.
     */
    @SerializedName("model_status")
    @Expose
    public StockStatus modelStatus;
    /**
     * The unit lists start empty, so a missing key yields an empty list rather than null.
     */
    @SerializedName("outdoor_units")
    @Expose
    public List<OutdoorUnitModelsPim> outdoorUnits = new ArrayList<>();
    @SerializedName("indoor_units")
    @Expose
    public List<IndoorUnitModelsPim> indoorUnits = new ArrayList<>();
    @SerializedName("furnace_units")
    @Expose
    public List<FurnaceUnitModelsPim> furnaceUnits = new ArrayList<>();
    @SerializedName("similar_products")
    @Expose
    public List<ProductSearchItem> similarProducts = new ArrayList<>();

    public StockStatus getModelStatus() {
        return modelStatus;
    }

    /**
     * Returns 0 because the parcel holds only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so nested lists keep their items.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AhriResultsData> CREATOR = new Creator<AhriResultsData>() {
        @Override
        public AhriResultsData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), AhriResultsData.class);
        }

        @Override
        public AhriResultsData[] newArray(int size) {
            return new AhriResultsData[size];
        }
    };
}
