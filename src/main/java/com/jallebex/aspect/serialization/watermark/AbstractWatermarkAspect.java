/*
 * Adds Jackson annotations to the AbstractWatermark entity through AspectJ weaving instead of in
 * its source; each empty method exists only to carry the annotation the weaver copies onto its
 * pattern.
 */
package com.jallebex.aspect.serialization.watermark;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class AbstractWatermarkAspect {

    /**
     * Skips the extra properties that Hibernate proxies expose, so a lazy proxy does not emit
     * them.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ajcDeclareAnnotation(pattern = "com.jallebex.entity.watermark.AbstractWatermark", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
    void declareAtType1() {
    }

    /**
     * The trailing + also matches subclasses; as a back reference, group is left out when
     * serializing.
     */
    @JsonBackReference
    @ajcDeclareAnnotation(pattern = "* com.jallebex.entity.watermark.AbstractWatermark+.group", annotation = "@JsonBackReference", kind = "at_field")
    void declareAtField2() {
    }

}
