/*
 * Error meta block that lists model strings under "models". The list is null when that key is
 * absent.
 */
package app.parts.model.error.meta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MetaModels {

    @SerializedName("models")
    @Expose
    public List<String> models = null;

}
