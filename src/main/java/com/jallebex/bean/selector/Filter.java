package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * A filter that filters collections.
 *
 */
public abstract class Filter {

  /**
   * Filter operator.
   *
   */
  public enum Operator {
    /**
     * !=
     */
    NOT_EQUAL("!=", 0),

    /**
     * 模糊查询操作符
     */
    LIKE("~=", 0),
    /**
     * =
     */
    EQUAL("=", 0),
    /**
     * 中横线链接符
     */
    CONNECTOR("-", 0),
    /**
     * >
     */
    GREAT_THAN(">", 0),
    /**
     * <
     */
    LESS_THAN("<", 0);

    /**
     * Operator symbols are found by plain substring tests, so longer symbols that contain shorter
     * ones must be checked first.
     */
    private final String symbol;

    /**
     * The priority.
     */
    private final int priority;

    private Operator(String symbol, int priority) {
      this.symbol = symbol;
      this.priority = priority;
    }

    /**
     * Get the priority.
     *
     * @return the priority
     */
    public int priority() {
      return this.priority;
    }

    /**
     * Get the symbol.
     *
     * @return the symbol
     */
    public String symbol() {
      return this.symbol;
    }

  }

  private FilterChain filterChain;

  /**
   * Parse a filter from its raw string.
   *
   * @param raw
   *          the raw string representing a filter
   * @return a filter
   */
  public static Filter getInstance(String raw) {

    String rawWithoutChain = raw;
    // The first '[' and the last ']' bound a nested chain. That chain runs on this filter's
    // result; the text before the '[' is the filter itself.
    int leftDelimiterIndex = raw.indexOf(Expression.FILTER_LEFT_DELIMITER);
    int rightDelimiterIndex = raw.lastIndexOf(Expression.FILTER_RIGHT_DELIMITER);

    FilterChain filterChain = null;
    if (leftDelimiterIndex != -1 && rightDelimiterIndex != -1) {
      // Recursive
      filterChain = FilterChain.getInstance(
          raw.substring(leftDelimiterIndex + 1, rightDelimiterIndex));
      rawWithoutChain = raw.substring(0, leftDelimiterIndex);
    }

    // Any operator symbol makes the filter binary; otherwise it must be an integer index. Because
    // "-" is an operator, "-1" is parsed as a range, not as an index.
    Filter filter = null;

    // If there are binary expressions
    if (hasOperator(rawWithoutChain, Operator.LIKE) || hasOperator(rawWithoutChain, Operator.EQUAL)
        || hasOperator(rawWithoutChain, Operator.NOT_EQUAL) || hasOperator(rawWithoutChain, Operator.CONNECTOR)
        || hasOperator(rawWithoutChain, Operator.GREAT_THAN) || hasOperator(rawWithoutChain, Operator.LESS_THAN)) {
      filter = BinaryFilter.parseBinary(rawWithoutChain);
    } else {
      filter = UnaryFilter.parseUnary(rawWithoutChain);
    }
    filter.filterChain = filterChain;
    return filter;
  }

  /**
   * 给定字符串中是否包含指定操作符
   */
  public static boolean hasOperator(String filterString, Operator operator) {
    // This is a plain substring test and does not skip quoted values.
    return filterString.contains(operator.symbol());
  }

  /**
   * 判断某一个Object 某个属性值是否等于给定值
   */
  protected static boolean equals(Object object, String fieldName, Object value) {
    // A null field value never counts as equal. Both sides are compared as strings, and value must
    // not be null.
    Object fieldValue = Selector.getExpressionValue(object, fieldName);
    if (fieldValue != null && fieldValue.toString().equals(value.toString())) {
      return true;
    }

    return false;
  }

  /**
   * Filter the input collection.
   *
   * @param input
   *          the input collection
   * @return the filtered collection
   */
  public Collection<Object> filter(Collection<Object> input) {
    // The filter's own test runs first, then any nested chain on that result.
    Collection<Object> result = this.doFilter(input);
    if (this.filterChain != null) {
      result = this.filterChain.filter(result);
    }
    return result;
  }

  /**
   * Do the real filtering work.
   *
   * @param input
   *          the raw input collection
   * @return the filtered collection
   */
  protected abstract Collection<Object> doFilter(Collection<Object> input);
}
