/*
 * Gson model of one case. Every property is nullable and defaults to null, so any key missing from
 * the JSON yields null rather than an error. Scalar fields such as number, status and rating sit
 * beside nested wrappers for events, feeds, document links, owner, tasks and SMS history.
 */
package app.raldalix.model

import com.google.gson.annotations.SerializedName

data class RaldalixCaseResponse(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("case_number")
    val caseNumber: String? = null,

    @SerializedName("model_number__c")
    val modelNumber: String? = null,

    @SerializedName("serial_number__c")
    val serialNumber: String? = null,

    @SerializedName("created_date")
    val createdDate: String? = null,

    @SerializedName("rating__c")
    val rating: Float? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("events")
    val events: RaldalixCaseEventResponse? = null,

    @SerializedName("feeds")
    val feeds: RaldalixCaseFeedResponse? = null,

    @SerializedName("content_document_links")
    val documentLinks: RaldalixCaseDocumentLinksResponse? = null,

    @SerializedName("owner")
    val owner: RaldalixCaseOwnerResponse? = null,

    @SerializedName("tasks")
    val tasks: RaldalixCaseTaskResponse? = null,

    @SerializedName("smagicinteract__sms_history__r")
    val smsHistories: RaldalixCaseSmsResponse? = null
)
