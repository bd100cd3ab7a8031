/*
 * Carries what a render needs: the flatten strategy, the command builder, the programmer and a
 * single registry created with the context. makeId must run before render, because flat nodes call
 * id(). program hands this shared registry to the programmer, and flat nodes later read its
 * entries by id.
 */
package com.jallebex.bean.template;

public class RenderingContext {
	private FlattenStrategy flattenStrategy;
	private CommandBuilder commandBuilder;
	private RenderingRegistry registry = new RenderingRegistry();
	private Programmer<HtmlRenderer> programmer;
	
	public RenderingRegistry getRegistry() {
		return registry;
	}
	
	public FlattenStrategy getFlattenStrategy() {
		return flattenStrategy;
	}
	
	public void setFlattenStrategy(FlattenStrategy flattenStrategy) {
		this.flattenStrategy = flattenStrategy;
	}
	
	public CommandBuilder getCommandBuilder() {
		return commandBuilder;
	}
	
	public void setCommandBuilder(CommandBuilder commandBuilder) {
		this.commandBuilder = commandBuilder;
	}
	public Programmer<HtmlRenderer> getProgrammer() {
		return programmer;
	}
	
	public void setProgrammer(Programmer<HtmlRenderer> programmer) {
		this.programmer = programmer;
	}
	
	public void makeId(HtmlRenderer renderer){
		new IdMaker().make(renderer);
	}
	
	public void program(HtmlRenderer renderer, Object data){
		programmer.program(registry, renderer, data);
	}
}
