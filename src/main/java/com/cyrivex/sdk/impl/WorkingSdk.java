/*
 * Entry point that keeps at most one article read tracker and one attention tracker, built with a
 * shared TokenProvider, a shared TimeProvider and one TrackingRequest per kind. Starting a read
 * tracker first flushes both current trackers, so a caller who wants both must start the read
 * tracker first. The scroll and focus methods forward to the current attention tracker.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.api.CyriVexSdk;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

public class WorkingSdk implements CyriVexSdk {
  private String domainId;

  private TrackingRequest readTrackingRequest;

  private TrackingRequest attentionTrackingRequest;

  private TokenProvider tokenProvider;

  private TimeProvider timeProvider;

  private ArticleReadTracker articleReadTracker;

  private AttentionTimeTracker attentionTimeTracker;

  public WorkingSdk(String domainId,
                    TimeProvider timeProvider,
                    TokenProvider tokenProvider,
                    TrackingRequest readTrackingRequest,
                    TrackingRequest attentionTrackingRequest) {
    this.domainId = domainId;

    this.timeProvider = timeProvider;
    this.readTrackingRequest = readTrackingRequest;
    this.attentionTrackingRequest = attentionTrackingRequest;

    this.tokenProvider = tokenProvider;
  }

  public AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId, String referrerUrl) {
    // Only the URL is checked here; the tracker constructor checks articleId and domainId and
    // throws BAD_DATA when either is missing.
    if (articleUrl == null || articleUrl.isEmpty()) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    // A tracker started earlier has its timer stopped before it is replaced.
    if (attentionTimeTracker != null) {
      attentionTimeTracker.pauseAttention();
    }
    attentionTimeTracker = new WorkingAttentionTimeTracker(articleUrl, articleId, domainId, attentionTrackingRequest,
        tokenProvider, timeProvider);

    // A null referrer leaves the params' referrer unset.
    if (referrerUrl != null) {
      attentionTimeTracker.getParams().setReferrer(referrerUrl);
    }

    // Starts the timer, which sends the first attention request immediately.
    attentionTimeTracker.initializeTracker();

    return attentionTimeTracker;
  }

  public AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId) {
    if (articleUrl == null || articleUrl.isEmpty()) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    if (attentionTimeTracker != null) {
      attentionTimeTracker.pauseAttention();
    }
    attentionTimeTracker = new WorkingAttentionTimeTracker(articleUrl, articleId, domainId, attentionTrackingRequest,
        tokenProvider, timeProvider);

    attentionTimeTracker.initializeTracker();

    return attentionTimeTracker;
  }

  public ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId, String referrerUrl) {
    if (articleUrl == null || articleUrl.isEmpty()) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    // This also drops the attention tracker and stops its timer, not just the earlier read
    // tracker.
    flushArticle();
    articleReadTracker = new WorkingArticleReadTracker(articleUrl, articleId, domainId, readTrackingRequest,
        tokenProvider);

    // Set before sendArticleLoadRequest so that the load request carries it as "b".
    if (referrerUrl != null) {
      articleReadTracker.getParams().setReferrer(referrerUrl);
    }

    // Sends the load request at once and schedules the read request, so this must run on a thread
    // with a Looper.
    articleReadTracker.sendArticleLoadRequest();

    return articleReadTracker;
  }

  public ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId) {
    if (articleUrl == null || articleUrl.isEmpty()) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    flushArticle();
    articleReadTracker = new WorkingArticleReadTracker(articleUrl, articleId, domainId, readTrackingRequest,
        tokenProvider);

    articleReadTracker.sendArticleLoadRequest();

    return articleReadTracker;
  }

  public void flushArticle() {

    if (articleReadTracker != null) {
      // Clearing the loaded flag makes the old tracker's pending read request return without
      // sending.
      articleReadTracker.setPageLoaded(false);
      articleReadTracker = null;
    }

    if (attentionTimeTracker != null) {
      // Stops the timer so the old tracker sends nothing more.
      attentionTimeTracker.pauseAttention();
      attentionTimeTracker = null;
    }

  }

  public void setNewScrollPosition(int position) {
    // Needs a current attention tracker: before any startAttentionTracker, or after flushArticle,
    // the field is null and each of these forwarding calls throws NullPointerException.
    attentionTimeTracker.setNewScrollPosition(position);
  }

  public void trackScrolling(ScrollView scrollView) {
    attentionTimeTracker.trackScrolling(scrollView);
  }

  public void trackScrolling(WebView webView) {
    attentionTimeTracker.trackScrolling(webView);

  }

  public void startAttention() {
    attentionTimeTracker.startAttention();
  }

  public void pauseAttention() {
    attentionTimeTracker.pauseAttention();
  }
}
