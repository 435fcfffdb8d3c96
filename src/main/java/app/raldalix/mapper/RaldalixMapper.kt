/*
 * Converts Raldalix case responses into the app's case-list and case-detail models, skipping or
 * rejecting records whose required fields are blank and reporting each one through the Logger
 * obtained from Koin. The two public entry points are toRaldalixCases and toCaseDetail. The detail
 * mapper hands nested feed, document, task and SMS lists to private mappers. All of them read
 * timestamps with parseInstant and render them with formatters that use the device's default zone
 * and locale. Lists that carry an Instant are sorted newest first, and entries whose date failed
 * to parse end up last.
 */
package app.raldalix.mapper

import app.push.Logger
import app.raldalix.cases.ActivityHistoryItem
import app.raldalix.cases.CaseComment
import app.raldalix.cases.CaseDocument
import app.raldalix.cases.SmsHistoryItem
import app.raldalix.cases.RaldalixCase
import app.raldalix.cases.RaldalixCaseDetails
import app.raldalix.model.GetRaldalixCaseDetailsResponse
import app.raldalix.model.RaldalixCaseTaskResponse
import app.raldalix.model.RaldalixCaseDocumentLinkRecordResponse
import app.raldalix.model.RaldalixCaseEventRecordResponse
import app.raldalix.model.RaldalixCaseFeedRecordResponse
import app.raldalix.model.GetRaldalixCasesResponse
import app.raldalix.model.RaldalixCaseResponse
import app.raldalix.model.RaldalixCaseSmsRecordResponse
import org.koin.java.KoinJavaComponent
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Only the first case in the response is mapped. The result is null when there are no cases or
 * when the case lacks an id, case number or description.
 */
fun GetRaldalixCaseDetailsResponse.toCaseDetail(): RaldalixCaseDetails? {
    val r = cases?.firstOrNull() ?: return null

    // Only the first event record is used; it supplies the scheduled call date, the customer's
    // name, and the call subject and description.
    val firstEventRecord: RaldalixCaseEventRecordResponse? = r.events?.eventRecords?.firstOrNull()
    val callDate: Instant? = firstEventRecord?.startDateTime?.parseInstant()
    // The owner name is split at its first space, so a value like "A B C" gives first name "A" and
    // last name "B C"; a single word leaves the last name null.
    val hostName: String? =
        if (!firstEventRecord?.owner?.ownerName.isNullOrBlank()) firstEventRecord?.owner?.ownerName.firstWord() else null
    val hostLastName: String? =
        if (!firstEventRecord?.owner?.ownerName.isNullOrBlank()) firstEventRecord?.owner?.ownerName.secondWord() else null

    val caseId: String = r.id ?: ""
    val caseNumber: String = r.caseNumber ?: ""
    val comment: String = r.description ?: ""
    // Unlike the list mapper, which skips such a case, a blank required field here logs an error
    // and makes the whole detail result null.
    if (caseId.isBlank() || caseNumber.isBlank() || comment.isBlank()) {
        KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
            Logger.ERROR_LEVEL,
            "toRaldalixCaseDetail",
            "Raldalix record does not have a required id, case number, and description",
            true
        )
        return null
    }

    // Nested lists stay null when the response omits them; present lists are filtered by their
    // mappers and may come back empty.
    return RaldalixCaseDetails(
        caseId = caseId,
        caseNumber = caseNumber,
        status = r.status,
        modelNumber = r.modelNumber,
        serialNumber = r.serialNumber,
        callScheduledDate = callDate?.formatDateAt(),
        description = comment,
        comments = r.feeds?.records?.toFeedRecords(),
        documents = r.documentLinks?.records?.toDocumentLinks(),
        starRating = r.rating,
        agentName = r.owner?.ownerName,
        callCustomerFirstName = hostName,
        callCustomerLastName = hostLastName,
        callSubject = firstEventRecord?.subject,
        callDescription = firstEventRecord?.description,
        activityHistories = r.tasks.mapActivityHistory(),
        smsList = r.smsHistories?.records?.mapSmsHistory()
    )
}

/**
 * A null receiver or null records gives null, while an empty records list gives an empty list. An
 * item is dropped only when both its activity date and description are blank, so the subject may
 * be null.
 */
