/*
 * Models the whole warranty claim form as one object that serves as both a Room row and the JSON
 * exchanged with the claim service. Each section is its own nested class, and claimDetails is the
 * only one that arrives from the service rather than being created here. The form can be copied
 * through a chain of clone methods, each of which copies only its own fields. idPrimaryKey and
 * claimId track the local and remote identities independently. When Gson is set to honour @Expose,
 * only annotated fields take part, which leaves idPrimaryKey out of the body.
 */
package com.selveno.domain.models.claims;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A warranty claim form: one row of the Claim table (each section is kept as JSON in its own
 * column, see ClaimJsonConverter) and the "claim" body the claim service takes and returns.
 * Every section exists from construction, so the form tabs can write into it at once.
 */
@Entity
public class Claim implements Cloneable {

    /**
     * Local row id; null until the claim is first stored on the device.
     */
    @PrimaryKey
    public Long idPrimaryKey;

    /**
     * Id given by the claim service on the first save; null for a claim never saved there.
     */
    @Expose
    @SerializedName("id")
    public Integer claimId;

    @Expose
    @SerializedName("service_details")
    public ClaimServiceDetails serviceDetails = new ClaimServiceDetails();

    @Expose
    @SerializedName("unit_details")
    public ClaimUnitDetails unitDetails = new ClaimUnitDetails();

    @Expose
    @SerializedName("general_details")
    public ClaimGeneralDetails generalDetails = new ClaimGeneralDetails();

    @Expose
    @SerializedName("customer_details")
    public ClaimCustomerDetails customerDetails = new ClaimCustomerDetails();

    /**
     * Filled by the claim service once the claim was submitted; null before.
     */
    @Expose
    @SerializedName("claim_details")
    public ClaimDetails claimDetails;

    /**
     * Starts empty rather than null. A shallow clone of Claim shares this same list, so adding a
     * part to one shows in both.
     */
    @Expose
    @SerializedName("parts_details")
    public List<ClaimPartsDetails> partsDetailsList = new ArrayList<>();

    @Expose
    @SerializedName("furnace_details")
    public ClaimFurnaceDetails furnaceDetails = new ClaimFurnaceDetails();

    /**
     * Shallow copy: the sections are shared with the original until cloned on their own.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Service section of the form; its dates, hours and materials are kept as text.
     */
    public static class ClaimServiceDetails implements Cloneable {
        @Expose
        @SerializedName("causal_part_defect_code")
        public String causalPartDefectCode;

        @Expose
        @SerializedName("repair_category")
        public String repairCategory;

        /**
         * Dates here and in the other sections are plain Strings; this class neither parses nor
         * checks them.
         */
        @Expose
        @SerializedName("service_request_date")
        public String serviceRequestDate;

        @Expose
        @SerializedName("service_complete_date")
        public String serviceCompleteDate;

        @Expose
        @SerializedName("service_explanation")
        public String serviceExplanation;

        @Expose
        @SerializedName("diagnostic_hours")
        public String diagnosticHours;

        /**
         * Primitive boolean, so a value that is absent from the JSON or never set reads false.
         */
        @Expose
        @SerializedName("is_paid_with_credit_card")
        public boolean isPaidWithCreditCard;

        @Expose
        @SerializedName("service_materials")
        public String serviceMaterials;

        @Expose
        @SerializedName("travel_hours")
        public String travelHours;

