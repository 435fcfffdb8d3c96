/*
 * A document that fetchCaseDocument takes, with its id, image64 content, title and file type.
 */
package app.raldalix.cases

data class CaseDocument(
    val id: String,
    val image64: String,
    val title: String,
    val fileType: String
)
