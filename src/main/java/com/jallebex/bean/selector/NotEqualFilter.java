/*
 * Keeps the input objects whose field string differs from the right value, collected into a new
 * list.
 */
package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * The filter for "!=".
 *
 */
public class NotEqualFilter extends BinaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    Collection<Object> result = Selector.emptyCollection();

    String rightValue = this.getRightValue().toString();

    for (Object object : input) {
      // Filter.equals is false for a null field value, so objects lacking the field are kept.
      if (!Filter.equals(object, this.getLeftValue(), rightValue)) {
        result.add(object);
      }
    }

    return result;
  }
}
