package com.jallebex.bean.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Represents a remote service endpoint: protocol, IP and port.
 */
@SuppressWarnings("serial")
public final class RemoteService implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;

	private RemoteService.Protocol protocol;

	private String ip;

	private short port;

	public static enum Protocol {
		HTTP,
		HTTPS,
		FTP;

		private static Map<Protocol, Short> defaultPorts = new HashMap<>();

		static {
			defaultPorts.put(HTTP, Short.valueOf("80"));// HTTP
			defaultPorts.put(HTTPS, Short.valueOf("443"));// HTTPS
			defaultPorts.put(FTP, Short.valueOf("21"));// FTP
		}

		public static short defaultPort(Protocol protocol) {
			// Unboxing a missing entry throws NullPointerException, so every Protocol constant
			// needs an entry in defaultPorts.
			return defaultPorts.get(protocol);
		}
	}

	public RemoteService() {
	}

	public RemoteService(RemoteService.Protocol protocol, String ip, short port) {
		this.protocol = protocol;
		this.ip = ip;
		this.port = port;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public short getPort() {
		return port;
	}

	public void setPort(short port) {
		this.port = port;
	}

	/**
	 * Produce the URL representation.
	 *
	 * @return URL
	 */
	public String toUrl() {
		StringBuffer accum = new StringBuffer(this.protocol.toString().toLowerCase());
		accum.append("://").append(this.ip).append(":").append(Short.toUnsignedInt(this.port));
		return accum.toString();
	}

	/**
	 * Parse URL into {@link RemoteService} instance.
	 *
	 * @param url URL
	 * @return new instance
	 */
	public static RemoteService getInstance(String url) {
		String[] sections = url.split(":");
		// Upper-casing makes the protocol match case-insensitively. An unknown name throws
		// IllegalArgumentException.
		RemoteService.Protocol protocol = RemoteService.Protocol.valueOf(RemoteService.Protocol.class, sections[0].toUpperCase());
		String ip = sections[1].substring(2, sections[1].length());
		short port;
		if (sections.length > 2) {
			// A port above 32767 is kept in the short's sign bit, and toUrl reads it back unsigned.
			// A number outside 0..65535 is no port and throws NumberFormatException.
			int number = Integer.parseInt(sections[2]);
			if (number >>> 16 != 0) {
				throw new NumberFormatException("Port out of range: " + sections[2]);
			}
			port = (short) number;
		} else {
			port = RemoteService.Protocol.defaultPort(protocol);
		}
		return new RemoteService(protocol, ip, port);
	}

	/**
	 * Determine whether current instance equals to another one.
	 *
	 * @param object another {@link RemoteService}
	 * @return true if two instances have the same protocol, IP and port
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (object instanceof RemoteService) {
			final RemoteService another = (RemoteService) object;
			// this.ip must be non-null here.
			if (this.protocol != another.protocol || !this.ip.equals(another.ip) || this.port != another.port) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Generate hashcode of current instance.
	 *
	 * @return generated hashcode
	 */
	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal instances get equal hashes.
		return new HashCodeBuilder(17, 31).
				append(protocol).
				append(ip).
				append(port).
				toHashCode();
	}
}
