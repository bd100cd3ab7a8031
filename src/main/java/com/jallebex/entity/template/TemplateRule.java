/*
 * Stored validation rule that is itself a Validator: validate picks a value from the object, then
 * hands it to a validator built from the stored type and params. Type, selector and params are
 * plain properties set through setters.
 */
package com.jallebex.entity.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jallebex.bean.selector.Selector;
import com.jallebex.bean.validator.AbstractValidator;
import com.jallebex.bean.validator.Validator;
import com.jallebex.entity.IdEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * A validator type with its params, applied to the value the selector picks from the object (the
 * whole object when the selector is null).
 */
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
public class TemplateRule extends IdEntity implements Validator {

    private static final long serialVersionUID = Long.MAX_VALUE;

    private AbstractValidator.Type type;

    private String selector;

    // Initialised empty, so a new rule passes a map to getInstance until setParams replaces it.
    private Map<String, Object> params = new HashMap<String, Object>();

    @Override
    public boolean validate(Object object) {
        // A null selector validates the object itself; otherwise the value that Selector.select
        // returns for this selector string is validated instead.
        Object value = selector == null ? object : Selector.select(object, selector);
        // A validator is obtained from type and params on every call, so a change to params takes
        // effect on the next validate.
        return AbstractValidator.getInstance(type, params).validate(value);
    }

    public AbstractValidator.Type getType() {
        return type;
    }

    public void setType(AbstractValidator.Type type) {
        this.type = type;
    }

    public String getSelector() {
        return selector;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
