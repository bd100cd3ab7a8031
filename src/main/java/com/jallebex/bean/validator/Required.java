/*
 * Rejects null and values whose string form is empty; whitespace passes.
 */
package com.jallebex.bean.validator;

public class Required extends AbstractValidator {

    @Override
    public boolean validate(Object object) {
        return !optional(object);
    }
}
