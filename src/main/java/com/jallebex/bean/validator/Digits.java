/*
 * Passes null or empty input; otherwise it accepts only strings made wholly of digits, so "007"
 * passes and "12a" or "-1" fails.
 */
package com.jallebex.bean.validator;

import java.util.regex.Pattern;

public class Digits extends AbstractValidator {
    private static final String regEx = "^\\d+$";
    private static final Pattern pattern = Pattern.compile(regEx);

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;

        return pattern.matcher(object.toString()).find();
    }
}
