package com.jallebex.bean.job;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.exception.AppException;
import com.jallebex.util.SystemConfigure;
import com.jallebex.util.WebUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * typically, a restful service interaction will be using the rest api mostly.
 * while, some subtle work will belong to _local's interaction.
 * */
public class LocalCall implements Runnable {
	private final static Logger logger = LoggerFactory.getLogger(LocalCall.class);
	/**
	 * Both settings are read once, when the class loads.
	 */
	private final static String LOCAL_URL = SystemConfigure.getValue("application.localUrl");
	private final static String SIGNATURE = SystemConfigure.getValue("intersystem.signature");

	private String uri;
	private MultiValueMap<String, String> params;

	/**
	 * @param uri is the path of local restful service, which your intent to interact with.
	 * @param params the parameters posted to the service.*/
	public LocalCall(String uri, MultiValueMap<String, String> params) {
		this.uri = uri;
		this.params = params;
	}

	@Override
	public void run() {
		// The signature is put into the caller's own params map, so that map is changed by every
		// run.
		this.params.putSingle("signature", SIGNATURE);
		try {
			// A failed post is only logged, so the scheduler never sees the error.
			WebUtils.post(new StringBuilder(String.valueOf(LOCAL_URL)).append(this.uri).toString(), params);
		} catch (AppException e) {
			logger.error("error", e);
		}
	}
}
