/*
 * Bridge object that page JavaScript in a WebView calls to report a scroll position; the position
 * is passed unchanged to the Callback.
 */
package com.cyrivex.sdk.impl;

import android.webkit.JavascriptInterface;

public class HtmlJsTrackingInterface {
  private Callback callback;

  public HtmlJsTrackingInterface(Callback callback) {
    this.callback = callback;
  }

  @JavascriptInterface
  public void setNewScrollPosition(int scrollPosition) {
    callback.trackScrollPosition(scrollPosition);
  }

  interface Callback {
    void trackScrollPosition(int scrollPosition);
  }
}
