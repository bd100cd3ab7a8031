/*
 * Holds the storage policies as an enum whose constants carry text codes, convertible both ways.
 */
package com.jallebex.bean.common;

/**
 * This provides the resource storage policies.
 */
public final class ResourceStorage {

	public static enum Policy {
		LOCAL("local"),
		OSS("oss");
		private String value;

		Policy(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		/**
		 * Matching is exact and case-sensitive, so null or "Local" reach the
		 * IllegalArgumentException.
		 */
		public static Policy getInstance(String value) {
			if (LOCAL.value.equals(value)) {
				return LOCAL;
			}
			if (OSS.value.equals(value)) {
				return OSS;
			}
			throw new IllegalArgumentException(new StringBuilder("Unsupported value ").append(value).toString());
		}
	}

	private ResourceStorage() {
	}
}
