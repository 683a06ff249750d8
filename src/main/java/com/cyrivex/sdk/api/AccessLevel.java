/*
 * Access level values as plain strings; feed articles use FREE.
 */
package com.cyrivex.sdk.api;

public class AccessLevel {
    public static String FREE = "free";
    public static String PREVIEW  = "preview";
    public static String PAID = "paid";
}
