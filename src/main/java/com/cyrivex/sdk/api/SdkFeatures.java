/*
 * Feature codes that CyriVexConfig derives and CyriVex.init switches on.
 */
package com.cyrivex.sdk.api;

public class SdkFeatures {
    public static int NOTHING = 0;
    public static int LOGGING = 1;
    public static int API_CALLING = 2;
    public static int API_AND_LOGGING = 3;
}
