/*
 * Checks Min, then Max, with the same parameters; Max, and so the "max" key, is consulted only
 * when Min passes.
 */
package com.jallebex.bean.validator;

public class Range extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        Validator min = getInstance(Type.MIN, getParams());
        if (min.validate(object)) {
            Validator max = getInstance(Type.MAX, getParams());
            return max.validate(object);
        }
        return false;
    }
}
