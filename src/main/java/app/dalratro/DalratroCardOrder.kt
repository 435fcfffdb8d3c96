package app.dalratro

import app.payment2.PaymentChecks
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Equality and hash cover every serialized field, so two orders match only when all nine fields
 * match.
 */
class DalratroCardOrder : PaymentChecks{

    @Expose
    @SerializedName("dalratro")
    /** DETAILS RELATING TO THE DALRATRO CHECK IN */
    var dalratro : DalratroDetails = DalratroDetails()

    @Expose
    @SerializedName("is_paid")
    /** IS THE ORDER ALREADY PAID FOR? */
    var isPaid = false

    @Expose
    @SerializedName("is_cash")
    /** IS THE ORDER PAYABLE BY CASH? (IN OTHER WORDS IS IT A CASH CUSTOMER?) */
    var isCash = false

    @Expose
    @SerializedName("total_owed")
    /** HOW MUCH IS OWED FOR THE ORDER */
    var totalOwed : Double? = null

    @Expose
    @SerializedName("order_id")
    /** WHAT IS THE ID OF THE ORDER? */
    var orderId = ""

    @Expose
    @SerializedName("customer_id")
    /** WHAT IS THE CUSTOMER THAT THIS ORDER BELONGS TO */
    var customerId = ""

    @Expose
    @SerializedName("po_number")
    /** PO NUMBER OF THE ORDER */
    var poNumber = ""

    @Expose
    @SerializedName("job_number")
    /** JOB NUMBER OF THE ORDER, IF ANY */
    var jobNumber : String? = null

    @Expose
    @SerializedName("checked_in_time")
    /** WHAT TIME ARE WE CHECKING IN */
    var checkedInTime = ""

    /**
     * A null or non-positive total is rejected: null, 0.0 and -3.0 give false, 12.5 gives true.
     */
    override fun isAmountValid(): Boolean {
        return totalOwed != null && totalOwed!! > 0
    }

    /**
     * Paid cash orders and unpaid non-cash orders both return false.
     */
    override fun isAccountLinked(): Boolean {
        /** PAYMENT CONSIDERED LINKED IF ITS NOT PAID & A CASH CUSTOMER */
        val isOkay =  !isPaid && isCash
        return isOkay
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DalratroCardOrder) return false

        if (dalratro != other.dalratro) return false
        if (isPaid != other.isPaid) return false
        if (isCash != other.isCash) return false
        if (totalOwed != other.totalOwed) return false
        if (orderId != other.orderId) return false
        if (customerId != other.customerId) return false
        if (poNumber != other.poNumber) return false
        if (jobNumber != other.jobNumber) return false
        if (checkedInTime != other.checkedInTime) return false

        return true
    }

    /**
     * Fields follow the same order as equals, so equal orders hash equal; a null field adds 0.
     */
    override fun hashCode(): Int {
        // Requires dalratro.currentStatus and ticketNumber to be set, since
        // DalratroDetails.hashCode reads both lateinit fields.
        var result = dalratro.hashCode()
        result = 31 * result + (if (isPaid) 1 else 0)
        result = 31 * result + (if (isCash) 1 else 0)
        result = 31 * result + (totalOwed?.hashCode() ?: 0)
        result = 31 * result + orderId.hashCode()
        result = 31 * result + customerId.hashCode()
        result = 31 * result + poNumber.hashCode()
        result = 31 * result + (jobNumber?.hashCode() ?: 0)
        result = 31 * result + checkedInTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "DalratroCardOrder(dalratroDetails=$dalratro, isPaid=$isPaid, isCash=$isCash, totalOwed=$totalOwed, orderId=$orderId, customerId=$customerId, poNumber=$poNumber, jobNumber=$jobNumber, checkInTime=$checkedInTime)"
    }


}
