/*
 * One service bulletin, used both in the entitlement's service_bulletins list and as its single
 * service_bulletin_info object; the expiration date stays an unparsed string.
 */
package com.selveno.domain.models.search.warrantyEntitlement.success;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceBulletin {
    @Expose
    @SerializedName("bulletin_number")
    public String bulletinNumber;
    @Expose
    @SerializedName("expiration_date")
    public String expirationDate;
    @Expose
    @SerializedName("bulletin_description")
    public String bulletinDescription;
    @Expose
    @SerializedName("bulletin_details")
    public String bulletinDetails;
}
