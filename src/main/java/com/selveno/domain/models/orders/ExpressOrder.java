/*
 * Models one order as Gson reads it: identity, dates, branch, ship-to, status codes, payment
 * flags, items and a life cycle of status steps. Helper methods derive view state from these
 * fields: the latest completed step, whether the order is delivered or picked up, whether a pickup
 * is ready, and the PaymentChecks answers driven by totalOwed, isPaid and isCash. The order moves
 * between Android components as a Parcelable, so writeToParcel and CREATOR must list the same
 * fields in the same order. Transient flags hold UI state and are neither parcelled nor
 * serialized.
 */
package com.selveno.domain.models.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.branchInformation.DataBranchInformation;

import app.payment2.PaymentChecks;

import java.util.ArrayList;

public class ExpressOrder implements Parcelable, PaymentChecks {

    // Status of the last completed life cycle step
    public String getActiveStatus() {
        // A null list is possible when JSON sends "life_cycle": null, which replaces the
        // initializer's empty list.
        if (lifeCycle == null) return "";
        String activeStatus = "";
        // Later completed steps overwrite earlier ones. For example, steps A (done), B (done), C
        // (not done) give "B". If no step is completed, the result stays "".
        for (ExpressOrderLifeCycleStatusItem lifeCycleStatusItem : lifeCycle) {
            if (lifeCycleStatusItem.completed) activeStatus = lifeCycleStatusItem.status;
        }
        return activeStatus;
    }

    /**
     * Passes only for a strictly positive balance. A missing totalOwed reads as 0.0 through
     * getTotalOwed, so null, 0 and negative amounts all fail, while 12.5 passes.
     */
    @Override
    public boolean isAmountValid() {
        return getTotalOwed() > 0;
    }

    /**
     * True only when the order is both unpaid and cash. Both Boolean flags are unboxed here, so
     * each must be non-null.
     */
    @Override
    public boolean isAccountLinked() {
        return !isPaid && isCash;
    }


    @Expose
    @SerializedName("branch_id")
    public String branchId;
    @Expose
    @SerializedName("branch_name")
    public String branchName;
    @Expose
    @SerializedName("customer_id")
    public Integer customerId;
    @Expose
    @SerializedName("customer_signature")
    public ExpressOrderCustomerSignature customerSignature;
    @SerializedName("branch")
    public DataBranchInformation branchInformation;
    @Expose
    @SerializedName("shipto")
    public ExpressOrderShipTo shipTo;

    @Expose
    @SerializedName("shipment_tracking")
    public ExpressOrderShipmentTracking shipmentTracking;
    @Expose
    @SerializedName("ship_code_desc")
    public String shipCodeDesc;
    @Expose
    @SerializedName("dalratro")
    public OrderDalratroInfo dalratro;
    @Expose
    @SerializedName("total_owed")
    public Double totalOwed;
    @Expose
    @SerializedName("contact_id")
    public String contactId;
    @Expose
    @SerializedName("check_in_action")
    public String checkInAction;

    /**
     * Turns a missing amount into 0.0 so that comparisons never unbox null; isAmountValid relies
     * on this.
     */
    public Double getTotalOwed() {
        return totalOwed != null ? totalOwed : 0.0;
    }

    @Expose
    @SerializedName("po_number")
    public String poNumber;
    @Expose
    @SerializedName("job_name")
    public String jobName;
    @Expose
    @SerializedName("job_number")
    public String jobNumber;
    @Expose
    @SerializedName("placed_date")
    public String placedDate;
    @Expose
    @SerializedName("create_date")
    public String createDate;
    @Expose
    @SerializedName("order_id")
    public String orderId;
    @Expose
    @SerializedName("original_order_number")
    public String originalOrderNumber;
    @Expose
    @SerializedName("ship_method_code")
    public String shipMethodCode;
    @Expose
    @SerializedName("fulfillment_status_code")
    public String fulfillmentStatusCode;
    @Expose
    @SerializedName("customer_order_status")
    public String customerOrderStatus;
    @Expose
    @SerializedName("customer_order_status_code")
    public String customerOrderStatusCode;
    @Expose
    @SerializedName("customer_order_pickup_status")
    public String customerOrderPickupStatus;
    @Expose
    @SerializedName("order_status_code")
    public String orderStatusCode;
    @Expose
    @SerializedName("pickup_date")
    public String pickupDate;
    @Expose
    @SerializedName("promise_date")
    public String promiseDate;
    @Expose
    @SerializedName("shipped_date")
    public String shippedDate;
    /**
     * These defaults hold when Gson builds the order through the no-argument constructor and the
     * key is absent. An explicit JSON null still overwrites them.
     */
    @Expose
    @SerializedName("show_QR_quick_pickup")
    public Boolean showQrQuickPickup = false;
    @Expose
    @SerializedName("pod_order")
    public Boolean podOrder = false;

