/*
 * Article read tracker that does nothing; it returns fixed placeholder parameters so callers can
 * use it without null checks.
 */
package com.cyrivex.sdk.impl;

import com.cyrivex.sdk.api.ArticleReadParams;
import com.cyrivex.sdk.api.ArticleReadTracker;

public class NullArticleReadTracker implements ArticleReadTracker {
  private ArticleReadParams params = new ArticleReadParams("null.domain.id", "null.article.url");

  public ArticleReadParams getParams() {
    return params;
  }

  public void setPageLoaded(boolean status) {

  }

  public void sendArticleLoadRequest() {

  }
}
