/*
 * Fans one set of tracking parameters out to several TrackingRequest instances, in constructor
 * order.
 */
package com.cyrivex.sdk.requests;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeTrackingRequest implements TrackingRequest {

    private List<TrackingRequest> allRequests;

    public CompositeTrackingRequest(TrackingRequest... trackingRequests) {
        super();
        // The list is fixed-size and backed by the varargs array, so no requests can be added
        // later.
        allRequests = Arrays.asList(trackingRequests);
    }

    @Override
    public void send(Map<String, String> stringStringMap) {
        // each request gets its own copy, since requests may add params
        for (TrackingRequest tr : allRequests) {
            tr.send(new HashMap<String,String>(stringStringMap));
        }
    }
}
