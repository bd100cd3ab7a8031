/*
 * Declares Jackson settings for ThirdPartyProduct and its subtypes. Proxy properties and the
 * results of getProduct and getTrade are left out of the JSON, and the fieldValues and params
 * fields get concrete classes to build when reading.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.HashMap;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ThirdPartyProductAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ThirdPartyProduct")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProduct+.getProduct(..)")
	@JsonIgnore
public void declareAtMethod() {}

@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProduct+.getTrade(..)")
@JsonIgnore
public void declareAtMethod_() {}
	
	
@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProduct+.fieldValues")
@JsonDeserialize(as = ArrayList.class)
public void declareAtField() {}

@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProduct+.params")
@JsonDeserialize(as = HashMap.class)
public void declareAtField_() {}

	
}
