package com.cyrivex.sdk.api;

import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * Tracks the time one article is in focus, and its scroll position.
 */
public interface AttentionTimeTracker {
    AttentionTimeParams getParams();

    void initializeTracker();

    void submitAttentionTime();

    void setNewScrollPosition(int position);

    void startAttention();

    void pauseAttention();

    void trackScrolling(WebView webView);

    void trackScrolling(ScrollView scrollView);
}
