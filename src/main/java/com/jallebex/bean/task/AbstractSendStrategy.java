/*
 * Keeps a destination, a uri and fixed base parameters, and merges them with per-call parameters
 * before a subclass sends them.
 */
package com.jallebex.bean.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSendStrategy implements SendStrategy, Serializable{
	private static final long serialVersionUID = 1L;
	
	protected String dest;
	protected String uri;
	protected Map<String, Object> baseParams;	
	
		
	public AbstractSendStrategy(String dest,String uri,Map<String, Object> baseParams) {
		this.dest = dest;
		this.uri = uri;
		this.baseParams = baseParams;
	}	

	public abstract void send(Map<String, Object> extraParams);
	public String getDest(){
		return dest;
	}

	public String getUri(){
		return uri;
	}

	/**
	 * Later puts win: extra keys override base keys and uri overrides both. Base {k=1} with extra
	 * {k=2} gives {k=2, uri=this.uri}, in a new map on each call.
	 */
	protected Map<String, Object> composeParams(Map<String, Object> extraParams){
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.putAll(baseParams);
		params.putAll(extraParams);
		params.put("uri", uri);
		
		return params;		
	}
}
