/*
 * Body of a successful entitlement lookup: Gson fills the public fields from the JSON data object,
 * including the nested owner, contractor, coverage, units and service records. Fields stay null
 * when their key is absent, so the getters replace null with "" or false, and getOwner with an
 * empty Owner, letting callers read values without null checks. The unit helpers go through
 * hasUnits before touching the list, and the display helpers choose between model and
 * discreteModelNum by which one holds non-blank text.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntitlementData {

    @Expose
    @SerializedName("warning")
    public String warning;

    /**
     * Gson leaves this null when error_messages is absent, and no helper here guards it, so
     * callers check it themselves.
     */
    @Expose
    @SerializedName("error_messages")
    @Nullable
    public List<EntitlementNotice> errorMessages;

    @Expose
    @SerializedName("owner")
    public Owner owner;

    @Expose
    @SerializedName("certificate_url")
    public String certificateUrl;

    /**
     * Boxed so a missing key stays distinct from false; getAllowInstallationDateModifications maps
     * that null to false.
     */
    @Expose
    @SerializedName("is_allow_installation_date_modifications")
    public Boolean allowInstallationDateModifications;

    @Expose
    @SerializedName("maximum_modified_installation_date")
    public String maximumModifiedInstallationDate;

    @Expose
    @SerializedName("units")
    public List<WarrantyUnit> units;

    @Expose
    @SerializedName("service_contract_info")
    public ServiceContract serviceContractInfo;

    @Expose
    @SerializedName("serial_num")
    public String serialNum;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("model_details")
    public String modelDetails;

    @Expose
    @SerializedName("replacement_of_model_num")
    public String replacementOfModelNum;

    @Expose
    @SerializedName("replacement_of_serial_num")
    public String replacementOfSerialNum;

    @Expose
    @SerializedName("discrete_model_num")
    public String discreteModelNum;

    @Expose
    @SerializedName("install_address")
    public String installAddress;

    @Expose
    @SerializedName("policy_code")
    public String policyCode;

    @Expose
    @SerializedName("utc_property_id")
    public String utcPropertyId;

    @Expose
    @SerializedName("install_address_object")
    public Address installAddressObject;

    @Expose
    @SerializedName("claim_history")
    public List<?> claimHistory = null;

    @Expose
    @SerializedName("marked_as")
    public String markedAs;

    @Expose
    @SerializedName("install_date")
    public String installDate;

    @Expose
    @SerializedName("shipped_date")
    public String shippedDate;

    /**
     * Declared as Object, so Gson stores whatever JSON value arrives (a string, a number as
     * Double, a map, or null); callers must check the runtime type before using it.
     */
    @Expose
    @SerializedName("transfer_date")
    public Object transferDate;

    @Expose
    @SerializedName("manufacture_date")
    public String manufactureDate;

    @Expose
    @SerializedName("register_date")
    public String registerDate;

    /**
     * Same Object typing as transferDate, for both the labor and the part expiration dates.
     */
    @Expose
    @SerializedName("standard_labor_warranty_expiration_date")
    public Object standardLaborWarrantyExpirationDate;

    @Expose
    @SerializedName("standard_part_warranty_expiration_date")
    public Object standardPartWarrantyExpirationDate;

    @Expose
    @SerializedName("coverage_terms")
    public String coverageTerms;

    @Expose
    @SerializedName("coverage")
    public Coverage coverage;

    @Expose
    @SerializedName("contractor")
    public Contractor contractor;

    @Expose
    @SerializedName("service_bulletins")
    public List<ServiceBulletin> serviceBulletins;

    @Expose
    @SerializedName("service_history")
    public List<ServiceHistory> serviceHistory = null;

    @Expose
    @SerializedName("service_bulletin_info")
    public ServiceBulletin serviceBulletinInfo = null;

    @Expose
    @SerializedName("short_coverage_provider")
    public String shortCoverageProvider;

    @Expose
    @SerializedName("no_entitlement_text")
    public String noEntitlementText;

    @Expose
    @SerializedName("coverage_expiry_date")
    public String coverageExpiryDate;

    /**
     * One installed unit from the units array; the outer class reads only its brand, unitType and
     * serialNum.
     */
    public static class WarrantyUnit {

        @Expose
        @SerializedName("brand")
        public String brand;

        @Expose
        @SerializedName("unit_type")
        public String unitType;

        @Expose
        @SerializedName("model_num")
        public String modelNum;

        @Expose
        @SerializedName("serial_num")
        public String serialNum;

        @Expose
        @SerializedName("register_date")
        public String registerDate;

        @Expose
        @SerializedName("install_date")
        public String installDate;

        @Expose
        @SerializedName("manufacture_date")
        public String manufactureDate;

        @Expose
        @SerializedName("warranty_end_date")
        public String warrantyEndDate;

        /**
         * An empty string counts as no serial, but a blank one such as " " counts as present,
         * since nothing is trimmed.
         */
        public boolean hasSerialNum() {
            return serialNum != null && !serialNum.isEmpty();
        }
    }

    public String getNoEntitlementText() {
        return noEntitlementText == null ? "" : noEntitlementText;
    }

    public String getCoverageExpiryDate() {
        return coverageExpiryDate == null ? "" : coverageExpiryDate;
    }

    /**
     * Type and brand of the first unit, "" without units.
     */
    public String getProductType() {
        // Only unitType is returned; hasUnits runs first so units.get(0) never touches a null or
        // empty list, a first unit with null unitType also gives "", and later units are never
        // consulted.
        return hasUnits() && units.get(0).unitType != null ? units.get(0).unitType : "";
    }

    public String getBrandName() {
        return hasUnits() && units.get(0).brand != null ? units.get(0).brand : "";
    }

    public String getProductDescription() {
        return modelDetails == null ? "" : modelDetails;
    }

    public String getCertificateUrl() {
        return certificateUrl == null ? "" : certificateUrl;
    }

    public String getCoverageTerms() {
        return coverageTerms == null ? "" : coverageTerms;
    }

    public String getDiscreteModelNum() {
        return discreteModelNum == null ? "" : discreteModelNum;
    }

    public String getInstallDate() {
        return installDate == null ? "" : installDate;
    }

    /**
     * Returns a Boolean that is never null: a missing flag reads as false.
     */
    public Boolean getAllowInstallationDateModifications() {
        return allowInstallationDateModifications == null ? false : allowInstallationDateModifications;
    }

    public String getManufactureDate() {
        return manufactureDate == null ? "" : manufactureDate;
    }

    public String getMaximumModifiedInstallationDate() {
        return maximumModifiedInstallationDate == null ? "" : maximumModifiedInstallationDate;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    /**
     * When owner is null a new empty Owner is built on each call and not stored, so changes made
     * to it are lost and two calls return different objects.
     */
    public Owner getOwner() {
        return owner == null ? new Owner() : owner;
    }

    public String getSerialNum() {
        return serialNum == null ? "" : serialNum;
    }

    /**
     * Prefers model, then discreteModelNum; the blank tests use trim but the untrimmed value is
     * returned, so model " X1 " gives " X1 ", while model "  " with discreteModelNum "D2" gives
     * "D2".
     */
    public String getDisplayModelNum() {
        if (!getModel().trim().isEmpty())
            return getModel();
        if (!getDiscreteModelNum().trim().isEmpty())
            return getDiscreteModelNum();
        return "";
    }

    /**
     * Checks the same two fields as getDisplayModelNum in reverse order and does not read
     * serialNum: discreteModelNum "D2" wins over model "X1", and both blank gives "".
     */
    public String getDisplaySerialNum() {
        if (!getDiscreteModelNum().trim().isEmpty())
            return getDiscreteModelNum();
        if (!getModel().trim().isEmpty())
            return getModel();
        return "";
    }

    /**
     * Returns true at the first unit whose serialNum is non-empty; a null or empty units list
     * gives false without entering the loop.
     */
    public boolean hasUnitWithSerialNum() {
        if (hasUnits())
            for (WarrantyUnit warrantyUnit : units)
                if (warrantyUnit.hasSerialNum())
                    return true;
        return false;
    }

    public boolean hasUnits() {
        return units != null && units.size() > 0;
    }
}
