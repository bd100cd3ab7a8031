package com.jallebex.bean.selector;

import com.choiland.framework.utils.ReflectionUtils;
import com.jallebex.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import ognl.Ognl;
import ognl.OgnlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the template selector.
 * <p>
 * <h1>Example</h1> There are two classes:
 * <pre>
 * public class Son {
 *
 * 	private String nickName;
 *
 * 	private double score;
 *
 * 	private boolean gender;
 *
 * 	private Date date;
 *
 * 	// Omit getters, setters and toString
 * }
 * </pre>
 *
 * <pre>
 * public class Daddy {
 *
 * 	private String name;
 *
 * 	private double salary;
 *
 * 	private List&lt;Son&gt; sons;
 *
 * 	// Omit getters, setters and toString
 * }
 * </pre>
 *
 * Now there is an instance of the class Daddy: daddy1. <br>
 * <li><b>1.</b> Select all sons&#39; nick names: <br>
 *
 * <code>Selector.select(daddy1, "sons.nickName")</code></li> <li><b>2.</b> Select the nick names of sons whose gender equals 0xFF: <br>
 *
 * <code>Selector.select(daddy1, "sons[gender = 0xFF].nickName")</code></li> <li><b>3.</b> Select the second son's nick name:
 * <code>Selector.select(daddy1, "sons[1].nickName")</code></li>
 *
 */
public final class Selector {

  /**
   * 属性参数值分隔符
   */
  private static final String PARAM_VALUE_DELIMITER = "\"";

  /**
   * Logger for this class.
   */
  private static Logger logger = LoggerFactory.getLogger(Selector.class);

  /**
   * Apply the given expressions to an object.
   *
   * @param object
   *          - object
   * @param rawExpression
   *          - expression
   * @return the selected result
   */
  public static Object select(Object object, String rawExpression) {

    // A null object gives null at any depth.
    if (object == null) {
      return null;
    }

    // Each part is one path step. The first step is evaluated here and the rest are applied
    // recursively to each result. No steps returns the object itself.
    String[] expressions = StringUtils.split(rawExpression, ".", "[", "]");

    if (expressions.length == 0) {
      return object;
    }

    // The current expression to evaluate
    Expression expression = Expression.getInstance(expressions[0]);

    // Get the result of filtering
    Object result = getExpressionValue(object, expression.getFieldName());
    if (result == null) {
      return null;
    }

    Collection<Object> results = null;
    // A single value is wrapped in a list so the same filter chain applies, and it is unwrapped
    // again at the last step.
    boolean isCollection = result instanceof Collection;
    if (isCollection) {
      results = (Collection<Object>) result;
    } else {
      results = Arrays.asList(result);
    }

    results = expression.getFilterChain().filter(results);

    int expressionDepth = expressions.length;
    // 已经到达层级底部，结束递归
    if (expressionDepth == 1) {
      // At the last step a collection stays a collection. A single value comes back as itself, or
      // null if filtered out.
      return isCollection ? results : (results.isEmpty() ? null : results.toArray()[0]);
    }

    // Recurse into the remaining expression for each result
    return results.stream().map(currentResult -> {
      // The remaining steps are rejoined with '.' and applied to each result, so every non-final
      // level yields a list, even from a single value. For example, "sons.nickName" on a daddy
      // with two sons gives a list of two names, with null for any that is missing.
      return select(currentResult,
          org.apache.commons.lang3.StringUtils.join(expressions, '.', 1, expressionDepth));
    }).collect(Collectors.toList());

  }

  /**
   * Get an empty collection.
   *
   * @return an empty collection
   */
  public static Collection<Object> emptyCollection() {
    // A new mutable list on every call, since filters add to it.
    return new ArrayList<>();
  }

