/*
 * Keeps the input objects whose field, read through the left expression, has a string form equal
 * to the right value's string form.
 */
package com.jallebex.bean.selector;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * The filter for "=".
 */
public class EqualFilter extends BinaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    String rightValue = this.getRightValue().toString();
    return input.stream()
        .filter(object -> Filter.equals(object, this.getLeftValue(), rightValue))
        .collect(Collectors.toList());
  }
}
