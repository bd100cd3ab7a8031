package com.jallebex.util;

import com.jallebex.bean.collection.MultiValueMap;
import com.jallebex.bean.message.Reply;
import com.jallebex.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WebUtils {

	private static final Logger logger = LoggerFactory.getLogger(WebUtils.class);

	private WebUtils() {
	}

	/**
	 * Client IP: the first X-Forwarded-For entry, else X-Real-IP, else the remote address.
	 */
	public static String getIp(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		if (org.apache.commons.lang3.StringUtils.isNotBlank(ip)) {
			return ip.split(",")[0].trim();
		}
		ip = request.getHeader("X-Real-IP");
		return org.apache.commons.lang3.StringUtils.isNotBlank(ip) ? ip.trim() : request.getRemoteAddr();
	}

	/**
	 * Form-encoded POST of every value of every key.
	 *
	 * @throws AppException when the request fails
	 */
	public static Reply post(String url, MultiValueMap<String, String> params) throws AppException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : params.entrySet()) {
			for (String value : entry.getValue()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			String content = null;
			try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
				if (in != null) {
					content = IOUtils.toString(in, StandardCharsets.UTF_8);
				}
			}
			return new Reply(Response.Status.fromStatusCode(code), content);
		} catch (IOException e) {
			logger.error("Cannot post to " + url, e);
			throw new AppException("Cannot post to " + url);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * HEAD request; the status is null when the url cannot be reached.
	 */
	public static Reply getUrlMeta(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			return new Reply(Response.Status.fromStatusCode(connection.getResponseCode()), null);
		} catch (IOException e) {
			logger.error("Cannot reach " + url, e);
			return new Reply(null, null);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Comma-separated non-loopback addresses of this host.
	 */
	public static String getLocalIps() {
		List<String> ips = new ArrayList<>();
		try {
			for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(network.getInetAddresses())) {
					if (!address.isLoopbackAddress()) {
						ips.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			logger.error("Cannot list local addresses", e);
		}
		return String.join(",", ips);
	}
}
