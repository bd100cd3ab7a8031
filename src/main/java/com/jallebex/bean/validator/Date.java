package com.jallebex.bean.validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Date extends AbstractValidator {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    @Override
    public boolean validate(Object object) {
        if (optional(object)) return true;

        Object pattern = this.getParam("pattern");
        String sPattern = pattern == null ? DEFAULT_PATTERN : pattern.toString();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(sPattern);
            // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
            sdf.setLenient(false);
            // Trailing characters after a fully parsed date are ignored. An invalid pattern throws
            // IllegalArgumentException, which is not caught.
            sdf.parse(object.toString());

            return true;

        } catch (ParseException ignored) {
            return false;
        }
    }
}
