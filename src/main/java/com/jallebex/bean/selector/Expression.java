package com.jallebex.bean.selector;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression.
 *
 */
public class Expression {

  /**
   * Filter start delimiter.
   */
  public static final char FILTER_LEFT_DELIMITER = '[';

  /**
   * Filter end delimiter.
   */
  public static final char FILTER_RIGHT_DELIMITER = ']';

  // The field name
  private String fieldName;

  // The chain of filters that will be run in order
  private FilterChain filterChain;

  /**
   * Get the field name.
   *
   * @return the field name
   */
  public String getFieldName() {
    return fieldName;
  }

  /**
   * Set the field name.
   *
   * @param fieldName the field name to set
   */
  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  /**
   * Get the filter chain.
   *
   * @return the filter chain
   */
  public FilterChain getFilterChain() {
    return this.filterChain;
  }

  /**
   * Get an expression.
   *
   * @param raw
   *          the raw string representing an expression
   * @return an expression
   */
  public static Expression getInstance(String raw) {
    // Splits text such as "sons[age>1][0]" into the field name and bracket groups. Here the left
    // brackets sit at 4 and 11 and the right ones at 10 and 13, giving field "sons", chain
    // "age>1", then chain "0".
    Expression expression = new Expression();
    List<Integer> leftIndexes = new ArrayList<>();
    List<Integer> rightIndexes = new ArrayList<>();
    int leftIndex = -1;
    int len = raw.length();

    int rightIndex = -1;
    // A ']' closes a group only at the end of the text or right before the next '['; inner
    // brackets are left to the filter parser.
    while ((rightIndex = raw.indexOf(FILTER_RIGHT_DELIMITER, rightIndex)) != -1) {
      if (rightIndex == len - 1 || FILTER_LEFT_DELIMITER == raw.charAt(rightIndex + 1)) {
        rightIndexes.add(rightIndex);
      }
      rightIndex++;
    }

    // A '[' opens a group only if it is the first one found, is at index 0, or follows a ']'. The
    // two index lists are paired by position.
    while ((leftIndex = raw.indexOf(FILTER_LEFT_DELIMITER, leftIndex)) != -1) {
      if (leftIndexes.isEmpty() || leftIndex == 0
          || FILTER_RIGHT_DELIMITER == raw.charAt(leftIndex - 1)) {
        leftIndexes.add(leftIndex);
      }
      leftIndex++;
    }

    // With no brackets, the whole text is the field name and the chain is empty, which passes
    // input through unchanged.
    if (leftIndexes.isEmpty() != true) {
      // Get field name
      expression.fieldName = raw.substring(0, leftIndexes.get(0));

      // Get filters
      expression.filterChain = FilterChain.getInstance(
          raw.substring(leftIndexes.get(0) + 1, rightIndexes.get(0)));
      // Append the following bracketed filter groups
      int count = leftIndexes.size();
      if (count > 0) {
        for (int i = 1; i < count; i++) {
          // Later bracket groups narrow the main chain's result in order.
          expression.filterChain.add(FilterChain.getInstance(
              raw.substring(leftIndexes.get(i) + 1, rightIndexes.get(i))));
        }
        return expression;
      }
    } else {
      // Get field name
      expression.fieldName = raw;
      expression.filterChain = FilterChain.getInstance("");
    }
    return expression;
  }

  /**
   * Hide the constructor.
   */
  private Expression() {
    super();
  }
}
