/*
 * Tracking calls for an app: start a read or attention tracker for each article, with the referrer
 * optional, then report scroll positions and focus changes. flushArticle ends the current article;
 * SdkJobsTest shows that it drops a pending read request.
 */
package com.cyrivex.sdk.api;

import android.webkit.WebView;
import android.widget.ScrollView;

/**
 * What CyriVex.tracking() returns: the tracking calls of one initialised SDK.
 */
public interface CyriVexSdk {
    AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId, String referrerUrl);

    AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId);

    ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId, String referrerUrl);

    ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId);

    void flushArticle();

    void trackScrolling(WebView webView);

    void trackScrolling(ScrollView scrollView);

    void setNewScrollPosition(int position);

    void startAttention();

    void pauseAttention();
}
