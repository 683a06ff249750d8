/*
 * Saves and reads strings in one private SharedPreferences file named by PREFS, which is opened
 * again from the context on each call.
 */
package com.cyrivex.sdk.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesImpl implements Preferences {
  private static String PREFS = "PREFS";
  private Context context;

  public PreferencesImpl(Context context) {
    this.context = context;
  }

  public void save(String key, String value) {
    SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sp.edit();
    edit.putString(key, value);
    // commit writes to disk before it returns, so it blocks the calling thread.
    edit.commit();
  }

  public String get(String key) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // A missing key yields an empty string, which TokenProvider takes to mean that no token is
    // stored yet.
    return sharedPreferences.getString(key, "");
  }
}
