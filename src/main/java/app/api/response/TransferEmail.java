/*
 * Email content for a transfer (subject, HTML body and transfer code), read by Gson from
 * snake_case keys.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TransferEmail {
    @SerializedName("subject")
    @Expose
    public String subject;

    @SerializedName("html_body")
    @Expose
    public String htmlBody;

    @SerializedName("transfer_code")
    @Expose
    public String transferCode;

}
