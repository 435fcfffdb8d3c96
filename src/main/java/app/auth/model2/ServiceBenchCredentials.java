/*
 * Holds the three credential strings nested in a login request, which Gson writes under
 * service_bench_id, username and password.
 */
package app.auth.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceBenchCredentials implements Serializable {
        @SerializedName("service_bench_id")
        public String serviceBenchId;
        
        @SerializedName("username")
        public String username;
        
        @SerializedName("password")
        public String password;
    }
