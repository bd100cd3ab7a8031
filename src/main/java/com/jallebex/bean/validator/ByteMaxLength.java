package com.jallebex.bean.validator;

import com.jallebex.exception.AppException;

public class ByteMaxLength extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        // Null or empty input returns true before byteMaxLen is required.
        if (optional(object)) return true;
        Validate.hasParam(getParams(), "byteMaxLen");
        throw new AppException("Not implemented");
    }
}
