/*
 * Soft-deletion contract for entities, plus a helper that tags a string value as removed.
 */
package com.jallebex.entity;

public interface Removable {
	boolean isRemoved();
	
	void remove();
	
	static final class Utils {
		private static final String REMOVED_FLAG = "*#";
		private static final String SPLITTER = ".";
		
		/**
		 * Id 7 and "shop" give "*#.7.shop"; null input returns null.
		 */
		public static String encode(final IdEntity entity, final String original) {
			if (original == null) {return null;}
			
			return new StringBuilder(REMOVED_FLAG)
				.append(SPLITTER).append(entity.getId())
				.append(SPLITTER).append(original)
				.toString();
		}
	}
}