    /**
     * Initialized so that readList in CREATOR has a list to fill, and so that a response without
     * "items" yields an empty list. The same holds for lifeCycle.
     */
    @Expose
    @SerializedName("items")
    public ArrayList<ExpressOrderItem> items = new ArrayList<ExpressOrderItem>();
    @Expose
    @SerializedName("life_cycle")
    public ArrayList<ExpressOrderLifeCycleStatusItem> lifeCycle = new ArrayList<ExpressOrderLifeCycleStatusItem>();

    @Expose
    @SerializedName("is_paid")
    public Boolean isPaid = false;

    @Expose
    @SerializedName("is_cash")
    public Boolean isCash = false;

    @Expose
    @SerializedName("must_be_paid")
    public Boolean mustBePaid = false;

    /**
     * Transient, so Gson skips these by default, and writeToParcel does not write them. A
     * parcelled copy comes back with all three set to false.
     */
    public transient boolean selected = false;
    public transient boolean dirty = false;
    public transient boolean isPhoneNumberValid = false;

    /**
     * Requires both numbers to be non-blank after trimming, so "  " counts as missing. This is the
     * same as hasJobNumber and hasPoNumber both being true.
     */
    public boolean hasPoAndJobNumber() {
        return jobNumber != null && !jobNumber.trim().isEmpty() && poNumber != null && !poNumber.trim().isEmpty();
    }

    /**
     * Ship method codes "S", "O" and "D" count as delivery. shipMethodCode must be non-null, since
     * equals is called on it.
     */
    public boolean isDelivery() {
        return shipMethodCode.equals("S") || shipMethodCode.equals("O") || shipMethodCode.equals("D");
    }

    public boolean hasJobNumber() {
        return jobNumber != null && !jobNumber.trim().isEmpty();
    }

    public boolean hasPoNumber() {
        return poNumber != null && !poNumber.trim().isEmpty();
    }

