/*
 * Sends an article's load request and, ten seconds later, a read request built from the same
 * parameter map, but only if the page is still marked loaded. WorkingSdk creates the tracker and
 * calls sendArticleLoadRequest. Its flushArticle clears the loaded flag, which drops a pending
 * read request. ParametersMap leaves out empty fields.
 */
package com.cyrivex.sdk.impl;

import android.os.Handler;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.api.ArticleReadParams;
import com.cyrivex.sdk.api.ArticleReadTracker;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

import java.util.Map;

public class WorkingArticleReadTracker implements ArticleReadTracker {

  /**
   * Values of the "t" parameter: the load request sends "0", and the read request overwrites it
   * with "1".
   */
  private static String INITIAL_REQUEST_TYPE_IDENTIFIER = "0";

  private static String READING_REQUEST_TYPE_IDENTIFIER = "1";

  private ArticleReadParams articleReadParams;

  private boolean pageLoaded = false;

  /**
   * Delay in milliseconds passed to postDelayed before the read request is sent.
   */
  private int articleReadTriggerTime = 10000;

  private TrackingRequest request;

  private TokenProvider tokenProvider;

  public WorkingArticleReadTracker(
      String articleUrl,
      String articleId,
      String domainId,
      TrackingRequest request,
      TokenProvider tokenProvider
  ) {
    // Every identifier and collaborator is required; a null or empty one fails construction with
    // BAD_DATA.
    if (articleId == null ||
        articleId.isEmpty() ||
        articleUrl == null ||
        articleUrl.isEmpty() ||
        domainId == null ||
        domainId.isEmpty() ||
        request == null ||
        tokenProvider == null) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }
    this.request = request;
    this.tokenProvider = tokenProvider;
    this.articleReadParams = new ArticleReadParams(domainId, articleUrl);
    this.articleReadParams.setArticleId(articleId);
  }

  @Override
  public ArticleReadParams getParams() {
    return articleReadParams;
  }

  @Override
  public void setPageLoaded(boolean status) {
    pageLoaded = status;
  }

  @Override
  public void sendArticleLoadRequest() {
    if (!articleReadParams.hasRequiredData()) {
      throw new CyriVexException("Missing some required parameters. Please, check the docs");
    }

    // The visit token is renewed before the map is built, so "x" carries this visit's token.
    tokenProvider.makeNewVisitToken();

    final ParametersMap requestParams = generateRequestParams();

    request.send(requestParams);
    setPageLoaded(true);

    // new Handler() binds to the calling thread's Looper, so this method must run on a thread that
    // has one; the delayed task then runs on that thread.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        sendArticleReadRequest(requestParams);
      }
    }, this.articleReadTriggerTime);
  }

  private void sendArticleReadRequest(ParametersMap requestParams) {
    // The flag is false after flushArticle, so a tracker that has been replaced returns here
    // without sending.
    if (!pageLoaded) {
      return;
    }

    // The load request's map is reused, so tokens and article fields keep their load-time values;
    // only the word count, the type and social counts are added.
    requestParams.put("wc", articleReadParams.getWordCount());
    requestParams.put("t", READING_REQUEST_TYPE_IDENTIFIER);

    Map<String, Integer> socials = articleReadParams.getSocialNetworkCounts();
    for (String key : socials.keySet()) {
      // Only networks with a positive count are sent, each under its own key.
      if (socials.get(key) > 0) {
        requestParams.putPositive(key, socials.get(key));
      }
    }

    request.send(requestParams);
  }

  private ParametersMap generateRequestParams() {
    ParametersMap requestParams = new ParametersMap();

    requestParams.put("a", articleReadParams.getAuthors());
    requestParams.put("b", articleReadParams.getReferrer());
    requestParams.put("c", articleReadParams.getTitle());
    requestParams.put("d", articleReadParams.getArticleUrl());
    requestParams.put("e", articleReadParams.getSections());
    requestParams.put("f", articleReadParams.getDomainId());
    requestParams.put("g", articleReadParams.getPublishedDate());
    requestParams.put("h", articleReadParams.getTags());
    requestParams.put("i", articleReadParams.getNumberOfComments());
    requestParams.put("j", articleReadParams.getAccessLevel());
    requestParams.put("k", articleReadParams.getArticleType());
    requestParams.put("pid", articleReadParams.getArticleId());

    requestParams.put("u", tokenProvider.getSessionToken());
    requestParams.put("ul", tokenProvider.getLifetimeToken());
    requestParams.put("t", INITIAL_REQUEST_TYPE_IDENTIFIER);
    requestParams.put("x", tokenProvider.getVisitToken());

    requestParams.put("ver", String.valueOf(5));
    requestParams.put("ch", "Android");
    return requestParams;
  }
}
