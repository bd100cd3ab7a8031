/*
 * Interprets a JSON array of command objects, each with command, scope and parameters fields, and
 * produces replacement text for a template node. execute returns the value of the first
 * DEFAULT_VALUE command if there is one. Otherwise, when an APPLY_TO command with PRODUCT_IMAGE
 * scope exists, it renders a FreeMarker fragment from a selector plus an image src and width.
 * Every other case yields an empty string, and each query opens a fresh stream over the array.
 */
package com.jallebex.bean.template;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.jallebex.util.FreeMarkerUtils;
import com.jallebex.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.StringUtils;

public class FakeCommand implements Command{
	private ArrayNode commands = JsonNodeFactory.instance.arrayNode();
	private String defaultImage = "http://resources.example/img/editor_default_image.jpg";
	
	/**
	 * Blank text keeps the empty array; non-blank text must parse to a JSON array, or the cast
	 * throws.
	 */
	public FakeCommand(String commands){
		if (StringUtils.isNotBlank(commands)) {
			this.commands = (ArrayNode)JsonUtils.read(commands);
		}
	}
	
	public void setDefaultImage(String defaultImage){
		this.defaultImage = defaultImage;
	}
	
	@Override
	public Object execute(Object object) {
		if(commands.size() == 0){
			return "";
		}
		
		if(hasDefaultValue()){
			return getDefaultValue();
			
		}else if(hasProductImageCommand()){
			return handleProductImageCommand();			
		}
		
		return "";
	}
	
	private String handleProductImageCommand(){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The selector comes from the first APPLY_TO command, which need not be the PRODUCT_IMAGE
		// one found earlier.
		map.put("selector",getParamValue("APPLY_TO", "selector"));
		
		Map<String, Object> attrs = new HashMap<String, Object>();
		
		attrs.put("src", defaultImage);
		attrs.put("width", getProductImageWidth());
		
		map.put("attrs", attrs);
		
		return FreeMarkerUtils.process("configurations/templates/apply_to.html",map);
	}

	private boolean hasDefaultValue(){
		return getCommandsStream().anyMatch(this::hasDefaultValueCommand);
	}
	
	private String getDefaultValue(){
		return getCommandsStream().filter(this::hasDefaultValueCommand)
									.findFirst()
									.map(json -> json.path("parameters").path("value").asText())
									.orElse("");
	}
	
	private boolean hasDefaultValueCommand(JsonNode json){
		return hasCommand(json, "DEFAULT_VALUE");
	}
	
	private boolean hasProductImageCommand(){		
		return getCommandsStream().anyMatch(json -> hasScope(json, "PRODUCT_IMAGE") && hasCommand(json, "APPLY_TO"));
	}
	
	private boolean hasCommand(JsonNode json, String commandName){
		return  commandName.equals(json.path("command").asText());
	}
	
	private boolean hasScope(JsonNode json, String scope){
		return scope.equals(json.path("scope").asText());
	}
	
	/**
	 * Reads one parameter of the first command with this name; path and asText give empty text
	 * when a field is missing.
	 */
	private String getParamValue(String commandName, String paramName){
		return getCommandsStream().filter(json -> hasCommand(json, commandName))
									.map(json -> json.path("parameters").path(paramName).asText())
									.findFirst()
									.orElse("");
	}

	/**
	 * The width comes from SMART_CHOP and falls back to RESIZE when it is blank.
	 */
	private String getProductImageWidth(){
		String width = getParamValue("SMART_CHOP", "width");
		
		
		return StringUtils.isBlank(width)? getParamValue("RESIZE", "width") : width;
	}

	/**
	 * Wraps the array iterator as a sequential stream, built anew on each call because a stream
	 * can be consumed only once.
	 */
	private Stream<JsonNode> getCommandsStream(){
		return StreamSupport.stream(((Iterable<JsonNode>) () -> commands.iterator()).spliterator(), false);
	}
}
