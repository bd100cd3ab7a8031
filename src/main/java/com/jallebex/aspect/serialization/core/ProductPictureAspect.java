/*
 * Weaves Jackson annotations onto ProductPicture. The proxy properties hibernateLazyInitializer
 * and handler are skipped, and the product field becomes a back reference, so the picture's JSON
 * does not write its product.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ProductPictureAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ProductPicture")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductPicture+.product")
	@JsonBackReference
public void declareAtField() {}
	
}
