/*
 * Selects input elements by position, from the left start index up to but excluding the right end
 * index, in iteration order.
 */
package com.jallebex.bean.selector;

import java.util.Collection;

/**
 * Range filter.
 */
public class RangeFilter extends BinaryFilter {

  @Override
  protected Collection<Object> doFilter(Collection<Object> input) {
    // start index.
    int startIndex = Integer.parseInt(this.getLeftValue());

    int endIndex = -1;
    String rightValue = this.getRightValue().toString();
    try {
      endIndex = Integer.parseInt(rightValue);
    }catch (NumberFormatException e) {
    }

   // An unparsable end stays -1; "END" in any case then means the input size, so "1-END" on 4
   // elements yields indexes 1, 2 and 3. Other text selects nothing.
   if (endIndex==-1) {
      if ("END".equalsIgnoreCase(rightValue)) {
        endIndex = input.size();
      }
    }

   Collection<Object> result = Selector.emptyCollection();

   Object[] inputArray = input.toArray();
   int len = inputArray.length;

    // Do the filter
    for (int i = startIndex; i < endIndex && i < len; i++) {
      result.add(inputArray[i]);
    }

    return result;
  }

}
