package com.jallebex.bean.selector;

/**
 * Unary filter.
 */
public abstract class UnaryFilter extends Filter {

  private Object value;

  /**
   * Get the value.
   *
   * @return the value
   */
  protected Object getValue() {
    return this.value;
  }

  /**
   * Set the value .
   *
   * @param value
   *          the value to set
   */
  protected void setValue(Object value) {
    this.value = value;

  }

  /**
   * Only integer text makes a unary filter (an index). Anything else throws, including padded text
   * like " 0 ", since Integer.parseInt rejects whitespace.
   */
  public static UnaryFilter parseUnary(String raw) {
    // If exception, it won't be an index filter.
    try {
      Integer i = Integer.parseInt(raw);
      IndexFilter filter = new IndexFilter();
      filter.setValue(i);
      return filter;
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Unsupported unary filter, raw is " + raw);
    }
  }

  public static Filter getInstance(String raw) {
    return parseUnary(raw);
  }

}
