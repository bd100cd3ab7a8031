/*
 * Logical OR over two collections, producing their union as a new list.
 */
package com.jallebex.bean.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Or operator.
 *
 */
public class OrOperator extends LogicalOperator {

  @Override
  public Collection<Object> apply(Collection<Object> left, Collection<Object> right) {
    // Either side null gives null; otherwise a new list of left followed by the items of right not
    // already in left.
    if (left != null && right != null) {
      // Copying left leaves both inputs unchanged. contains is called on left for each item of
      // right, so the cost grows with the size of left times the size of right.
      List<Object> result = new ArrayList<>(left);
      for (Object item : right) {
        if (!left.contains(item)) result.add(item);
      }
      return result;
    }
    return null;
  }

}
