/*
 * Uses AspectJ @DeclareAnnotation to attach Jackson annotations to ProductField and to the fields
 * of ProductField and its subtypes, so they take effect only once this aspect is woven into those
 * classes. The type gets Hibernate's proxy properties ignored. The options and validators
 * collections each get their "field" back link ignored and are read into a LinkedHashSet. The
 * dimensions map gets a key serializer and key deserializer pair that turn each
 * ProductFieldDimension key into a "type,value" string and back. The empty methods only carry the
 * annotations.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.entity.core.ProductFieldDimension;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ProductFieldAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ProductField")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	// START OPTIONS
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.options")
	@JsonIgnoreProperties(value = {"field"})
	public void declareAtField() {
	}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.options")
	@JsonDeserialize(as = LinkedHashSet.class)
	public void declareAtField_() {
	}
	// END OPTIONS

	// START VALIDATORS
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.validators")
	@JsonIgnoreProperties(value = {"field"})
	public void declareAtField__() {
	}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.validators")
	@JsonDeserialize(as = LinkedHashSet.class)
	public void declareAtField___() {
	}
	// END VALIDATORS

	// START DIMENSIONS
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.dimensions")
	@JsonSerialize(keyUsing = DimensionSerializer.class)
	public void declareAtField__0() {
	}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductField+.dimensions")
	@JsonDeserialize(keyUsing = DimensionDeserializer.class)
	public void declareAtField__1() {
	}

	/**
	 * Writes each map key as "type,value", for example "BUSINESS_TYPE,COLOR". The format must
	 * stay in step with DimensionDeserializer.
	 */
	public static class DimensionSerializer extends JsonSerializer<ProductFieldDimension> {

	    @Override
	    public void serialize(ProductFieldDimension value, JsonGenerator jgen, SerializerProvider provider)
	        throws IOException, JsonProcessingException {
	        // Concatenating the enum gives its constant name, for example BUSINESS_TYPE, which is
	        // exactly what Type.valueOf expects when the key is read back.
	        jgen.writeFieldName(value.getType() + "," + value.getValue());
	    }
	}
	public static class DimensionDeserializer extends KeyDeserializer {

	    @Override
	    public ProductFieldDimension deserializeKey(
	            String key, DeserializationContext ctxt)
	            throws IOException, JsonProcessingException {
	    	// Each key gets a fresh dimension. With limit 2, "BUSINESS_TYPE,a,b" splits into
	    	// "BUSINESS_TYPE" and "a,b".
	    	ProductFieldDimension value = new ProductFieldDimension();
	        // key is "type,value"; the value itself may contain commas
	        String[] strings = key.split(",", 2);
	        // valueOf needs the exact constant name and throws IllegalArgumentException for any
	        // other first part.
	        value.setType(ProductFieldDimension.Type.valueOf(strings[0]));
	        value.setValue(strings[1]);
	        return value;
	    }
	}
	// END DIMENSIONS

}
