/*
 * Serves as the base of the validators. getInstance turns a Type into a new concrete validator and
 * hands it a map of named parameters, which the subclass reads inside validate. Subclasses call
 * Validate.hasParam before reading a parameter they need, so a missing one throws
 * IllegalArgumentException instead of returning false. The optional check lets validators that
 * call it accept a null or empty value, which leaves that case to Required.
 */
package com.jallebex.bean.validator;

import java.util.Map;

public abstract class AbstractValidator implements Validator {
    protected static final String PARAM_SPLITER = "|";

    public enum Type {
        REQUIRED,
        EMAIL,
        DATE,
        NUMBER,
        DIGITS,
        MAX_LENGTH,
        MIN_LENGTH,
        RANGE_LENGTH,
        RANGE,
        MAX,
        MIN,
        SCRIPT_RULE,
        REGEX,
        BYTE_MAX_LENGTH
    }

    /**
     * getInstance sets this map and subclasses read it. Range and RangeLength pass this same map
     * on to the validators they create.
     */
    protected Map<String, Object> params;

    @Override
    public abstract boolean validate(Object object);

    /**
     * Each call builds a fresh validator. A type without a branch here yields null, and params are
     * attached only when a validator was made.
     */
    public static Validator getInstance(Type type, Map<String, Object> params) {
        AbstractValidator validator = null;
        if (Type.REQUIRED == type) {
            validator = new Required();
        } else if (Type.NUMBER == type) {
            validator = new Number();
        } else if (Type.DIGITS == type) {
            validator = new Digits();
        } else if (Type.DATE == type) {
            validator = new Date();
        } else if (Type.MAX_LENGTH == type) {
            validator = new MaxLength();
        } else if (Type.MIN_LENGTH == type) {
            validator = new MinLength();
        } else if (Type.RANGE_LENGTH == type) {
            validator = new RangeLength();
        } else if (Type.MAX == type) {
            validator = new Max();
        } else if (Type.MIN == type) {
            validator = new Min();
        } else if (Type.RANGE == type) {
            validator = new Range();
        } else if (Type.SCRIPT_RULE == type) {
            validator = new ScriptRule();
        } else if (Type.BYTE_MAX_LENGTH == type) {
            validator = new ByteMaxLength();
        }
        if (validator != null) validator.params = params;

        return validator;
    }

    /**
     * Treats null, or a value whose toString is empty, as absent; a string of spaces is not
     * absent.
     */
    protected static boolean optional(Object object) {
        return object == null || object.toString().isEmpty();
    }

    protected Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Returns null both for a missing name and for a name mapped to null.
     */
    protected Object getParam(String name) {
        return params.containsKey(name) ? params.get(name) : null;
    }

    protected static class Validate {
        /**
         * Checks only that the key is present, not what it maps to.
         */
        protected static void hasParam(Map<String, Object> params, String param) {

            if (!params.containsKey(param)) {
                throw new IllegalArgumentException(new StringBuilder().
                        append("Param ").
                        append(param).
                        append(" missed").toString());
            }
        }
    }
}
