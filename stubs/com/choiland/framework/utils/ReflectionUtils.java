// Stands in for ReflectionUtils of an outside utility library (com.choiland.framework) that no registry serves.
package com.choiland.framework.utils;

import java.lang.reflect.Field;

public final class ReflectionUtils {

	private ReflectionUtils() {}

	/**
	 * Read a field (private or inherited) directly, without its getter.
	 *
	 * @throws IllegalArgumentException when the object has no such field
	 */
	public static Object getFieldValue(Object object, String fieldName) {
		Field field = org.springframework.util.ReflectionUtils.findField(object.getClass(), fieldName);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");
		}
		org.springframework.util.ReflectionUtils.makeAccessible(field);
		return org.springframework.util.ReflectionUtils.getField(field, object);
	}
}
