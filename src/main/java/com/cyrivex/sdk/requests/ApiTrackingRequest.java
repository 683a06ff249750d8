/*
 * Builds a GET URL from tracking parameters plus the device's OS level and manufacturer, then
 * passes it to an HttpGetRequest. send first adds the two device entries to the caller's map.
 * createParamsUrlPart then drops blank or "null" values and URL-encodes the rest before joining
 * them with '&'.
 */
package com.cyrivex.sdk.requests;

import android.os.Build;

import com.cyrivex.sdk.helpers.StringJoiner;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApiTrackingRequest implements TrackingRequest{

    private String apiUrl;
    private String url;

    public ApiTrackingRequest(String apiUrl) {
        this.apiUrl=apiUrl;
    }

    @Override
    public void send(Map<String,String>params) {
        // Writes into the passed map, so the caller's map keeps these two entries afterwards.
        params.put("os_ver",String.valueOf(Build.VERSION.SDK_INT));
        params.put("manuf",Build.MANUFACTURER);

        final String paramsUrlPart=createParamsUrlPart(params);
        url = String.format("%s%s%s",apiUrl,"?",paramsUrlPart);

        final HttpGetRequest httpGetRequest = new HttpGetRequest();
        httpGetRequest.execute(url);
    }

    private String createParamsUrlPart(Map<String, String> stringStringMap) {
        List<String> paramsList = new LinkedList<String>();

        for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {

            // Skipped entries leave no key in the URL; e.g. {a=1, b=" "} yields "a=1".
            if (paramExists(entry.getValue())==false) continue;
            String elem=entry.getKey()+"="+ URLEncoder.encode(entry.getValue());
            paramsList.add(elem);
        }

        return new StringJoiner("&",paramsList).joined();
    }

    private boolean paramExists(String value) {
        if (value==null) return false;

        // the literal text "null" counts as a missing value
        final String val=value.trim();
        if (val.equals("null")) return false;
        if (val.isEmpty()) return false;

        return true;
    }

}
