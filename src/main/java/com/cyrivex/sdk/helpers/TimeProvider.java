package com.cyrivex.sdk.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeProvider {
  /**
   * The SDK's date format, as ArticleReadParams formats dates.
   */
  private static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * The time now in milliseconds.
   */
  public long getCurrentTime() {
    return System.currentTimeMillis();
  }

  public String getFormattedCurrentDate() {
    return new SimpleDateFormat(DATE_FORMAT).format(new Date());
  }
}
