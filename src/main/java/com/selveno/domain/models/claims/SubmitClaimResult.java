package com.selveno.domain.models.claims;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the claim submit: the claim number and status the manufacturer gave, with the reject
 * reason and validation errors when it was not approved.
 */
public class SubmitClaimResult {

    @Expose
    @SerializedName("data")
    public SubmitClaimResultData data;

    public static class SubmitClaimResultData {
        @Expose
        @SerializedName("claim_num")
        public String claimNumber;

        @Expose
        @SerializedName("status")
        public String claimStatus;

        @Expose
        @SerializedName("reject_reason")
        public String rejectReason;

        @Expose
        @SerializedName("validation_errors")
        public List<String> validationErrors;

        @Expose
        @SerializedName("approved_amount")
        public String approvedAmount;

        @NonNull
        @Override
        public String toString() {
            return statusMessage(claimNumber, claimStatus, rejectReason, validationErrors);
        }
    }

    /**
     * "Claim &lt;b&gt;N&lt;/b&gt; is S", then the reject reason and each validation error on their
     * own lines. Shown as HTML in the claim form's message bar.
     */
    static String statusMessage(String claimNum, String status, String rejectReason, List<String> validationErrors) {
        StringBuilder message = new StringBuilder();
        message.append("Claim <b>").append(claimNum == null ? "" : claimNum).append("</b> is ")
                .append(status == null ? "" : status);
        if (rejectReason != null && !rejectReason.isEmpty()) {
            message.append("<br>").append(rejectReason);
        }
        if (validationErrors != null) {
            for (String error : validationErrors) {
                message.append("<br>").append(error);
            }
        }
        return message.toString();
    }
}
