/*
 * Issues tokens of the form seconds, a dot, then a RandomGenerator string. The lifetime token is
 * stored through Preferences and reused. The session token lives in memory and is renewed once it
 * is older than sessionTimeout seconds. The visit token changes only when makeNewVisitToken runs.
 */
package com.cyrivex.sdk.helpers;

import java.sql.Timestamp;

public class TokenProvider {

  private Preferences preferences;

  private RandomGenerator randomGenerator;

  private String sessionToken = "";

  private int sessionTimeout = 0;

  private String visitToken = "";

  public TokenProvider(Preferences preferences, RandomGenerator randomGenerator, int sessionTimeout) {
    this.preferences = preferences;
    this.randomGenerator = randomGenerator;
    this.sessionTimeout = sessionTimeout;
  }

  public String getLifetimeToken() {
    String paramName = "lifetimeToken";
    String lifetimeToken = preferences.get(paramName);
    // The token is made only when Preferences has nothing stored, and it is saved so that later
    // calls return the same value.
    if (lifetimeToken.isEmpty()) {
      Timestamp timeStamp = getTimestamp();
      lifetimeToken = String.valueOf(timeStamp.getTime()) + "." + randomGenerator.generateToken();
      preferences.save(paramName, lifetimeToken);
    }
    return lifetimeToken;
  }

  public String getSessionToken() {
    if (sessionToken.isEmpty()) {
      sessionToken = makeNewSessionToken(getTimestamp());
    } else {
      // Reads the seconds prefix back out of the token, which relies on that prefix being ten
      // digits long. With prefix 1000000000, now 1000000700 and a timeout of 600, 700 > 600, so a
      // new token is made.
      String oldTimeStamp = sessionToken.substring(0, 10);
      Timestamp timestamp = getTimestamp();
      if (timestamp.getTime() - Integer.valueOf(oldTimeStamp) > sessionTimeout) {
        sessionToken = makeNewSessionToken(timestamp);
      }
    }
    return sessionToken;
  }

  public String getVisitToken() {
    // Stays empty until makeNewVisitToken runs.
    return visitToken;
  }

  private Timestamp getTimestamp() {
    // The Timestamp is given seconds, so getTime() returns seconds, not milliseconds.
    return new Timestamp(System.currentTimeMillis() / 1000);
  }

  private String makeNewSessionToken(Timestamp timestamp) {
    String time = "" + timestamp.getTime();
    String randomToken = randomGenerator.generateToken();
    return time + "." + randomToken;
  }

  public String makeNewVisitToken() {
    Timestamp timeStamp = new Timestamp(System.currentTimeMillis() / 1000);
    visitToken = String.valueOf(timeStamp.getTime()) + "." + randomGenerator.generateToken();
    return visitToken;
  }
}
