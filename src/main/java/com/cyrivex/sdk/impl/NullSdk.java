/*
 * SDK that tracks nothing. Each start method returns the same shared null tracker whatever its
 * arguments, and every other call does nothing.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.api.CyriVexSdk;

public class NullSdk implements CyriVexSdk {
  /**
   * One instance of each null tracker is created per NullSdk and returned by every start call.
   * Params set through one returned tracker therefore show up through the next.
   */
  private AttentionTimeTracker att = new NullAttentionTimeTracker();
  private ArticleReadTracker art = new NullArticleReadTracker();

  public NullSdk() {

  }

  public AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId, String referrerUrl) {
    return att;
  }

  public AttentionTimeTracker startAttentionTracker(String articleUrl, String articleId) {
    return att;
  }

  public ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId, String referrerUrl) {
    return art;
  }

  public ArticleReadTracker startArticleReadTracker(String articleUrl, String articleId) {
    return art;
  }

  /**
   * There is nothing to clear, because the shared trackers are never replaced.
   */
  public void flushArticle() {

  }

  public void trackScrolling(WebView webView) {

  }

  public void trackScrolling(ScrollView scrollView) {

  }

  public void setNewScrollPosition(int position) {

  }

  public void startAttention() {

  }

  public void pauseAttention() {

  }
}
