/*
 * Maps one SMS history entry: phone number, message text and creation time, read from
 * smagicinteract__ keys. Each value is null when absent.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseSmsRecordResponse(
    @SerializedName("smagicinteract__phonenumber__c")
    val phoneNumber: String? = null,
    @SerializedName("smagicinteract__smstext__c")
    val description: String? = null,
    @SerializedName("smagicinteract__createdon__c")
    val createdDate: String? = null
)