private fun RaldalixCaseTaskResponse?.mapActivityHistory(): List<ActivityHistoryItem>? {
    this?.records?.let { thisResponse ->
        val r: MutableList<ActivityHistoryItem> = mutableListOf()
        for (i in thisResponse) {
            if (i.activityDate.isNullOrBlank() && i.description.isNullOrBlank()) {
                KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                    Logger.ERROR_LEVEL,
                    "toRaldalixCaseDetail",
                    "Raldalix content activity history does not have either a subject and/or a description",
                    true)
                continue
            }
            // The timestamp is null when the activity date fails to parse, and a blank owner name
            // becomes a null subtitle.
            r.add(ActivityHistoryItem(
                timestamp = i.activityDate.formatShortDate(),
                title = i.subject,
                subtitle = i.owner?.name.takeUnless { it.isNullOrBlank() },
                description = i.description
            ))
        }
        return r.toList()
    }
    return null
}

/**
 * Expects an ISO yyyy-MM-dd date and renders it as abbreviated weekday, abbreviated month and day
 * of month in the default locale; null input or an unparseable value gives null.
 */
private fun String?.formatShortDate(): String? = this?.let {
    try {
        val d: LocalDate = LocalDate.parse(it)
        return@let d.format(
            DateTimeFormatter.ofPattern(
                "E, MMM d",
                Locale.getDefault()
            )
        ).toString()
    } catch (e: IllegalArgumentException) { /* do nothing */
    } catch (e: DateTimeException) { /* do nothing */
    }
    // Reached only when parsing or formatting threw, so the let block yields null.
    null
}

// A null record makes the whole list null.
private fun List<RaldalixCaseResponse?>.toCaseRecords(): List<RaldalixCase>? {
    val r: MutableList<RaldalixCase> = mutableListOf()
    for (id in this) {
        if (id == null) return null
        // Equivalent to taking the first event record, or null when the list is empty or missing.
        val firstEventRecord: RaldalixCaseEventRecordResponse? = id.events?.eventRecords?.let {
            return@let if (it.isNotEmpty()) {
                val firstEventRecord = it.first()
                firstEventRecord
            } else {
                null
            }
        }
        val callDate: Instant? = firstEventRecord?.startDateTime?.parseInstant()
        val caseId: String = id.id ?: ""
        val caseNumber: String = id.caseNumber ?: ""
        val comment: String = id.description ?: ""
        // A case missing a required field is logged and skipped, and mapping carries on with the
        // remaining cases.
        if (caseId.isBlank() || caseNumber.isBlank() || comment.isBlank()) {
            KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                Logger.ERROR_LEVEL,
                "toRaldalixCases",
                "Raldalix record does not have a required id, case number, and description",
                true
            )
            continue
        }
        // The created date is kept as an Instant only so toRaldalixCases can sort by it; an
        // unparseable value stays null.
        val createdDate: Instant? = id.createdDate?.parseInstant()
        r.add(RaldalixCase(
            caseId = id.id ?: "",
            caseNumber = id.caseNumber ?: "",
            status = id.status,
            modelNumber = id.modelNumber,
            serialNumber = id.serialNumber,
            callScheduledDate = callDate?.formatDateAt(),
            createdDateInstant = createdDate,
            description = id.description ?: ""
        ))
    }
    return r.toList()
}

/**
 * Null when the response has no cases or any entry is null. Otherwise cases are ordered by created
 * date, newest first, and cases without a parsed date sort after all dated ones.
 */
fun GetRaldalixCasesResponse.toRaldalixCases(): List<RaldalixCase>? =
    cases?.toCaseRecords()?.sortedByDescending {
        it.createdDateInstant
    }

/**
 * A feed entry needs a user name, description and feed id, and the feed id becomes the comment's
 * id. Comments are returned newest first.
 */
private fun List<RaldalixCaseFeedRecordResponse>.toFeedRecords(): List<CaseComment> {
    val r: MutableList<CaseComment> = mutableListOf()
    for (id in this) {
        val comment: String? = id.description
        val userId: String? = id.feedId
        val name: String? = id.user?.userName
        if (name.isNullOrBlank() || comment.isNullOrBlank() || userId.isNullOrBlank()) {
            KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                Logger.ERROR_LEVEL,
                "toRaldalixCaseDetail",
                "Raldalix feed record does not have a name and description",
                true)
            continue
        }
        val instant: Instant? = id.createdDate.parseInstant()
        r.add(
            CaseComment(
                id = userId,
                userName = name.joinNameParts(),
                description = comment,
                createdDate = instant,
                timestamp = instant?.formatDateTime()
            )
        )
    }
    val sorted = r.sortedByDescending { it.createdDate }
    return sorted
}

/**
 * Splits at the first space and trims only the remainder, so "A   B " becomes "A B"; a name with
 * no space is returned unchanged.
 */
private fun String.joinNameParts(): String {
    val split: List<String> = this.split(" ", limit = 2)
    return if (split.size > 1) "${split.first()} ${split[1].trim()}" else this
}

