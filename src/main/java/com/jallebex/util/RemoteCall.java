/*
 * Signs key-value messages, sends them to the relay at intersystem.namco.url, and checks the
 * signatures on messages it receives. Outgoing calls first write routing fields (_to, _from, and
 * optionally _immediate or _priority) into the caller's map. Then sign adds a millisecond
 * timestamp and a salted digest of the sorted parameters, and WebUtils.post sends the map. Every
 * field must be set before sign runs, because any later change makes the signature stale. isLegal
 * recomputes the same digest on received parameters and also rejects old timestamps. The URL,
 * system id and salt are read once and shared by all calls.
 */
package com.jallebex.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.jallebex.bean.collection.MultiValueHashMap;
import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.message.Reply;
import com.jallebex.exception.AppException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RemoteCall {

	
	private static final Logger logger = LoggerFactory.getLogger(RemoteCall.class);
	
    private static final String NAMCO_URL;
    private static final String INTERSYSTEM_ID;
    private static final String SALT;
    
    /**
     * isLegal multiplies this out to 20 * 60 * 1000 = 1,200,000 ms, the longest age a signed
     * message may have.
     */
    private static final long EXPIRED_IN_MINUTE = 20;
    private static final String DATE_PARAM_NAME = "_date";
    private static final String SIGNATURE_PARAM_NAME = "_signature";
    
    static {
        NAMCO_URL = SystemConfigure.getValue("intersystem.namco.url");
        INTERSYSTEM_ID = SystemConfigure.getValue("intersystem.id");
        SALT = SystemConfigure.getValue("intersystem.salt");
    }
    
    /**
     * Writes the routing fields into the caller's map and signs it in place, so the map holds
     * _date and _signature afterwards.
     */
    public static Reply invokeForReply(String dest, 
                MultiValueMap<String, String> params,
                boolean immediate) {
        params.putSingle("_to", dest);
        params.putSingle("_from", INTERSYSTEM_ID);
        if (immediate) {
            params.putSingle("_immediate", "1");
        }
        sign(params);
        return WebUtils.post(NAMCO_URL, params);
    }
    
    public static String invoke(String dest, 
            MultiValueMap<String, String> params,
            boolean immediate) {
        return invokeForReply(dest, params, immediate).getContent();
    }
    
    /**
     * _priority is added with add rather than putSingle, and the call goes out with immediate
     * false, so no _immediate flag is set.
     */
    public static Reply invokeForReply(String dest, 
            MultiValueMap<String, String> params,
            int priority) {
        params.add("_priority", String.valueOf(priority));
        return invokeForReply(dest, params, false);
    }
    
    public static String invoke(String dest, 
            MultiValueMap<String, String> params,
            int priority) {        
        return invokeForReply(dest, params, priority).getContent();
    }
    
    /**
     * An AppException from the call is logged and swallowed, and the still-null result is passed
     * to JsonUtils.parse.
     */
    public static <T> T getObject(String dest, MultiValueMap<String, String> params, Class<T> clazz) {
    	String result = null;
    	try {
			result = invoke(dest, params, true);
		} catch (AppException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
		}
    	return JsonUtils.parse(result, clazz);
    }
    
    public static <T> T getObject(String dest, MultiValueMap<String, String> params, TypeReference<T> type) {
    	String result = null;
    	try {
    		result = invoke(dest, params, true);
    	} catch (AppException e) {
    		logger.error(ExceptionUtils.getStackTrace(e));
    	}
    	return JsonUtils.parse(result, type);
    }
    
    public static String systemId() {
    	return INTERSYSTEM_ID;
    }
    
    /**
     * Reads only the first value stored under _from; the next method does the same for _to.
     */
    public static String src(MultiValueMap<String, String> params) {
        return params.getFirst("_from");
    }
    
    public static String dest(MultiValueMap<String, String> params) {
        return params.getFirst("_to");
    }
    
    /**
     * Re-signs because _from is part of the signed content, so the old signature no longer matches
     * once it changes.
     */
    public static void src(MultiValueMap<String, String> params, String src) {
        params.putSingle("_from", src);
        sign(params);
    }
    
    public static void dest(MultiValueMap<String, String> params, String dest) {
        params.putSingle("_to", dest);
        sign(params);
    }
    
    /**
     * _date is stored before the signature is computed, so the timestamp is covered by the
     * signature and cannot be altered alone.
     */
    private static void sign(MultiValueMap<String, String> params) {
        params.putSingle(DATE_PARAM_NAME, String.valueOf(System.currentTimeMillis()));
        params.putSingle(SIGNATURE_PARAM_NAME, getSignature(params));
    }
    
    /**
     * Removes _signature from a new map built from params, so the digest covers every field except
     * the signature itself. Salt and query string are concatenated and passed to
     * Md5Encoder.encode.
     */
    private static String getSignature(MultiValueMap<String, String> params) {
        MultiValueMap<String, String> temp = new MultiValueHashMap<String, String>(params);
        temp.remove(SIGNATURE_PARAM_NAME);
        return Md5Encoder.encode(SALT + createQueryString(temp));
    }
    
    /**
     * Converts each servlet parameter array into a list, keeping every value, so the map check
     * below sees the same shape that the sender signed.
     */
    public static boolean isLegal(HttpServletRequest request) {
    	MultiValueMap<String, String> result = new MultiValueHashMap<String, String>();
    	Map<String, String[]> parameters = request.getParameterMap();
    	for (String key : parameters.keySet()) {
    		result.put(key, Arrays.asList(parameters.get(key)));
    	}
    	return isLegal(result);
    }
    
    public static boolean isLegal(MultiValueMap<String, String> params) {
        if (params.containsKey(DATE_PARAM_NAME) && 
                params.containsKey(SIGNATURE_PARAM_NAME)) {
            long date;
            try {
                // A _date value that is not a number counts as illegal instead of raising an
                // exception.
                date = Long.valueOf((params.getFirst(DATE_PARAM_NAME)).toString());
            } catch (NumberFormatException e) {
                return false;
            }
            // With now = 2,000,000 and _date = 700,000, the age is 1,300,000 ms, which is more
            // than 1,200,000, so the message is rejected.
            if ((System.currentTimeMillis() - date) > 
                (EXPIRED_IN_MINUTE * 60 * 1000)) {
                return false;
            }            
            // Compares the two encoded digests with MessageDigest.isEqual rather than
            // String.equals.
            return MessageDigest.isEqual(
                    params.getFirst(SIGNATURE_PARAM_NAME).getBytes(StandardCharsets.UTF_8),
                    getSignature(params).getBytes(StandardCharsets.UTF_8));
        }
        return false;
    }
    
    /**
     * Keys whose first value is null are dropped, the rest are sorted, and only first values are
     * used. For example, _to=B, _from=A, _date=1000 becomes "_date=1000&_from=A&_to=B". Sender and
     * receiver therefore get the same string whatever order the keys were inserted in.
     */
    private static String createQueryString(MultiValueMap<String, String> params) {
        List<String> keys = params.keySet().stream()
                .filter(key -> params.getFirst(key) != null)
                .collect(Collectors.toList());
        Collections.sort(keys);
        return keys.stream()
                .map(key -> key+"="+params.getFirst(key))
                .collect(Collectors.joining("&"));
    }
}
