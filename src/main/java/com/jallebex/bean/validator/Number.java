/*
 * Validator that accepts any value whose toString parses as a double, such as "3", "-1.5e2" or
 * "NaN".
 */
package com.jallebex.bean.validator;

public class Number extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        // When AbstractValidator's optional reports true, the value passes without being parsed.
        if (optional(object)) return true;

        try {
            Double.parseDouble(object.toString());
            return true;
        } catch (NumberFormatException ignored) {

            return false;
        }
    }
}
