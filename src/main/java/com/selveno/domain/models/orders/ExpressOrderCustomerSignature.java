package com.selveno.domain.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Proof of delivery: the signed receipt as a file name, its extension ("pdf" or an image type)
 * and its content in Base64.
 */
public class ExpressOrderCustomerSignature implements Serializable {
    @Expose
    @SerializedName("file_name")
    public String fileName;
    @Expose
    @SerializedName("file_extension")
    public String fileExtension;
    @Expose
    @SerializedName("base64_content")
    public String base64Content;
}
