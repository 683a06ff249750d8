/*
 * Mutable state for one attention tracker. It holds the current focus period's start and elapsed
 * time, the time saved from earlier periods, the scroll position and the focus flag, all read when
 * a request is built.
 */
package com.cyrivex.sdk.impl;

class InternalAttentionTimeParams {
  private long attentionTime = 0;
  private long attentionTimeSaved = 0;
  private int position = 0;
  private boolean isActionMade = false;
  private boolean isInFocus = false;
  private long startTime;

  public void setAttentionTime(long attTime) {
    attentionTime = attTime;
  }

  /**
   * Adds to the running total, so time from earlier focus periods accumulates.
   */
  public void addAttentionTimeSaved(long lastSentAttentionTime) {
    attentionTimeSaved += lastSentAttentionTime;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setInFocus(boolean inFocus) {
    isInFocus = inFocus;
  }

  public void setActionMade(boolean actionMade) {
    isActionMade = actionMade;
  }

  public String getAttentionTime() {
    // Total attention: 12000 saved plus 3000 in the current period gives "15000".
    return String.valueOf(attentionTime + attentionTimeSaved);
  }

  public String getTimePassedFrom(long previousTime) {
    // Elapsed time of the current period minus an earlier reading, so 10000 - 5000 gives "5000".
    return "" + (attentionTime - previousTime);
  }

  public long getStartTime() {
    return startTime;
  }

  public String getPosition() {
    return String.valueOf(position);
  }


  public boolean shouldSendAttentionRequest() {
    // Timer ticks send a request only while the tracker is in focus.
    return isInFocus && attentionTime < Long.MAX_VALUE;
  }
}
