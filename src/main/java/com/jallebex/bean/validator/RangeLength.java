/*
 * Checks MinLength, then MaxLength, on one shared parameter map. A value that fails the minimum
 * returns false before the presence of "maxLen" is checked.
 */
package com.jallebex.bean.validator;

public class RangeLength extends AbstractValidator {

    @Override
    public boolean validate(Object object) {

        Validator minLength = getInstance(Type.MIN_LENGTH, getParams());

        if (minLength.validate(object)) {
            Validator maxLength = getInstance(Type.MAX_LENGTH, getParams());
            return maxLength.validate(object);
        }

        return false;
    }
}
