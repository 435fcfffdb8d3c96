// Stand-in for Airship's AirshipConfigOptions (not served): the take-off settings and their builder.
package com.urbanairship;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AirshipConfigOptions {

    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final boolean inProduction;
    public final String appKey;
    public final String[] urlAllowList;
    public final String[] urlAllowListScopeOpenUrl;

    private AirshipConfigOptions(Builder builder) {
        this.developmentAppKey = builder.developmentAppKey;
        this.developmentAppSecret = builder.developmentAppSecret;
        this.productionAppKey = builder.productionAppKey;
        this.productionAppSecret = builder.productionAppSecret;
        this.inProduction = builder.inProduction;
        this.appKey = builder.appKey;
        this.urlAllowList = builder.urlAllowList;
        this.urlAllowListScopeOpenUrl = builder.urlAllowListScopeOpenUrl;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private boolean inProduction;
        private String appKey;
        private String[] urlAllowList;
        private String[] urlAllowListScopeOpenUrl;

        @NonNull
        public Builder setDevelopmentAppKey(@Nullable String developmentAppKey) {
            this.developmentAppKey = developmentAppKey;
            return this;
        }

        @NonNull
        public Builder setDevelopmentAppSecret(@Nullable String developmentAppSecret) {
            this.developmentAppSecret = developmentAppSecret;
            return this;
        }

        @NonNull
        public Builder setProductionAppKey(@Nullable String productionAppKey) {
            this.productionAppKey = productionAppKey;
            return this;
        }

        @NonNull
        public Builder setProductionAppSecret(@Nullable String productionAppSecret) {
            this.productionAppSecret = productionAppSecret;
            return this;
        }

        @NonNull
        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        @NonNull
        public Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public Builder setUrlAllowList(@Nullable String[] urlAllowList) {
            this.urlAllowList = urlAllowList;
            return this;
        }

        @NonNull
        public Builder setUrlAllowListScopeOpenUrl(@Nullable String[] urlAllowListScopeOpenUrl) {
            this.urlAllowListScopeOpenUrl = urlAllowListScopeOpenUrl;
            return this;
        }

        /**
         * In this stub, build applies no defaults or checks: appKey stays null unless setAppKey
         * was called, even when a development or production key is set, whereas Airship's builder
         * fills it from those keys according to inProduction.
         */
        @NonNull
        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
