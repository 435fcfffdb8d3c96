// Stand-in for the Authorize.net Accept SDK's AcceptSDKApiClient (not served): a client for an environment, built with its connection timeout; the app only holds it.
package net.authorize.acceptsdk;

import android.content.Context;

public class AcceptSDKApiClient {

    public enum Environment {
        SANDBOX,
        PRODUCTION
    }

    private final Context context;
    private final Environment environment;
    private final int connectionTimeout;

    private AcceptSDKApiClient(Builder builder) {
        this.context = builder.context;
        this.environment = builder.environment;
        this.connectionTimeout = builder.connectionTimeout;
    }

    public static class Builder {
        private final Context context;
        private final Environment environment;
        private int connectionTimeout;

        public Builder(Context context, Environment environment) {
            this.context = context;
            this.environment = environment;
        }

        /** The timeout in milliseconds. */
        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient(this);
        }
    }
}
