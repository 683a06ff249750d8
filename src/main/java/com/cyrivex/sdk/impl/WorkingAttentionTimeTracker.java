/*
 * Measures how long an article is in focus and reports it every five seconds from a
 * java.util.Timer thread. pauseAttention stops the timer and records the current period.
 * startAttention folds that period into the saved total and restarts the timer. Each tick sends
 * the total attention, the time since the previous tick, the scroll position and a sequence number
 * through TrackingRequest.
 */
package com.cyrivex.sdk.impl;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.cyrivex.sdk.CyriVexException;
import com.cyrivex.sdk.api.AttentionTimeParams;
import com.cyrivex.sdk.api.AttentionTimeTracker;
import com.cyrivex.sdk.helpers.ParametersMap;
import com.cyrivex.sdk.helpers.TimeProvider;
import com.cyrivex.sdk.helpers.TokenProvider;
import com.cyrivex.sdk.requests.TrackingRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WorkingAttentionTimeTracker implements AttentionTimeTracker {

  /**
   * Holds the current period's attention at the last tick, or the whole period at pause; it is
   * subtracted to get "ar".
   */
  private Long lastSentAttentionTime = 0L;

  private AttentionTimeParams attentionTimeParams;

  private TrackingRequest request;

  private Timer timer;

  private InternalAttentionTimeParams internalAttentionTimeParams;

  private TokenProvider tokenProvider;

  private TimeProvider timeProvider;

  /**
   * Sent as "seq"; counts the ticks that sent a request, starting from 0.
   */
  private int requestCounter;

  public WorkingAttentionTimeTracker(
      String articleUrl,
      String articleId,
      String domainId,
      TrackingRequest request,
      TokenProvider tokenProvider,
      TimeProvider timeProvider
  ) {
    if (articleUrl == null ||
        articleUrl.isEmpty() ||
        domainId == null ||
        domainId.isEmpty() ||
        articleId == null ||
        articleId.isEmpty() ||
        request == null ||
        tokenProvider == null ||
        timeProvider == null) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    requestCounter = 0;

    this.request = request;
    this.tokenProvider = tokenProvider;
    this.timeProvider = timeProvider;

    this.internalAttentionTimeParams = new InternalAttentionTimeParams();
    internalAttentionTimeParams.setStartTime(timeProvider.getCurrentTime());
    // A new tracker counts as in focus from construction, so ticks send without any startAttention
    // call.
    internalAttentionTimeParams.setInFocus(true);

    this.attentionTimeParams = new AttentionTimeParams(domainId, articleUrl);
    this.attentionTimeParams.setArticleId(articleId);
  }

  @Override
  public AttentionTimeParams getParams() {
    return attentionTimeParams;
  }

  /* Timer should send request every 5 seconds */
  @Override
  public void initializeTracker() {
    // A timer that is already running is kept, so repeated calls schedule nothing more.
    if (this.timer != null) {
      return;
    }

    if (!attentionTimeParams.hasRequiredData()) {
      throw new CyriVexException(CyriVexException.BAD_DATA);
    }

    this.timer = new Timer();
    // With a delay of 0 the first tick fires at once, so each start sends a request right away
    // with about 0 attention for the new period.
    this.timer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // Runs under the tracker's lock, as startAttention and pauseAttention do.
        synchronized (WorkingAttentionTimeTracker.this) {
          if (internalAttentionTimeParams.shouldSendAttentionRequest()) {
            long attentionTime = timeProvider.getCurrentTime() - internalAttentionTimeParams.getStartTime();
            internalAttentionTimeParams.setAttentionTime(attentionTime);
            // The request goes out before lastSentAttentionTime is updated, so "ar" is the time
            // since the previous tick: ticks at 5000 and 10000 each give ar 5000.
            submitAttentionTime();
            internalAttentionTimeParams.setActionMade(false);
            lastSentAttentionTime = attentionTime;
            requestCounter++;
          }
        }
      }
    }, 0, 5000);
  }

  @Override
  public void submitAttentionTime() {
    // Uses the values stored at the last tick; calling this directly does not recompute the
    // attention time.
    Map<String, String> requestParams = generateRequestParams();
    this.request.send(requestParams);
  }

  @Override
  public void setNewScrollPosition(int position) {
    internalAttentionTimeParams.setActionMade(true);
    internalAttentionTimeParams.setPosition(position);
  }

  @Override
  public synchronized void startAttention() {
    internalAttentionTimeParams.setInFocus(true);
    internalAttentionTimeParams.setStartTime(timeProvider.getCurrentTime());
    // Folds the time counted up to the pause, or the last sent value, into the saved total before
    // it is reset below. Swapping these two lines would lose that period.
    internalAttentionTimeParams.addAttentionTimeSaved(lastSentAttentionTime);
    lastSentAttentionTime = 0L;
    // The new timer ticks at once. After a 12000 period and a pause, the first tick sends at
    // "12000" and ar "0".
    initializeTracker();
  }

  @Override
  public synchronized void pauseAttention() {
    internalAttentionTimeParams.setInFocus(false);
    // With no timer there is no running period, so a second pause leaves lastSentAttentionTime as
    // it is.
    if (timer != null) {
      // Counts the focus time since the last tick as well, for startAttention to save.
      lastSentAttentionTime = timeProvider.getCurrentTime() - internalAttentionTimeParams.getStartTime();
      timer.cancel();
      timer = null;
    }
  }

  @Override
  public void trackScrolling(ScrollView scrollView) {
    // setOnScrollChangeListener needs API level 23 and replaces any listener already set on the
    // view.
    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override
      public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The position is the viewport's bottom edge as a percentage of the child's height. With
        // height 800, scrollY 400 and content 2400, 100 * 1200 / 2400 gives 50.
        float viewportHeight = view.getHeight();
        float scrollHeight = ((ScrollView) view).getChildAt(0).getHeight();
        float scrollTop = scrollY;
        int scrollPosition = Math.round(100 * (viewportHeight + scrollTop) / scrollHeight);
        setNewScrollPosition(scrollPosition);
      }
    });
  }

  @Override
  public void trackScrolling(WebView webView) {
    // JavaScript is switched on and the bridge is registered as "AndroidApi", so page scripts call
    // AndroidApi.setNewScrollPosition(n); such calls arrive on a WebView background thread.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new HtmlJsTrackingInterface(new HtmlJsTrackingInterface.Callback() {
      @Override
      public void trackScrollPosition(int newScrollPosition) {
        setNewScrollPosition(newScrollPosition);
      }
    }), "AndroidApi");
  }

  private ParametersMap generateRequestParams() {
    ParametersMap requestParams = new ParametersMap();

    requestParams.put("d", attentionTimeParams.getArticleUrl());
    requestParams.put("f", attentionTimeParams.getDomainId());
    requestParams.put("pid", attentionTimeParams.getArticleId());

    // getSessionToken renews the session token once its age passes the timeout.
    requestParams.put("u", tokenProvider.getSessionToken());
    requestParams.put("ul", tokenProvider.getLifetimeToken());
    requestParams.put("at", internalAttentionTimeParams.getAttentionTime());
    requestParams.put("ar", internalAttentionTimeParams.getTimePassedFrom(lastSentAttentionTime));
    requestParams.put("sp", internalAttentionTimeParams.getPosition());
    requestParams.put("ts", timeProvider.getFormattedCurrentDate());

    requestParams.put("seq", "" + requestCounter);

    requestParams.put("x", tokenProvider.getVisitToken());

    requestParams.put("ver", String.valueOf(5));
    requestParams.put("ch", "Android");
    return requestParams;
  }
}
