/*
 * Passes null or empty input, otherwise requires the string form to have at least "minLen" chars,
 * so an empty value passes even with minLen 1.
 */
package com.jallebex.bean.validator;

public class MinLength extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "minLen");

        try {
            int len = Integer.parseInt(getParam("minLen").toString());
            return object.toString().length() >= len;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

}
