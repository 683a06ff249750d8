/*
 * Saves string values under keys and reads them back by key.
 */
package com.cyrivex.sdk.helpers;

public interface Preferences {
  void save(String key, String value);

  String get(String key);
}
