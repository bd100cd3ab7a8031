/*
 * Turns the merged parameters into a multi-valued string map and delivers them as an instant
 * remote call addressed to the destination.
 */
package com.jallebex.bean.task;

import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.message.Deliverable;
import com.jallebex.bean.message.InstantRemoteCall;
import com.jallebex.bean.message.Messenger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSendStrategy extends AbstractSendStrategy {
	
	private static final Logger logger = LoggerFactory.getLogger(DefaultSendStrategy.class);
	
	private static final long serialVersionUID = Long.MAX_VALUE;		
		
	public DefaultSendStrategy(String dest,String uri,Map<String, Object> baseParams) {
		super(dest, uri, baseParams);
	}
		
	@Override
	public void send(Map<String, Object> extraParams) {
		Map<String, Object> params = composeParams(extraParams);
				
		logger.error(new StringBuilder("here dest ").append(dest)
				.append(" params ").append(params).toString());
		
		// A new message is built on each call and is sent by invoking the messenger's run method
		// directly.
		Deliverable message = new InstantRemoteCall(dest, convertToMultiValueMap(params));
		
		new Messenger(message).run();
	}
	
	@SuppressWarnings("unchecked")
	private MultiValueMap<String, String> convertToMultiValueMap(Map<String, Object> map){
		MultiValueMap<String, String> result = new MultiValueHashMap<String, String>(map.size());
		List<String> values = null;
		Object value = null;
		
		
		for(String key:map.keySet()){
			value = map.get(key);
			
			if(value == null){
				continue;
			}
			
			if(value instanceof Collection){
				values = ((Collection<Object>) value).stream().filter(v -> (v != null)).map(v -> String.valueOf(v))
																						.collect(Collectors.toList());
				result.put(key, values);
			}else{
				result.add(key, String.valueOf(value));
			}			
		}
		
		return result;
	}
}
