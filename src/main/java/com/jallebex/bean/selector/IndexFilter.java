/*
 * Selects the single element at the stored integer index, in the input's iteration order, as a
 * one-element list.
 */
package com.jallebex.bean.selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The filter for index.
 *
 */
public class IndexFilter extends UnaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    // If the value is null
    Object value = this.getValue();
    if (value == null) {
      return null;
    }
    Integer i = Integer.parseInt(this.getValue().toString());
    // Null means out of range: with 3 elements, index 2 works, while 3 or -1 give null.
    return i >= 0 && i <= input.size() - 1 ? new ArrayList<>(Arrays.asList(input.toArray()[i])) : null;
  }
}
