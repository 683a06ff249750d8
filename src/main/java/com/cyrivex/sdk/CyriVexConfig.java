/*
 * Settings for CyriVex.init, which can only be made through the nested Builder; the Builder checks
 * each value as it is set. The shouldLog and isDebug flags are not exposed directly. Instead,
 * getConfiguredSdkFeatures folds them into one SdkFeatures code.
 */
package com.cyrivex.sdk;

import android.content.Context;

import com.cyrivex.sdk.api.SdkFeatures;

public class CyriVexConfig {

    /**
     * Default session timeout in seconds: 30 * 60 = 1800, which is 30 minutes.
     */
    public static int DEFAULT_TIMEOUT = 30 * 60;
    public static String DEFAULT_LOG_TAG = "CyriVex";

    private String domainId;
    private String logTag;
    private Context context;

    private int sessionTimeout;
    private boolean shouldLog;
    private boolean isDebug;
    private String apiUrl;

    private CyriVexConfig(Context context, String domainId, int sessionTimeout,
                                  boolean shouldLog, boolean isDebug, String apiUrlRoot, String logTag) {
        this.domainId = domainId;
        this.sessionTimeout = sessionTimeout;
        this.shouldLog = shouldLog;
        this.isDebug = isDebug;
        this.apiUrl = apiUrlRoot;
        this.logTag = logTag;
        this.context = context;
    }

    public String getDomainId() {
        return domainId;
    }

    public int getSessionTimeoutInSeconds() {
        return sessionTimeout;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * Logging on and debug off gives API_AND_LOGGING (3). Logging on with debug gives LOGGING (1).
     * Neither flag gives API_CALLING (2). Debug without logging gives NOTHING (0).
     */
    public int getConfiguredSdkFeatures() {
        if (shouldLog) {
            if (!isDebug) {
                return SdkFeatures.API_AND_LOGGING;
            } else {
                return SdkFeatures.LOGGING;
            }
        } else {
            if (isDebug) {
                return SdkFeatures.NOTHING;
            } else {
                return SdkFeatures.API_CALLING;
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private String domainId;
        private int sessionTimeout = DEFAULT_TIMEOUT;
        private String apiUrl = "https://ingestion.analytics.example";
        private boolean shouldLog = false;
        private String logTag = DEFAULT_LOG_TAG;
        private boolean isDebug = false;
        private Context context;

        /**
         * Both arguments are required; a null context, or a null or empty id, throws
         * CyriVexException with BAD_DATA.
         */
        public Builder(Context context, String domainId) {
            if ((context == null) || (domainId == null || domainId.isEmpty())) {
                throw new CyriVexException(CyriVexException.BAD_DATA);
            }
            this.context = context;
            this.domainId = domainId;
        }

        public Builder(Context context, int domainId) {
            // The number becomes its decimal string, so 42 becomes "42".
            this(context, "" + domainId);
        }

        public Builder customApiUrl(String apiUrl) {
            if (apiUrl == null || apiUrl.isEmpty()) {
                throw new CyriVexException(CyriVexException.BAD_DATA);
            }
            // Clears isDebug, so calling this after noBackendRequests turns backend requests back
            // on; the order of calls matters.
            this.isDebug = false;
            this.apiUrl = apiUrl;
            return this;
        }

        public Builder noBackendRequests() {
            // Only sets the debug flag. Whether anything is logged still depends on doLog, as
            // mapped in getConfiguredSdkFeatures.
            this.isDebug = true;
            return this;
        }

        public Builder sessionTimeoutInSeconds(int timeout) {
            // Zero is accepted; only negative values throw.
            if (timeout < 0) {
                throw new CyriVexException(CyriVexException.BAD_DATA);
            }
            this.sessionTimeout = timeout;
            return this;
        }

        public Builder doLog() {
            this.shouldLog = true;
            return this;
        }

        public Builder doLogWithTag(String logTag) {
            if (logTag == null || logTag.isEmpty()) {
                throw new CyriVexException(CyriVexException.BAD_DATA);
            }
            this.shouldLog = true;
            this.logTag = logTag;
            return this;
        }

        public CyriVexConfig build() {
            return new CyriVexConfig(context, domainId, sessionTimeout, shouldLog, isDebug, apiUrl, logTag);
        }
    }
}
