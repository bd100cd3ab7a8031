/*
 * Adds Jackson annotations to the DetailsWatermark entity by AspectJ weaving; the empty methods
 * exist only to hold the annotations the weaver copies onto their patterns.
 */
package com.jallebex.aspect.serialization.watermark;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class DetailsWatermarkAspect {

    /**
     * Hides the hibernateLazyInitializer and handler properties of Hibernate proxies from Jackson.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ajcDeclareAnnotation(pattern = "com.jallebex.entity.watermark.DetailsWatermark", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
    void declareAtType1() {
    }

    /**
     * Applies to group in DetailsWatermark and any subclass; Jackson omits this back side when
     * writing JSON.
     */
    @JsonBackReference
    @ajcDeclareAnnotation(pattern = "* com.jallebex.entity.watermark.DetailsWatermark+.group", annotation = "@JsonBackReference", kind = "at_field")
    void declareAtField2() {
    }

}
