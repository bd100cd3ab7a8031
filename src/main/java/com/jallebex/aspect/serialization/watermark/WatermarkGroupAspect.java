/*
 * Declares, by AspectJ weaving, how Jackson handles WatermarkGroup and its subclasses: proxy
 * properties are skipped, merchant is dropped, and each watermark in wms is written without its
 * group. Together with the back references declared on the watermark types, this keeps group and
 * watermarks from serializing each other in a loop.
 */
package com.jallebex.aspect.serialization.watermark;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class WatermarkGroupAspect {

    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ajcDeclareAnnotation(pattern = "com.jallebex.entity.watermark.WatermarkGroup", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
    void declareAtType1() {
    }

    /**
     * JsonIgnore drops merchant both when writing and when reading JSON.
     */
    @JsonIgnore
    @ajcDeclareAnnotation(pattern = "* com.jallebex.entity.watermark.WatermarkGroup+.merchant", annotation = "@JsonIgnore", kind = "at_field")
    void declareAtField2(){}

    @JsonIgnoreProperties("group")
    @ajcDeclareAnnotation(pattern = "* com.jallebex.entity.watermark.WatermarkGroup+.wms", annotation = "@JsonIgnoreProperties({\"group\"})", kind = "at_field")
    void declareAtField3(){}

    /**
     * When reading JSON, Jackson builds wms as an ArrayList.
     */
    @JsonDeserialize(as = ArrayList.class)
    @ajcDeclareAnnotation(pattern = "* com.jallebex.entity.watermark.WatermarkGroup+.wms", annotation = "@JsonDeserialize(as = ArrayList.class)", kind = "at_field")
    void declareAtField4(){}

}
