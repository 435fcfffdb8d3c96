package app.parts.model.error.meta;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiMeta {

    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("env")
    @Expose
    public String env;
    @SerializedName("copyright")
    @Expose
    public String copyright;
    /**
     * Kept as the raw string, since no date parsing happens in this model.
     */
    @SerializedName("now")
    @Expose
    public String now;
    @SerializedName("authors")
    @Expose
    public List<String> authors = null;

}
