/*
 * Maps a renderer id to the object that renderer's command runs against. An unknown id gives null,
 * and registering an id again replaces its object.
 */
package com.jallebex.bean.template;

import java.util.HashMap;
import java.util.Map;

public class RenderingRegistry {
	private Map<Integer, Object> objects = new HashMap<Integer, Object>();
	
	public Object get(int id){
		return objects.get(id);
	}
	
	public void register(int id, Object object){
		objects.put(id, object);
	}
	
	public void clear(){
		objects.clear();
	}
}
