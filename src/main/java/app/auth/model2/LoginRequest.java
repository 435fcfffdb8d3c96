/*
 * Gson-serializable login payload that pairs a username with a nested credentials object under the
 * "credentials" key.
 */
package app.auth.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest implements Serializable {

    @SerializedName("username")
    public String username;
    @SerializedName("credentials")
    public ServiceBenchCredentials credentials;

}
