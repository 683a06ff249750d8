package com.cyrivex.sdk.requests;

import java.util.Map;

/**
 * Delivers one tracking event, given as its request parameters.
 */
public interface TrackingRequest {
    void send(Map<String, String> params);
}
