/*
 * Keeps the input objects whose left-expression field value matches the right value under
 * StringUtils.like, called with the true flag; null field values are skipped.
 */
package com.jallebex.bean.selector;

import com.jallebex.util.StringUtils;

import java.util.Collection;

/**
 * 模糊查询操作符。
 * 
 *
 */
public class LikeFilter extends BinaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    Collection<Object> result = Selector.emptyCollection();

    String leftValue = this.getLeftValue();
    // The right value is converted once before the loop and reused for every object.
    String rightValue = this.getRightValue().toString();
    for (Object object : input) {
      Object fieldValue = Selector.getExpressionValue(object, leftValue);
      if (fieldValue != null && StringUtils.like(fieldValue.toString(), rightValue, true)) {
        result.add(object);
      }
    }

    return result;
  }

}
