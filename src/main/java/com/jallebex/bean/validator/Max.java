/*
 * Passes null or empty input. Otherwise it parses the value and the "max" parameter as doubles and
 * checks value <= max, so "10.0" passes a max of "10".
 */
package com.jallebex.bean.validator;

public class Max extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "max");

        try {
            double max = Double.parseDouble(getParam("max").toString());
            double number = Double.parseDouble(object.toString());
            return number <= max;
        } catch (NumberFormatException ignored) {

            return false;
        }
    }
}
