package app.userinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the launch-count increment: the "data" object holds the user's count after the call.
 */
public class LaunchCountResult {
    @SerializedName("data")
    public LaunchCountData data;

    public static class LaunchCountData {
        @SerializedName("app_count")
        public int appCount;
    }
}
