/*
 * The stream of a fetched document with its file name and object type; as a plain class, it
 * compares by identity.
 */
package app.raldalix.cases

import java.io.InputStream

class DocumentUploaded(
    val inputStream: InputStream,
    val fileName: String,
    val objectType: String
)
