/*
 * Holds one error entry from an API response, with code, detail, status and title read by Gson
 * from keys of the same names.
 */
package app.api.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ErrorDetail {
    @SerializedName("code")
    @Expose
    public String code;

    @SerializedName("detail")
    @Expose
    public String detail;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("title")
    @Expose
    public String title;

    @NonNull
    @Override
    public String toString() {
        // A field left unset prints as "null" in the joined text.
        return status + " " + title + " " + detail;
    }
}