/**
 * Returns the text before the first space, or the whole string when it has no space.
 */
private fun String?.firstWord(): String? = this?.split(" ", limit = 2)?.firstOrNull()
/**
 * Returns everything after the first space, untrimmed, or null when there is no space.
 */
private fun String?.secondWord(): String? = this?.split(" ", limit = 2)?.let {
    if (it.size > 1) {
        return@let it[1]
    }
    return@let null
}

/**
 * A document link is kept only when both its document id and its thumbnail are non-blank. Title
 * and file type default to empty strings when the nested document is missing.
 */
private fun List<RaldalixCaseDocumentLinkRecordResponse>.toDocumentLinks(): List<CaseDocument> {
    val r: MutableList<CaseDocument> = mutableListOf()
    for (id in this) {
        val docId: String = id.documentId ?: ""
        if (docId.isNullOrBlank()) {
            KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                Logger.ERROR_LEVEL,
                "toRaldalixCaseDetail",
                "Raldalix content document links does not have a document id and thumbnail",
                true
            )
            continue
        }
        val docThumb: String = id.thumbnailImage ?: ""
        if (docThumb.isNullOrBlank()) {
            KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                Logger.ERROR_LEVEL,
                "toRaldalixCaseDetail",
                "Raldalix content document links does not have a document id and thumbnail",
                true
            )
            continue
        }
        r.add(CaseDocument(
            id = id.documentId ?: "",
            image64 = id.thumbnailImage ?: "",
            title = id.document?.title ?: "",
            fileType = id.document?.type ?: ""
        ))
    }
    return r.toList()
}

/**
 * Accepts only timestamps with milliseconds and a numeric offset such as +0000 or -0500 after the
 * seconds; any other shape yields null rather than an error.
 */
private fun String?.parseInstant(): Instant? {
    // Null and empty strings return null before the formatter is built.
    if (isNullOrEmpty()) return null
    return try {
        OffsetDateTime.parse(
            this,
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        ).toInstant()
    } catch (e: IllegalArgumentException) { /* do nothing */
        null
    } catch (e: DateTimeParseException) { /* do nothing */
        null
    }
}

/**
 * Renders the instant in the system default zone as weekday, month and day followed by " at " and
 * the locale's short time style. Any formatting exception gives null.
 */
private fun Instant.formatDateAt(): String? {
    try {
        val z: ZonedDateTime = this.atZone(ZoneId.systemDefault())
        val dateFormatter = DateTimeFormatter.ofPattern(
            "E, MMM d",
            Locale.getDefault()
        )
        val timeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        return z.format(dateFormatter).plus(" at ").plus(z.format(timeFormatter))
    } catch (e: IllegalArgumentException) { /* do nothing */
    } catch (e: DateTimeException) { /* do nothing */
    }
    return null
}

/**
 * Same rendering as formatDateAt but joined by a single space; feed comments and SMS entries use
 * it for their display timestamps.
 */
private fun Instant.formatDateTime(): String? {
    try {
        val z: ZonedDateTime = this.atZone(ZoneId.systemDefault())
        val dateFormatter = DateTimeFormatter.ofPattern(
            "E, MMM d",
            Locale.getDefault()
        )
        val timeFormatter: DateTimeFormatter =
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        return z.format(dateFormatter).plus(" ").plus(z.format(timeFormatter))
    } catch (e: IllegalArgumentException) { /* do nothing */
    } catch (e: DateTimeException) { /* do nothing */
    }
    return null
}

/**
 * Each kept SMS needs a phone number and description, and the phone number is shown as the user
 * name. Entries are sorted newest first, and those whose created date failed to parse come last.
 */
private fun List<RaldalixCaseSmsRecordResponse>.mapSmsHistory(): List<SmsHistoryItem> {
    val r: MutableList<SmsHistoryItem> = mutableListOf()
    for (sms in this) {
        if (sms.phoneNumber.isNullOrBlank() || sms.description.isNullOrBlank()) {
            KoinJavaComponent.get<Logger>(Logger::class.java).logLevelWithCrash(
                Logger.ERROR_LEVEL,
                "toRaldalixCaseDetail",
                "Raldalix content sms history does not have a phone number and description",
                true)
            continue
        }
        val createdDate: Instant? = sms.createdDate.parseInstant()
        r.add(SmsHistoryItem(
            userName = sms.phoneNumber,
            message = sms.description,
            createdDate = createdDate,
            timestamp = createdDate?.formatDateTime()
        ))
    }
    return r.toList().sortedByDescending { it.createdDate }
}
