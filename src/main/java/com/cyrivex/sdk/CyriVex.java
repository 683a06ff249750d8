/*
 * Holds the process-wide tracking SDK, which is built once from a CyriVexConfig. init reads the
 * feature code the config derives and builds either a NullSdk or a WorkingSdk whose read and
 * attention requests log, call the API, or both. tracking() then hands out that instance. Callers
 * must run init before tracking(), and both methods share the static SDK field.
 */
package com.cyrivex.sdk;

import com.cyrivex.sdk.api.CyriVexSdk;
import com.cyrivex.sdk.api.SdkFeatures;
import com.cyrivex.sdk.helpers.Preferences;
import com.cyrivex.sdk.helpers.PreferencesImpl;
import com.cyrivex.sdk.helpers.RandomGenerator;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.impl.NullSdk;
import com.cyrivex.sdk.impl.WorkingSdk;
import com.cyrivex.sdk.requests.ApiTrackingRequest;
import com.cyrivex.sdk.requests.CompositeTrackingRequest;
import com.cyrivex.sdk.requests.LoggingTrackingRequest;
import com.cyrivex.sdk.requests.TrackingRequest;

public class CyriVex {

    /**
     * This is set before anything is built, so a later init call returns at once even if the first
     * one threw and left SDK null; tracking() then keeps throwing.
     */
    private static boolean IS_ALREADY_INITIALIZED = false;
    private static CyriVexSdk SDK;

    /**
     * Private so the class is used only through its static methods.
     */
    private CyriVex() {
    }

    /**
     * Initialize the SDK with given configuration.
     * Should be called only once, otherwise it will not
     * take any effect. If the first initialization is performed
     * without any exception, then in all subsequents calls
     * shouldn't throw any exceptions.
     * @param config the configuration needed to correctly
     *               init the SDK
     */
    public static void init(final CyriVexConfig config) {
        if (IS_ALREADY_INITIALIZED) {
            return;
        }
        IS_ALREADY_INITIALIZED = true;

        int configuredSdkFeatures = config.getConfiguredSdkFeatures();

        // With nothing enabled, a NullSdk is stored, and the preferences, time provider and token
        // provider are never created.
        if (configuredSdkFeatures == SdkFeatures.NOTHING) {
            SDK = new NullSdk();
            return;
        }

        TimeProvider timeProvider = new TimeProvider();
        // Preferences are built on the application context obtained from the configured context,
        // not on that context itself.
        Preferences preferences = new PreferencesImpl(config.getContext().getApplicationContext());
        // The configured session timeout, in seconds, goes into this one token provider, which is
        // handed to whichever WorkingSdk is built below.
        TokenProvider tokenProvider =
                new TokenProvider(preferences, new RandomGenerator(), config.getSessionTimeoutInSeconds());
        if (configuredSdkFeatures == SdkFeatures.API_AND_LOGGING) {
            initAllFeaturesSdk(timeProvider, tokenProvider, config);
        } else if (configuredSdkFeatures == SdkFeatures.LOGGING) {
            initLoggingSdk(timeProvider, tokenProvider, config);
        } else if (configuredSdkFeatures == SdkFeatures.API_CALLING) {
            initApiCallingSdk(timeProvider, tokenProvider, config);
        } else {
            // Reached only if getConfiguredSdkFeatures returns a code outside the four constants.
            // The flag is already set, so init will not run again.
            throw new CyriVexException("This configuration should be impossible");
        }
    }

    /**
     * Throws until init has stored an SDK, and a NullSdk counts as stored.
     */
    public static CyriVexSdk tracking() {
        if (SDK == null) {
            throw new CyriVexException("You should initialize the CyriVex SDK first.");
        }
        return SDK;
    }

    private static void initAllFeaturesSdk(final TimeProvider timeProvider,
                                           final TokenProvider tokenProvider,
                                           final CyriVexConfig config) {

        String logTag = config.getLogTag();
        String apiUrlRoot = config.getApiUrl();

        // Read events use apiUrl + "/p" and attention events use apiUrl + "/a", for both the
        // loggers and the API callers.
        LoggingTrackingRequest loggerForRead = new LoggingTrackingRequest(logTag, apiUrlRoot + "/p");
        LoggingTrackingRequest loggerForAttention = new LoggingTrackingRequest(logTag, apiUrlRoot + "/a");

        ApiTrackingRequest apiCallerForRead = new ApiTrackingRequest(apiUrlRoot + "/p");
        ApiTrackingRequest apiCallerForAttention = new ApiTrackingRequest(apiUrlRoot + "/a");

        // Each composite is built from the logger and the API caller for the same URL.
        TrackingRequest readTrackingRequest = new CompositeTrackingRequest(loggerForRead, apiCallerForRead);
        TrackingRequest attentionTrackingRequest = new CompositeTrackingRequest(loggerForAttention, apiCallerForAttention);

        SDK = new WorkingSdk(config.getDomainId(), timeProvider, tokenProvider, readTrackingRequest, attentionTrackingRequest);
    }

    private static void initLoggingSdk(final TimeProvider timeProvider,
                                       final TokenProvider tokenProvider,
                                       final CyriVexConfig config) {

        String logTag = config.getLogTag();
        String apiUrlRoot = config.getApiUrl();

        // Only loggers are created; they still receive the URLs, but no API caller is built.
        TrackingRequest readTrackingRequest = new LoggingTrackingRequest(logTag, apiUrlRoot + "/p");
        TrackingRequest attentionTrackingRequest = new LoggingTrackingRequest(logTag, apiUrlRoot + "/a");

        SDK = new WorkingSdk(config.getDomainId(), timeProvider, tokenProvider, readTrackingRequest, attentionTrackingRequest);
    }

    private static void initApiCallingSdk(final TimeProvider timeProvider,
                                          final TokenProvider tokenProvider,
                                          final CyriVexConfig config) {

        String apiUrlRoot = config.getApiUrl();

        // No log tag is read, since only API callers are built.
        TrackingRequest readTrackingRequest = new ApiTrackingRequest(apiUrlRoot + "/p");
        TrackingRequest attentionTrackingRequest = new ApiTrackingRequest(apiUrlRoot + "/a");

        SDK = new WorkingSdk(config.getDomainId(), timeProvider, tokenProvider, readTrackingRequest, attentionTrackingRequest);
    }
}
