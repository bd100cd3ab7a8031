/*
 * Weaves Jackson annotations onto User and its subtypes. The type skips the proxy properties
 * hibernateLazyInitializer and handler. The roles, componentFeatures and services fields are
 * ignored both ways: they are never written to JSON and never set from it.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class UserAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.User")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.User+.roles")
	@JsonIgnore
	public void declareAtField() {
    }
	
	@DeclareAnnotation(value = "* com.jallebex.entity.core.User+.componentFeatures")
	@JsonIgnore
	public void declareAtField_() {
    }
	
	@DeclareAnnotation(value = "* com.jallebex.entity.core.User+.services")
	@JsonIgnore
	public void declareAtField__() {
    }
	
}
