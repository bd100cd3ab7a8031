package com.jallebex.bean.validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class Date extends AbstractValidator {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;

        Object pattern = this.getParam("pattern");
        String sPattern = pattern == null ? DEFAULT_PATTERN : pattern.toString();
        SimpleDateFormat sdf = new SimpleDateFormat(sPattern);
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
        sdf.setLenient(false);
        // The date must take the whole string, so trailing characters fail. An invalid pattern
        // throws IllegalArgumentException, which is not caught.
        ParsePosition position = new ParsePosition(0);
        sdf.parse(object.toString(), position);

        return position.getIndex() == object.toString().length();
    }
}
