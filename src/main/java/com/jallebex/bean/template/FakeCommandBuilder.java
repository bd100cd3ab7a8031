/*
 * Builds a FakeCommand from text and overrides its default image when one was configured;
 * withDefaultImage returns this builder for chaining.
 */
package com.jallebex.bean.template;

public class FakeCommandBuilder implements CommandBuilder {
	private String defaultImage;
	
	public CommandBuilder withDefaultImage(String defaultImage){
		this.defaultImage = defaultImage;
		return this;
	}
	
	@Override
	public Command build(String commandText) {
		FakeCommand command = new FakeCommand(commandText);
		
		if(defaultImage != null){
			command.setDefaultImage(defaultImage);
		}
		
		return command;
	}
}
