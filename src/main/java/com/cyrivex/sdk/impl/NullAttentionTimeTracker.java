/*
 * Attention tracker whose methods do nothing. getParams returns one placeholder
 * AttentionTimeParams object, so values set on it are kept but never sent.
 */
package com.cyrivex.sdk.impl;

import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.api.AttentionTimeParams;
import com.cyrivex.sdk.api.AttentionTimeTracker;

public class NullAttentionTimeTracker implements AttentionTimeTracker {
  private AttentionTimeParams params = new AttentionTimeParams("null.domain.id", "null.article.url");

  public AttentionTimeParams getParams() {
    return params;
  }

  public void initializeTracker() {

  }

  public void submitAttentionTime() {

  }

  public void setNewScrollPosition(int position) {

  }

  public void startAttention() {

  }

  public void pauseAttention() {

  }

  /**
   * Neither overload attaches a listener or a JavaScript bridge to the view.
   */
  public void trackScrolling(WebView webView) {

  }

  public void trackScrolling(ScrollView scrollView) {

  }
}
