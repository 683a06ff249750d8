package com.cyrivex.sdk.api;

/**
 * Tracks the reading of one article: the initial request at once, the read request later.
 */
public interface ArticleReadTracker {
    ArticleReadParams getParams();

    void setPageLoaded(boolean status);

    void sendArticleLoadRequest();
}
