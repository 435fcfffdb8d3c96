/*
 * Gson wrapper that reads the response's top-level "data" object into an ExpressOrder.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.orders.ExpressOrder;

@SuppressWarnings("unused")
public class ExpressOrderResponse {
    @SerializedName("data")
    @Expose
    public ExpressOrder expressOrder;

}
