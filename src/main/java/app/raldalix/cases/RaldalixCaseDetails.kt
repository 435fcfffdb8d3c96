/*
 * Full detail of one case: the list fields plus rating, agent, call contact, subject, activity
 * history and SMS history, all nullable with no defaults.
 */
package app.raldalix.cases

data class RaldalixCaseDetails(
    val caseId: String,
    val caseNumber: String,
    val status: String?,
    val modelNumber: String?,
    val serialNumber:String?,
    val callScheduledDate: String?,
    val description: String,
    var comments: List<CaseComment>?,
    val documents: List<CaseDocument>?,
    val starRating: Float?,
    val agentName: String?,
    val callCustomerFirstName: String?,
    val callCustomerLastName: String?,
    val callSubject: String?,
    val callDescription: String?,
    val activityHistories: List<ActivityHistoryItem>?,
    val smsList: List<SmsHistoryItem>?
)
{
    /**
     * Same rule as in RaldalixCase: any non-null callScheduledDate counts, blank or not.
     */
    val hasCallScheduledDate: Boolean
        get() = callScheduledDate != null
}
