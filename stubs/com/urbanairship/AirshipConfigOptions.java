/*
 * Stand-in for Urban Airship (com.urbanairship), which is not served here: holds the take-off
 * settings (app keys/secrets, sender id, log levels, auto-launch, production flag). Not the library's code.
 */
package com.urbanairship;

import android.util.Log;

public class AirshipConfigOptions {

    /**
     * These settings are package-private in this stub and are read only through appKey() and
     * logLevel(); in the Airship SDK the same fields are public, and getAppKey() and
     * getLoggerLevel() are public methods.
     */
    final String developmentAppKey;
    final String developmentAppSecret;
    final String productionAppKey;
    final String productionAppSecret;
    final String fcmSenderId;
    final int developmentLogLevel;
    final int productionLogLevel;
    final boolean autoLaunchApplication;
    final boolean inProduction;

    private AirshipConfigOptions(Builder b) {
        developmentAppKey = b.developmentAppKey;
        developmentAppSecret = b.developmentAppSecret;
        productionAppKey = b.productionAppKey;
        productionAppSecret = b.productionAppSecret;
        fcmSenderId = b.fcmSenderId;
        developmentLogLevel = b.developmentLogLevel;
        productionLogLevel = b.productionLogLevel;
        autoLaunchApplication = b.autoLaunchApplication;
        inProduction = b.inProduction;
    }

    /** The key of the environment selected by the production flag. */
    String appKey() {
        return inProduction ? productionAppKey : developmentAppKey;
    }

    /** The log level of the environment selected by the production flag. */
    int logLevel() {
        return inProduction ? productionLogLevel : developmentLogLevel;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String fcmSenderId;
        private int developmentLogLevel = Log.DEBUG;
        private int productionLogLevel = Log.ERROR;
        private boolean autoLaunchApplication = true;
        private boolean inProduction;

        public Builder setDevelopmentAppKey(String value) {
            developmentAppKey = value;
            return this;
        }

        public Builder setDevelopmentAppSecret(String value) {
            developmentAppSecret = value;
            return this;
        }

        public Builder setProductionAppKey(String value) {
            productionAppKey = value;
            return this;
        }

        public Builder setProductionAppSecret(String value) {
            productionAppSecret = value;
            return this;
        }

        public Builder setFcmSenderId(String value) {
            fcmSenderId = value;
            return this;
        }

        public Builder setDevelopmentLogLevel(int value) {
            developmentLogLevel = value;
            return this;
        }

        public Builder setProductionLogLevel(int value) {
            productionLogLevel = value;
            return this;
        }

        public Builder setAutoLaunchApplication(boolean value) {
            autoLaunchApplication = value;
            return this;
        }

        public Builder setInProduction(boolean value) {
            inProduction = value;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
