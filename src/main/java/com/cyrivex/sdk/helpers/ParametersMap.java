/*
 * Stores string request parameters, dropping null or empty keys and values and integers below one.
 */
package com.cyrivex.sdk.helpers;

import java.util.HashMap;

public class ParametersMap extends HashMap<String, String> {
  @Override
  public String put(String key, String val) {
    // A rejected pair returns null and leaves any earlier value for the key unchanged.
    if (key == null || val == null || key.isEmpty() || val.isEmpty()) {
      return null;
    }
    return super.put(key, val);
  }

  public String putPositive(String key, int val) {
    if (val < 1) {
      return null;
    }
    return super.put(key, "" + val);
  }
}