  /**
   * 根据表达式获取对应对象的属性值或者方法执行结果
   *
   * @param object     对象
   * @param expression 属性表达式或者方法调用表达式，支持如下两种形式 <br/>
   *                   如果当前对象拥有city属性，那么 city 就是一个属性表达式，addr.getCity() 是个无参数方法调用表达式 address.getCity("0x001")
   *                   是个有参数(City编号)方法调用表达式
   * @return 属性值或者方法执行结果
   */
  public static Object getExpressionValue(Object object, String expression) {
    String cleanedExp = org.apache.commons.lang3.StringUtils.trim(expression);
    // Only text ending in ")" that contains both "(" and "." is a method call. "getCity()" with no
    // dot goes to field lookup, while ".getCity()" calls the method on the object itself.
    if (cleanedExp.endsWith(")") && cleanedExp.contains("(") && cleanedExp.contains(".")) {
      return invokeFunction(object, cleanedExp);
    }
    return getFieldValue(object, cleanedExp);
  }

  /**
   * 获取字段属性值
   *
   * @param object     对象
   * @param expression 字段表达式
   * @return 字段值
   */
  private static Object getFieldValue(Object object, String expression) {
    Object value = null;
    try {
      // OGNL is tried first. A failure is logged, and a null value from either path falls back to
      // the reflection lookup.
      value = Ognl.getValue(expression, object);
    } catch (OgnlException ex) {
      logger
          .error("Selector.getFieldValue.OgnlException, expression is " + expression + ", object is " + object);
      logger.error("error", ex);
    }
    if (value == null) {
      try {
        value = ReflectionUtils.getFieldValue(object, expression);
      } catch (IllegalArgumentException ex) {
        logger.error(
            "Selector.getFieldValue.IllegalArgumentException, expression is " + expression + ", object is " + object);
        logger.error("error", ex);
      }
    }

    return value;
  }

  private static Object invokeFunction(Object object, String expression) {
    // For "addr.getCity(\"x\")" this gives fieldName "addr", function "getCity" and the raw
    // parameter "\"x\"".
    int leftParenthesisIndex = expression.indexOf("(");
    // 获取方法名表达式,如果是带有参数的 那么截取出剔除参数列表的子串 <br/>
    // 如果没有参数,直接就是方法表达式
    String methodExpression = expression.substring(0, leftParenthesisIndex);
    int lastDotIndex = methodExpression.lastIndexOf(".");
    // addr.getCity() 是个无参数方法调用表达式,
    // addr=>object.getAddr();function=>getCity <br/>
    String fieldName = methodExpression.substring(0, lastDotIndex);

    String function = methodExpression.substring(lastDotIndex + 1, methodExpression.length());

    // A dot at index 0 means the method is called on the object itself.
    Object field = lastDotIndex == 0 ? object : getFieldValue(object, fieldName);

    Method method = null;
    try {
      method = org.dozer.util.ReflectionUtils.getMethod(field, function);
    } catch (Exception e) {

      logger.error("in Selector.invokeFunction", e);
      return null;
    }

    // The parameter text lies between the first "(" and the final ")".
    String rawParameter = expression.substring(leftParenthesisIndex + 1, expression.length() - 1);

    //获取参数
    if (org.apache.commons.lang3.StringUtils.isNotBlank(rawParameter)) {

      // 按逗号拆分参数列表
      String[] rawParameters = com.jallebex.util.StringUtils.split(rawParameter, ",", "\"", "\"");

      Object[] parameters = new Object[rawParameters.length];

      Class<?>[] paramClasses = method.getParameterTypes();

      int len = parameters.length;
      for (int i = 0; i < len; i++) {
        // Double quotes are removed and the value is trimmed. Enum parameters are matched by
        // constant name, and all others are passed as String.
        String rawParam = org.apache.commons.lang3.StringUtils.trim(rawParameters[i].replaceAll(PARAM_VALUE_DELIMITER, ""));

        if (paramClasses[i].isEnum()) {
          parameters[i] = Enum.valueOf((Class<Enum>) paramClasses[i], rawParam);
        } else {
          parameters[i] = rawParam;
        }

      }
      try {
        // An invoke failure is logged and gives null.
        return method.invoke(field, parameters);
      } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        logger.error("in Selector.invokeFunction2", e);
        return null;
      }
    } else {// 没有参数的方法表达式,直接通过方法名去获取即可
      try {
        return method.invoke(field);
      } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        logger.error("in Selector.invokeFunction2", e);
        return null;
      }
    }
  }

  private Selector() {
    super();
  }
}
