/*
 * Controls how the values map of ThirdPartyResourceValue is written to and read from JSON. Its
 * keys are ThirdPartyResourceItem objects: OptionSerializer turns each into one comma-separated
 * field name, and OptionDeserializer parses that name back into a new item. AspectJ annotation
 * declarations attach both to the values field, alongside a type rule that skips Hibernate proxy
 * properties. Only id, name and code survive the round trip; no other item state is written.
 */
package com.jallebex.aspect.serialization.thirdParty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jallebex.entity.thirdParty.ThirdPartyResourceItem;

import java.io.IOException;

import org.aspectj.internal.lang.annotation.ajcDeclareAnnotation;
import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
@ajcPrivileged
public class ThirdPartyResourceValueAspect {
	private static Throwable ajc$initFailureCause;
	public static ThirdPartyResourceValueAspect ajc$perSingletonInstance;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	// writes a map key as "id,name,code", with "%" and "," in the code written as "%25" and "%2C"
	public static class OptionSerializer 
	extends JsonSerializer<ThirdPartyResourceItem> {

			@Override
			public void serialize
			  (ThirdPartyResourceItem value, JsonGenerator jgen, SerializerProvider provider) 
			throws IOException, JsonProcessingException {
				// Example: id 7, name "A,B" and code "x,y%" give the field name "7,A,B,x%2Cy%25".
				// Percent is escaped before comma so that the percent inside %2C is not escaped
				// again.
				StringBuffer accum = new StringBuffer();
				//1- write accum id
				accum.append(value.getId()).append(",");
				//2- write accum name
				accum.append(value.getName()).append(",");
				//3- write accum code
				accum.append(String.valueOf(value.getCode()).replace("%", "%25").replace(",", "%2C"));
				// write result.
		        jgen.writeFieldName(accum.toString());
				
			}		
	}
	public static class OptionDeserializer 
	extends KeyDeserializer {

			@Override
			public ThirdPartyResourceItem deserializeKey(String key, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
				// The name runs from the first comma to the last, so it may hold commas; the code's
				// are escaped. "7,Red," gives code "". Fewer than three parts still throws.
				ThirdPartyResourceItem value = new ThirdPartyResourceItem();
				// For the example key, splitting at the first comma only gives "7" and
				// "A,B,x%2Cy%25". The last comma in the second part sits at index 3, so the name
				// is "A,B" and the code is "x%2Cy%25".
				String[] values = key.split(",",2);
				// Decoding runs %2C before %25, the reverse of encoding, so a code of "%2C",
				// written as "%252C", holds no %2C and comes back as "%2C". The id part must parse
				// as a long, or Long.valueOf throws NumberFormatException.
				int last = values[1].lastIndexOf(',');
				//1- read id
				value.setId(Long.valueOf(values[0]));
				//2- read name
				value.setName(values[1].substring(0, last));
				//3- read code
				value.setCode(values[1].substring(last + 1).replace("%2C", ",").replace("%25", "%"));
				// read result.
				return value;
				
			}		
	}
	
	@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
	@ajcDeclareAnnotation(pattern = "com.jallebex.entity.thirdParty.ThirdPartyResourceValue", annotation = "@JsonIgnoreProperties({\"hibernateLazyInitializer\", \"handler\"})", kind = "at_type")
	void ajc$declare_at_type_1() {}
		
	/**
	 * keyUsing applies the serializer to map keys only; the map's values are written by Jackson's
	 * usual rules.
	 */
	@JsonSerialize(keyUsing = OptionSerializer.class)
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.thirdParty.ThirdPartyResourceValue+.values", annotation = "@JsonSerialize(keyUsing = OptionSerializer.class)", kind = "at_field")
	void ajc$declare_at_field_2() {}
	
	@JsonDeserialize(keyUsing = OptionDeserializer.class)
	@ajcDeclareAnnotation(pattern = "* com.jallebex.entity.thirdParty.ThirdPartyResourceValue+.values", annotation = "@JsonDeserialize(keyUsing = OptionDeserializer.class)", kind = "at_field")
	void ajc$declare_at_field_3() {}

	public static ThirdPartyResourceValueAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_jallebex_aspect_serialization_thirdParty_ThirdPartyResourceValueAspect",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		if (ajc$perSingletonInstance != null) {
			return true;
		}
		return false;
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new ThirdPartyResourceValueAspect();
	}
	
}
