/*
 * Uses AspectJ declare-annotation to give the ProductFieldValidator entity Jackson settings:
 * serialization skips the proxy properties hibernateLazyInitializer and handler, and the field is
 * a back reference.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ProductFieldValidatorAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ProductFieldValidator")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
		"handler"})	
	public void declareAtType() {
	}

	/**
	 * A back reference is left out of JSON output; on input Jackson fills it from the matching
	 * managed reference, if one is declared.
	 */
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductFieldValidator+.field")
	@JsonBackReference
	public void declareAtField() {
	}
	
}