        /**
         * Every field here is a String or a boolean, so this field-by-field copy is fully
         * independent of the original.
         */
        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class ClaimUnitDetails implements Cloneable {
        @Expose
        @SerializedName("serial_num")
        public String serialNumber;

        @Expose
        @SerializedName("model_num")
        public String modelNumber;

        @Expose
        @SerializedName("install_date")
        public String installDate;

        @Expose
        @SerializedName("equipment")
        public boolean equipment;

        /**
         * This section also holds only Strings and a boolean, so the copy is independent.
         */
        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class ClaimGeneralDetails implements Cloneable {
        @Expose
        @SerializedName("reference_number")
        public String referenceNumber;

        @Expose
        @SerializedName("warranty_type")
        public String warrantyType;

        @Expose
        @SerializedName("authorization_number")
        public String authorizationNumber;

        @Expose
        @SerializedName("agreement_number")
        public String agreementNumber;

        @Expose
        @SerializedName("application_type")
        public String applicationType;

        @Expose
        @SerializedName("customer_complaint")
        public String customerComplaint;

        @Expose
        @SerializedName("comment")
        public String comment;

        /**
         * The JSON key is "hold", and a missing key leaves this false.
         */
        @Expose
        @SerializedName("hold")
        public boolean holdB;

        @Expose
        @SerializedName("labor_hours")
        public String laborHours;

        /**
         * Money and weight values are kept as Strings, so no rounding or parsing happens in this
         * class.
         */
        @Expose
        @SerializedName("local_tax_amount")
        public String localTaxAmount;

        @Expose
        @SerializedName("state_tax_amount")
        public String stateTaxAmount;

        @Expose
        @SerializedName("freight_amount")
        public String freightAmount;

        @Expose
        @SerializedName("weight")
        public String weight;

        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class ClaimCustomerDetails implements Cloneable {
        @Expose
        @SerializedName("account_number")
        public String accountNumber;

        @Expose
        @SerializedName("company_name")
        public String companyName;

        @Expose
        @SerializedName("first_name")
        public String firstName;

        @Expose
        @SerializedName("last_name")
        public String lastName;

        @Expose
        @SerializedName("email")
        public String email;

        @Expose
        @SerializedName("is_original_owner")
        public boolean isOriginalOwner;

        /**
         * Created together with the section, so address fields can be written straight away.
         */
        @Expose
        @SerializedName("address")
        public ClaimCustomerAddress address = new ClaimCustomerAddress();

        /**
         * The copy shares the address object with the original; an independent copy needs the
         * address cloned as well.
         */
        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * The customer's address within the claim; all eight parts are Strings and are null until set.
     */
    public static class ClaimCustomerAddress implements Cloneable {
        @Expose
        @SerializedName("address1")
        public String address1;

        @Expose
        @SerializedName("address2")
        public String address2;

        @Expose
        @SerializedName("address3")
        public String address3;

        @Expose
        @SerializedName("city")
        public String city;

        @Expose
        @SerializedName("region")
        public String region;

        @Expose
        @SerializedName("zipcode")
        public String zipcode;

        @Expose
        @SerializedName("country")
        public String country;

        @Expose
        @SerializedName("phone")
        public String phone;

        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            // This class holds Strings only, so the copy is independent.
            return super.clone();
        }
    }

    /**
     * Outcome of the last submit: number and status given by the claim service, with its
     * validation errors and the approved amount.
     */
    public static class ClaimDetails implements Cloneable {
        @Expose
        @SerializedName("claim_num")
        public String claimNum;

        @Expose
        @SerializedName("status")
        public String status;

        @Expose
        @SerializedName("claim_date")
        public String claimDate;

        @Expose
        @SerializedName("approve_date")
        public String approveDate;

        @Expose
        @SerializedName("approved_amount")
        public String approvedAmount;

        @Expose
        @SerializedName("reject_reason")
        public String rejectReason;

        /**
         * May be null when the service sends none; a clone of ClaimDetails shares this list.
         */
        @Expose
        @SerializedName("validation_errors")
        public List<String> validationErrors;

        @NonNull
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * The message shown over the form of a submitted claim (HTML): number, status, and the
         * validation errors or reject reason when there are any.
         */
        @NonNull
        @Override
        public String toString() {
            // Builds the text from the same four fields on every call, so it reflects any later
            // change to them.
            return SubmitClaimResult.statusMessage(claimNum, status, rejectReason, validationErrors);
        }
    }

    /**
     * One failed part and its replacement. The quantities and the price are Integers that stay
     * null until set, while isCausalPart defaults to false.
     */
    public static class ClaimPartsDetails {
        @Expose
        @SerializedName("failed_item_mpn")
        public String failedItemMpn;

        @Expose
        @SerializedName("failed_serial_num")
        public String failedSerialNumber;

        @Expose
        @SerializedName("failed_part_install_date")
        public String failedPartInstallDate;

        @Expose
        @SerializedName("failed_qty")
        public Integer failedQty;

        @Expose
        @SerializedName("replacement_part_mpn")
        public String replacementPartMpn;

        @Expose
        @SerializedName("replacement_serial_num")
        public String replacementSerialNumber;

        @Expose
        @SerializedName("replacement_invoice_number")
        public String replacementInvoiceNumber;

        @Expose
        @SerializedName("replacement_part_price")
        public Integer replacementPartPrice;

        @Expose
        @SerializedName("replacement_part_qty")
        public Integer replacementPartQty;

        @Expose
        @SerializedName("is_causal_part")
        public boolean isCausalPart;
    }

    /**
     * Furnace section of three text fields. It has no clone method of its own, so a cloned Claim
     * shares it.
     */
    public static class ClaimFurnaceDetails {
        @Expose
        @SerializedName("furnace_location")
        public String furnaceLocation;

        @Expose
        @SerializedName("furnace_orientation")
        public String furnaceOrientation;

        @Expose
        @SerializedName("furnace_fuel_type")
        public String furnaceFuelType;
    }
}
