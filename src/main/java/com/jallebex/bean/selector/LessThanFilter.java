/*
 * Keeps the input objects whose left-expression field value is numerically less than the right
 * value, collected into a new list.
 */
package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * The filter for "<".
 *
 */
public class LessThanFilter extends BinaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    Collection<Object> result = Selector.emptyCollection();

    String rightValue = this.getRightValue().toString();

    for (Object object : input) {
      // Both strings go through Double.valueOf, so "9.5" is below "10"; null fields are skipped,
      // and non-numeric text throws NumberFormatException.
      Object fieldValue = Selector.getExpressionValue(object, this.getLeftValue());
      //数值转换
      if (fieldValue != null && rightValue != null
          && Double.valueOf(fieldValue.toString()) < Double.valueOf(rightValue.toString())) {
        result.add(object);
      }
    }

    return result;
  }

}
