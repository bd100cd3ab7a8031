/*
 * Passes null or empty input. Otherwise it compares the char count of the string form with the
 * integer "maxLen" parameter; an unparsable maxLen such as "5.0" fails.
 */
package com.jallebex.bean.validator;

public class MaxLength extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "maxLen");

        try {
            int len = Integer.parseInt(getParam("maxLen").toString());
            return object.toString().length() <= len;
        } catch (NumberFormatException ignored) {

            return false;
        }
    }
}
