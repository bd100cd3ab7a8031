/*
 * Intersects two filter results by trimming the left collection in place to the elements also in
 * the right one; a null operand yields null.
 */
package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * The And operator.
 *
 */
public class AndOperator extends LogicalOperator {

  @Override
  public Collection<Object> apply(Collection<Object> left, Collection<Object> right) {
    if (left != null && right != null) {
      // 与操作，就是取交集
      left.retainAll(right);
      return left;
    }
    return null;
  }

}
