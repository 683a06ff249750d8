/*
 * Writes tracking parameters to the Android debug log under a tag, prefixed by the API URL,
 * instead of sending them.
 */
package com.cyrivex.sdk.requests;

import android.util.Log;

import java.util.Map;

public class LoggingTrackingRequest implements TrackingRequest {

    private String tag;
    private String apiUrl;

    public LoggingTrackingRequest(String tag, String apiUrl) {
        // trim() throws on a null tag or URL, so both must be non-null.
        this.tag = tag.trim();
        this.apiUrl = apiUrl.trim();
    }

    @Override
    public void send(Map<String,String>params) {
        if (params==null || params.isEmpty()) {
            Log.d(tag, "No Params");
            return;
        }

        String delimiter="; ";
        final String message=this.apiUrl+": "+makeMessage(params, delimiter);
        Log.d(tag, message);
    }

    private String makeMessage(Map<String, String> params, String delimiter) {
        StringBuffer buff=new StringBuffer();
        for(Map.Entry<String,String> item: params.entrySet()){
            // Null or empty values are dropped, but unlike ApiTrackingRequest, whitespace-only or
            // "null" text is still logged; e.g. {a=1} logs "url: a: 1; " plus a newline.
            if(item.getValue()==null || item.getValue().isEmpty()) continue;
            buff.append(item.getKey());
            buff.append(": ");
            buff.append(item.getValue());
            buff.append(delimiter);
        }

        buff.append("\n");
        return buff.toString();
    }
}
