/*
 * Parses a raw binary filter string by finding an operator symbol in it, choosing the matching
 * filter subclass, and storing the text left of the symbol as a field expression and the text
 * right of it as the comparison value. Subclasses read both through the protected getters inside
 * doFilter.
 */
package com.jallebex.bean.selector;

import com.jallebex.util.StringUtils;

/**
 * Binary filter.
 */
public abstract class BinaryFilter extends Filter {

  private String leftValue;

  private Object rightValue;

  protected String getLeftValue() {
    return this.leftValue;
  }

  protected Object getRightValue() {
    return this.rightValue;
  }

  public void setLeftValue(String leftValue) {
    this.leftValue = leftValue;
  }

  public void setRightValue(Object rightValue) {
    this.rightValue = rightValue;
  }

  public static BinaryFilter parseBinary(String raw) {
    String[] values = null;
    BinaryFilter filter = null;
    // The order of checks matters: "!=" and "~=" both contain "=", so they are tested before
    // EQUAL; a raw "age!=3" would otherwise be taken as an equality filter.
    if (Filter.hasOperator(raw, Operator.NOT_EQUAL)) {
      values = StringUtils.split(raw, Operator.NOT_EQUAL.symbol(), "'", "'");
      filter = new NotEqualFilter();
    } else if (Filter.hasOperator(raw, Operator.LIKE)) {
      values = StringUtils.split(raw, Operator.LIKE.symbol(), "'", "'");
      filter = new LikeFilter();
    } else if (Filter.hasOperator(raw, Operator.EQUAL)) {
      values = StringUtils.split(raw, Operator.EQUAL.symbol(), "'", "'");
      filter = new EqualFilter();
    } else if (Filter.hasOperator(raw, Operator.GREAT_THAN)) {
      values = StringUtils.split(raw, Operator.GREAT_THAN.symbol(), "'", "'");
      filter = new GreatThanFilter();
    } else if (Filter.hasOperator(raw, Operator.LESS_THAN)) {
      values = StringUtils.split(raw, Operator.LESS_THAN.symbol(), "'", "'");
      filter = new LessThanFilter();
    } else if (Filter.hasOperator(raw, Operator.CONNECTOR)) {
      values = StringUtils.split(raw, Operator.CONNECTOR.symbol(), "'", "'");
      filter = new RangeFilter();
    } else {
      throw new IllegalArgumentException("Unsupported binary filter, raw is " + raw);
    }
    // Assumes the split produced at least two pieces; values[0] becomes the field expression and
    // values[1] the comparison value, stored as a string.
    filter.setLeftValue(values[0]);
    filter.setRightValue(values[1]);
    return filter;
  }

  public static Filter getInstance(String raw) {
    return parseBinary(raw);
  }
}
