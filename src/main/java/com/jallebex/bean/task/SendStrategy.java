/*
 * Contract for delivering one map of parameters somewhere.
 */
package com.jallebex.bean.task;

import java.util.Map;

public interface SendStrategy {
	void send(Map<String, Object> params);
}
