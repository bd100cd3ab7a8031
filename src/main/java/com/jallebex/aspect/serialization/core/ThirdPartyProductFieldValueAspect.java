/*
 * Applies the scheme used for ProductFieldValue to ThirdPartyProductFieldValue. Proxy properties,
 * product and feature are hidden from JSON. Keys of the optionAliases map are written and read as
 * "id,value" strings by the nested OptionSerializer and OptionDeserializer, which handle
 * ThirdPartyProductFieldOption and must stay in step with each other.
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
import com.jallebex.entity.core.ThirdPartyProductFieldOption;

import java.io.IOException;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareAnnotation;

@Aspect
public class ThirdPartyProductFieldValueAspect {

	@DeclareAnnotation(value = "com.jallebex.entity.core.ThirdPartyProductFieldValue")
	@JsonIgnoreProperties(value = {  "hibernateLazyInitializer",
	"handler"})	
public void declareAtType() {}

	@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProductFieldValue+.product")
	@JsonIgnore
public void declareAtField() {}
	
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProductFieldValue+.feature")
	@JsonIgnore
public void declareAtField_() {}
	
	// START OPTION ALIASES	
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProductFieldValue+.optionAliases")
	@JsonSerialize(keyUsing = OptionSerializer.class)
	public void declareAtField__() {
    }

	/**
	 * AspectJ adds both declarations to optionAliases, so the field gets a key serializer and a
	 * key deserializer.
	 */
	@DeclareAnnotation(value = "* com.jallebex.entity.core.ThirdPartyProductFieldValue+.optionAliases")
	@JsonDeserialize(keyUsing = OptionDeserializer.class)
	public void declareAtField___() {
    }
	/**
	 * Builds the field name from getId and getValue joined by a comma, so id 12 with value "Blue"
	 * becomes "12,Blue".
	 */
	public static class OptionSerializer extends JsonSerializer<ThirdPartyProductFieldOption> {

	    @Override
	    public void serialize(ThirdPartyProductFieldOption value, JsonGenerator jgen, SerializerProvider provider)
	        throws IOException, JsonProcessingException {
	    	StringBuffer accum = new StringBuffer();
	    	accum.append(value.getId()).append(",");
	    	accum.append(value.getValue());
	        jgen.writeFieldName(accum.toString());
	    }
	}
	/**
	 * Splits at the first comma only, so "12,Blue,Navy" gives id 12 and value "Blue,Navy".
	 */
	public static class OptionDeserializer extends KeyDeserializer {

	    @Override
	    public ThirdPartyProductFieldOption deserializeKey(
	            String key, DeserializationContext ctxt)
	            throws IOException, JsonProcessingException {
	    	ThirdPartyProductFieldOption value = new ThirdPartyProductFieldOption();

	        // key is "id,value"; the value itself may contain commas
	        String[] strings = key.split(",", 2);

	        // A key with no comma makes strings[1] out of bounds. A non-numeric id makes
	        // Long.valueOf throw NumberFormatException. Either way the read fails.
	        value.setId(Long.valueOf(strings[0]));
	        value.setValue(strings[1]);
	        return value;
	    }
	}
	// END OPTION ALIASES
	
}
