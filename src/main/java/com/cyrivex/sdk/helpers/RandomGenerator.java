/*
 * Builds a nine-character string from the leading digits of the nanosecond clock multiplied by a
 * random factor below 1000.
 */
package com.cyrivex.sdk.helpers;

public class RandomGenerator {
  public String generateToken() {
    long timeSeed = System.nanoTime();
    double randSeed = Math.random() * 1000; // random double value
    long midSeed = (long) (timeSeed * randSeed);

    return ("" + midSeed).substring(0, 9);
  }
}
