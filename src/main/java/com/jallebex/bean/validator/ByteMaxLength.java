package com.jallebex.bean.validator;

import java.nio.charset.Charset;

public class ByteMaxLength extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        // Null or empty input returns true before byteMaxLen is required.
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "byteMaxLen");

        try {
            // Counted in GBK, as marketplace title limits are: a Chinese character takes two bytes.
            return object.toString().getBytes(Charset.forName("GBK")).length <= Integer.parseInt(getParam("byteMaxLen").toString());
        } catch (NumberFormatException ignored) {
            return false;
        }
    }
}
