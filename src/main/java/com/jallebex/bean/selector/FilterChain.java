package com.jallebex.bean.selector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * The filter-chain.
 *
 */
public final class FilterChain {

  /**
   * operators[i - 1] joins the result so far with filters[i], so there is one operator fewer than
   * filters.
   */
  private List<LogicalOperator> operators = new ArrayList<>(); // The logical operators
  private List<Filter> filters = new ArrayList<>(); // The filters following the operators
  private List<FilterChain> filterChains = new ArrayList<>();

  /**
   * Set logical operators.
   *
   * @param operators
   *          the logical operators to set
   */
  public void setOperators(List<LogicalOperator> operators) {
    this.operators = operators;
  }

  /**
   * Set filters.
   *
   * @param filters
   *          the filters to set
   */
  public void setFilters(List<Filter> filters) {
    this.filters = filters;
  }

  /**
   * Add a filter-chain.
   *
   * @param another
   *          another filter-chain
   */
  public void add(FilterChain another) {
    this.filterChains.add(another);
  }

  /**
   * Filter the input collection.
   *
   * @param objects
   *          the input collection
   * @return the filtered collection
   */
  public Collection<Object> filter(Collection<Object> objects) {
    // Every filter runs on the original input, not on the previous result. Results combine left to
    // right with no precedence, so "a|b&c" means (a|b)&c.
    Collection<Object> result = objects;
    int len = this.filters.size();
    if (len > 0) {
      result = this.filters.get(0).filter(objects);
      for (int i = 1; i < len; i++) {
        Collection<Object> currentFilterResult = this.filters.get(i).filter(objects);
        // The And operator changes the running result in place. A null result, such as an index
        // out of range, makes both operators return null.
        result = this.operators.get(i - 1).apply(result, currentFilterResult);
      }

      // Extra chains from later bracket groups run in turn on the combined result; they stop once
      // it is null.
      for (FilterChain another : this.filterChains) {
        if (result == null) {
          break;
        }
        result = another.filter(result);
      }
    }
    // Callers never get null; a null result becomes a new empty list.
    return result == null ? Selector.emptyCollection() : result;
  }

  /**
   * Get a filter-chain.
   *
   * @param raw
   *          the raw filter-chain string
   * @return the filter-chain
   */
  public static FilterChain getInstance(String raw) {
    FilterChain filterChain = new FilterChain();
    // A blank chain has no filters and returns its input as is.
    if (StringUtils.isBlank(raw)) {
      return filterChain;
    }
    // 拼接 正则表达式
    StringBuilder regEx = new StringBuilder();
    // The alternation is built from every Type symbol, quoted because "|" is a regex
    // metacharacter.
    LogicalOperator.Type[] operators = LogicalOperator.Type.values();
    int len = operators.length;
    for (int i = 0; i < len; i++) {
      // 转译
      regEx.append(Pattern.quote(operators[i].symbol()));
      if (i != len - 1) {
        regEx.append("|");
      }
    }

    if (regEx.length() > 0) {

      Pattern pattern = Pattern.compile(regEx.toString());
      Matcher matcher = pattern.matcher(raw);

      // Operators are collected in the order they appear, so they line up with the pieces cut at
      // them. One inside a nested bracketed chain is left to that chain.
      List<String> filters = new ArrayList<>();
      int start = 0;
      while (matcher.find()) {
        String before = raw.substring(0, matcher.start());
        if (StringUtils.countMatches(before, Expression.FILTER_LEFT_DELIMITER)
            == StringUtils.countMatches(before, Expression.FILTER_RIGHT_DELIMITER)) {
          filterChain.operators.add(LogicalOperator.getInstance(matcher.group()));
          filters.add(raw.substring(start, matcher.start()));
          start = matcher.end();
        }
      }
      filters.add(raw.substring(start));
      for (String filter : filters) {
        filterChain.filters.add(Filter.getInstance(filter));
      }
      return filterChain;
    }

    filterChain.filters.add(Filter.getInstance(raw));
    return filterChain;
  }

  /**
   * Hide the constructor.
   */
  private FilterChain() {
    super();
  }
}
