package com.cyrivex.sdk;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The requests that the SDK logged under a tag, each read back into its parameters. */
public final class TrackingLog {

    private TrackingLog() {
    }

    /** The logged requests to url whose parameters include each "key=value" of expected. */
    public static List<Map<String, String>> requests(String tag, String url, String... expected) {
        List<Map<String, String>> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (!item.msg.startsWith(url + ": ")) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            for (String pair : item.msg.substring(url.length() + 2).trim().split(";\\s*")) {
                String[] keyAndValue = pair.split(": ", 2);
                params.put(keyAndValue[0], keyAndValue.length > 1 ? keyAndValue[1] : "");
            }
            boolean matches = true;
            for (String keyAndValue : expected) {
                String[] parts = keyAndValue.split("=", 2);
                matches &= parts[1].equals(params.get(parts[0]));
            }
            if (matches) {
                requests.add(params);
            }
        }
        return requests;
    }

    /** Waits up to 10 s for the first such request: attention ticks come from the SDK's timer thread. */
    public static Map<String, String> await(String tag, String url, String... expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (requests(tag, url, expected).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        List<Map<String, String>> found = requests(tag, url, expected);
        if (found.isEmpty()) {
            throw new AssertionError("No request to " + url + " with " + Arrays.toString(expected)
                    + " among " + requests(tag, url));
        }
        return found.get(0);
    }
}
