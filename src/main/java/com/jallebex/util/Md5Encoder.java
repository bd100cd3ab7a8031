package com.jallebex.util;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.DigestUtils;

public final class Md5Encoder {

	private Md5Encoder() {
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of <code>s</code>.
	 */
	public static String encode(String s) {
		return DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
	}
}