    /**
     * Looks only at the final step. An empty list gives false, and [done, not done] also gives
     * false even though one step was completed.
     */
    public boolean isCurrentStatusComplete() {
        int count = lifeCycle.size();
        if (count > 0) {
            if (lifeCycle.get(count - 1).completed) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Defined as the negation of isDelivery, so any code other than "S", "O" or "D" counts as
     * pickup.
     */
    public boolean isPickup() {
        return !isDelivery();
    }

    /**
     * True only for a non-delivery ship code whose last life cycle step is completed. For example,
     * code "W" with a completed last step gives true.
     */
    public boolean isPickupReady() {
        return isPickup() && isCurrentStatusComplete();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later value into the wrong field and breaks the casts.
     */
    public static final Creator<ExpressOrder> CREATOR = new Creator<ExpressOrder>() {
        @Override
        public ExpressOrder createFromParcel(Parcel in) {
            // The no-argument constructor creates the items and lifeCycle lists that readList
            // fills below. The Boolean defaults are then overwritten by the parcelled values,
            // which may be null.
            ExpressOrder instance = new ExpressOrder();
            instance.poNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.podOrder = ((Boolean) in.readValue((String.class.getClassLoader())));
            instance.jobName = ((String) in.readValue((String.class.getClassLoader())));
            instance.placedDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.createDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.orderId = ((String) in.readValue((String.class.getClassLoader())));
            instance.originalOrderNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.shipMethodCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.fulfillmentStatusCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerOrderStatus = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerOrderStatusCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerOrderPickupStatus = ((String) in.readValue((String.class.getClassLoader())));
            instance.orderStatusCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.pickupDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.promiseDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.shippedDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.branchId = ((String) in.readValue((String.class.getClassLoader())));
            instance.branchName = ((String) in.readValue((String.class.getClassLoader())));
            instance.customerId = ((Integer) in.readValue((String.class.getClassLoader())));
            instance.customerSignature = ((ExpressOrderCustomerSignature) in.readValue((ExpressOrderCustomerSignature.class.getClassLoader())));
            instance.branchInformation = ((DataBranchInformation) in.readValue((DataBranchInformation.class.getClassLoader())));
            instance.shipTo = ((ExpressOrderShipTo) in.readValue((ExpressOrderShipTo.class.getClassLoader())));
            instance.shipCodeDesc = ((String) in.readValue((String.class.getClassLoader())));
            instance.showQrQuickPickup = ((Boolean) in.readValue((String.class.getClassLoader())));
            instance.shipmentTracking = ((ExpressOrderShipmentTracking) in.readValue((ExpressOrderShipmentTracking.class.getClassLoader())));
            instance.isPaid = ((Boolean) in.readValue((String.class.getClassLoader())));
            instance.isCash = ((Boolean) in.readValue((String.class.getClassLoader())));
            instance.totalOwed = ((Double) in.readValue((String.class.getClassLoader())));
            instance.mustBePaid = ((Boolean) in.readValue((String.class.getClassLoader())));
            instance.contactId = ((String) in.readValue((String.class.getClassLoader())));
            instance.jobNumber = ((String) in.readValue((String.class.getClassLoader())));
            instance.checkInAction = ((String) in.readValue((String.class.getClassLoader())));
            instance.dalratro = ((OrderDalratroInfo) in.readValue((OrderDalratroInfo.class.getClassLoader())));
            // readList appends into the existing lists, which are empty on a fresh instance. The
            // element class loaders let the parcel rebuild each entry.
            in.readList(instance.items, (ExpressOrderItem.class.getClassLoader()));
            in.readList(instance.lifeCycle, (ExpressOrderLifeCycleStatusItem.class.getClassLoader()));
            return instance;
        }

        public ExpressOrder[] newArray(int size) {
            return (new ExpressOrder[size]);
        }

    };

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 33 single values and then the two lists, in the order CREATOR reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(poNumber);
        parcel.writeValue(podOrder);
        parcel.writeValue(jobName);
        parcel.writeValue(placedDate);
        parcel.writeValue(createDate);
        parcel.writeValue(orderId);
        parcel.writeValue(originalOrderNumber);
        parcel.writeValue(shipMethodCode);
        parcel.writeValue(fulfillmentStatusCode);
        parcel.writeValue(customerOrderStatus);
        parcel.writeValue(customerOrderStatusCode);
        parcel.writeValue(customerOrderPickupStatus);
        parcel.writeValue(orderStatusCode);
        parcel.writeValue(pickupDate);
        parcel.writeValue(promiseDate);
        parcel.writeValue(shippedDate);
        parcel.writeValue(branchId);
        parcel.writeValue(branchName);
        parcel.writeValue(customerId);
        parcel.writeValue(customerSignature);
        parcel.writeValue(branchInformation);
        parcel.writeValue(shipTo);
        parcel.writeValue(shipCodeDesc);
        parcel.writeValue(showQrQuickPickup);
        parcel.writeValue(shipmentTracking);
        parcel.writeValue(isPaid);
        parcel.writeValue(isCash);
        parcel.writeValue(totalOwed);
        parcel.writeValue(mustBePaid);
        parcel.writeValue(contactId);
        parcel.writeValue(jobNumber);
        parcel.writeValue(checkInAction);
        parcel.writeValue(dalratro);
        parcel.writeList(items);
        parcel.writeList(lifeCycle);
    }

}
