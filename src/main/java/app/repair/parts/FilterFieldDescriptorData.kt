/*
 * One filter option read by Gson: a display label, its code value, an entry field, and a sequence
 * held as a String.
 */
package app.repair.parts

import com.google.gson.annotations.SerializedName

data class FilterFieldDescriptorData(
    @SerializedName("entry_field")
    val entryField: String,
    @SerializedName("sequence")
    val sequence: String,
    @SerializedName("display")
    val display: String,
    @SerializedName("code_value")
    val codeValue: String
)
