/*
 * Finds placeholders of the form left delimiter, key, right delimiter in a fixed expression and
 * replaces them with values from a map. Keys are collected once at construction into a set, so a
 * repeated placeholder counts as one key, and eval replaces every occurrence of it. The default
 * delimiters are "{" and "}".
 */
package com.jallebex.bean.template;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VarParser {
    private String expression;
    private Set<String> keys;

    private String leftDelimiter;
    private String rightDelimiter;

    /**
     * Text put in place of a key whose map value is missing or null.
     */
    private String defaultReplacement = "";

    public VarParser(String expression) {
        this(expression, "{", "}");
    }

    public VarParser(String expression, String leftDelimiter, String rightDelimiter) {
        this.expression = expression;
        this.leftDelimiter = leftDelimiter;
        this.rightDelimiter = rightDelimiter;
        init();
    }

    public void setDefaultReplacement(String defaultReplacement) {
        this.defaultReplacement = defaultReplacement;
    }

    /**
     * The expression itself is never changed, so eval can be called again with other values.
     */
    public String eval(Map<String, Object> params) {
        String result = expression;
        for (String key : keys) {
            Object param = params.get(key);
            String replacement = param == null ? defaultReplacement : param.toString();

            // The placeholder and the replacement are both quoted, so "$" and "\" stay literal.
            result = result.replaceAll(Pattern.quote(
                    new StringBuilder().append(leftDelimiter()).append(key).append(rightDelimiter()).toString()), Matcher.quoteReplacement(replacement));
        }

        return result;
    }

    public Set<String> keys() {
        return keys;
    }

    public String leftDelimiter() {
        return leftDelimiter;
    }

    public String rightDelimiter() {
        return rightDelimiter;
    }

    private void init() {

        // The lazy group stops at the first right delimiter, so "${a}${b}" yields the keys a and
        // b.
        String keyPattern = new StringBuilder().
                append(Pattern.quote(leftDelimiter())).append("(.*?)").append(Pattern.quote(rightDelimiter())).toString();

        Matcher matcher = Pattern.compile(keyPattern).matcher(expression);

        keys = new HashSet<>();
        while (matcher.find()) {
            String key = matcher.group(1);
            // Skip matches that contain a nested left delimiter.
            if (key.contains(leftDelimiter())) {
                continue;
            }
            keys.add(key);
        }
    }
}
