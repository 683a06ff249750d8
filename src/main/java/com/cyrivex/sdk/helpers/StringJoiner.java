/*
 * Joins the list's elements, using each element's string form, with the glue string between them.
 */
package com.cyrivex.sdk.helpers;

import java.util.List;

public class StringJoiner {
  private String glue;
  private List<?> elements;

  public StringJoiner(String glue, List<?> elements) {
    this.glue = glue;
    this.elements = elements;
  }

  public String joined() {
    // No elements yields null, not an empty string.
    if (elements == null || elements.isEmpty()) {
      return null;
    }

    // if there is one element, return it
    if (elements.size() == 1) {
      return elements.get(0).toString();
    }

    StringBuffer sb = new StringBuffer();
    sb.append(elements.get(0));
    // Glue goes before each element after the first, so [a, b, c] with glue ", " gives "a, b, c".
    for (int i = 1; i < elements.size(); i++) {
      sb.append(glue);
      sb.append(elements.get(i));
    }

    return sb.toString();
  }
}
