package com.jallebex.bean.validator;

import com.jallebex.bean.selector.Selector;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

public class ScriptRule extends AbstractValidator {
    private final static GroovyShell groovyShell = new GroovyShell();

    @Override
    public boolean validate(Object object) {
        // Unlike the other validators, this runs even on null or empty input.
        Validate.hasParam(getParams(), "selector");
        Validate.hasParam(getParams(), "boolExpression");

        // The script is parsed again on every call, using one static shell, and gets its own
        // binding, so calls at once do not share the object variable.
        Script shellScript = groovyShell.parse(getParams().get("boolExpression").toString());
        shellScript.setBinding(new Binding());

        shellScript.setProperty("object", Selector.select(object, getParams().get("selector").toString()));

        Object result = shellScript.run();

        // Any result other than Boolean true, including null or the string "true", fails.
        if (result != null && result.equals(true)) {

            return true;
        }

        return false;
    }
}
