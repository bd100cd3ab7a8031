/*
 * Factory that parses command text into an executable Command.
 */
package com.jallebex.bean.template;

public interface CommandBuilder {
	Command build(String text);
}
