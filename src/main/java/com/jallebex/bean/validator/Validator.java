/*
 * A single check on one value, returning true when the value is accepted.
 */
package com.jallebex.bean.validator;

public interface Validator {
    boolean validate(Object object);
}
