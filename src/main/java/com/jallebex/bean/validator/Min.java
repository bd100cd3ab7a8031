/*
 * Passes null or empty input. Otherwise it checks value >= min as doubles; text on either side
 * that does not parse fails, so "abc" fails a min of "0".
 */
package com.jallebex.bean.validator;

public class Min extends AbstractValidator {
    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "min");

        try {
            double min = Double.parseDouble(getParam("min").toString());
            double number = Double.parseDouble(object.toString());
            return number >= min;
        } catch (NumberFormatException ignored) {

            return false;
        }
    }
}
