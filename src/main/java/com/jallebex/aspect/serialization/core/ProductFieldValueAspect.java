/*
 * Weaves Jackson annotations onto ProductFieldValue and its subtypes, so the JSON leaves out the
 * product link and the listed getters. Keys of the optionAliases map are sent as "id,value"
 * strings: OptionSerializer writes them and OptionDeserializer parses them, so the two must agree
 * on that format. The parent declaration skips the parent's additionalValues. Each entry of
 * additionalValues skips its parent and its own additionalValues. Together these stop parent and
 * child from writing each other in a loop, and only one level of nested values is written.
 */
package com.jallebex.aspect.serialization.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.entity.core.ProductFieldOption;

import java.io.IOException;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ProductFieldValueAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ProductFieldValue")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductFieldValue+.product")
	@JsonIgnore
public void declareAtField() {}
	
	@DeclareAnnotation(value = "public * com.jallebex.entity.core.ProductFieldValue+.getMatrix(..)")
	@JsonIgnore
	public void declareAtMethod() {
	}

	@DeclareAnnotation(value = "public * com.jallebex.entity.core.ProductFieldValue+.getReticulation(..)")
	@JsonIgnore
	public void declareAtMethod_() {
	}
	
	@DeclareAnnotation(value = "public * com.jallebex.entity.core.ProductFieldValue+.composeValues(..)")
	@JsonIgnore
	public void declareAtMethod__() {
	}
	
	// START OPTION ALIASES	
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductFieldValue+.optionAliases")
	@JsonSerialize(keyUsing = OptionSerializer.class)
	public void declareAtField_() {
    }

	/**
	 * Both declarations target optionAliases, and AspectJ adds both annotations, so the map has
	 * one key handler for writing and another for reading.
	 */
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ProductFieldValue+.optionAliases")
	@JsonDeserialize(keyUsing = OptionDeserializer.class)
	public void declareAtField__() {
    }
	/**
	 * Joins getId and getValue with a comma into the field name, so id 7 with value "Red" becomes
	 * "7,Red". A null id is written as "null", which the deserializer cannot turn back into a
	 * Long.
	 */
	public static class OptionSerializer extends JsonSerializer<ProductFieldOption> {

	    @Override
	    public void serialize(ProductFieldOption value, JsonGenerator jgen, SerializerProvider provider)
	        throws IOException, JsonProcessingException {
	    	StringBuffer accum = new StringBuffer();
	    	accum.append(value.getId()).append(",");
	    	accum.append(value.getValue());
	        jgen.writeFieldName(accum.toString());
	    }
	}
	/**
	 * Splits only at the first comma, so the key "7,Red, large" gives id 7 and value "Red, large".
	 */
	public static class OptionDeserializer extends KeyDeserializer {

	    @Override
	    public ProductFieldOption deserializeKey(
	            String key, DeserializationContext ctxt)
	            throws IOException, JsonProcessingException {
	    	ProductFieldOption value = new ProductFieldOption();

	        // key is "id,value"; the value itself may contain commas
	        String[] strings = key.split(",", 2);

	        // If a key has no comma, strings has a single element and strings[1] throws
	        // ArrayIndexOutOfBoundsException. A non-numeric id throws NumberFormatException, and
	        // the read fails.
	        value.setId(Long.valueOf(strings[0]));
	        value.setValue(strings[1]);
	        return value;
	    }
	}
	// END OPTION ALIASES

	// START PARENT	
	@DeclareAnnotation(value = "com.jallebex.entity.core.ProductFieldValue com.jallebex.entity.core.ProductFieldValue+.parent")
	@JsonIgnoreProperties(value = {"additionalValues"})
	public void declareAtField__0() {
	}
	// END PARENT
	
	// START ADDITIONAL_VALUES
	@DeclareAnnotation(value = "java.util.List<com.jallebex.entity.core.ProductFieldValue> com.jallebex.entity.core.ProductFieldValue+.additionalValues")
	@JsonIgnoreProperties(value = {"parent", "additionalValues"})
	public void declareAtField__1() {
	}
	// END ADDITIONAL_VALUES
	
}
