package app.dalratro

import com.google.gson.annotations.SerializedName

/**
 * One customer_id/order_id pair in the customer_orders list of CancelDalratroOrdersRequest.
 */
data class CustomerOrder(@SerializedName("customer_id") private val customerId : String, @SerializedName("order_id") private val orderId : String)
