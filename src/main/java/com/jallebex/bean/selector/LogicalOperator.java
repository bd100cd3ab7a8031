package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * The logical operator.
 */
public abstract class LogicalOperator {

  /**
   * Logical operator.
   *
   */
  public enum Type {
    /**
     * And
     */
    AND ("&", 100),
    /**
     * Or
     */
    OR("|", 100);

    /**
     * Both types share priority 100, and FilterChain applies them strictly left to right.
     */
    private final int priority;
    private final String symbol;

    /**
     * Constructor.
     *
     * @param symbol the symbol
     * @param priority the priority
     */
    private Type(String symbol, int priority) {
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
     * Get symbol representing the logical operator.
     *
     * @return the symbol
     */
    public String symbol() {
      return this.symbol;
    }
  }

  /**
   * Get a logical operator.
   *
   * @param raw
   *          the raw logical operator
   * @return a logical operator
   */
  public static LogicalOperator getInstance(String raw) {
    // Matching is exact. A new Type needs a branch here, or text that FilterChain's regex already
    // split on will throw.
    if (Type.AND.symbol().equals(raw)) {
      return new AndOperator();
    } else if (Type.OR.symbol().equals(raw)) {
      return new OrOperator();
    } else {
      // If failed
      throw new IllegalArgumentException("Illegal logical operator, raw is " + raw);
    }
  }

  /**
   * Apply the logical operator to sets.
   *
   * @param left
   *          the left operand
   * @param right
   *          the right operand
   * @return the result
   */
  public abstract Collection<Object> apply(Collection<Object> left, Collection<Object> right);
}
