/*
 * Leaf renderer that flattens its element, then runs the command from its data-command attribute
 * against the registry object stored under its id. It replaces the element with the result's text.
 */
package com.jallebex.bean.template;

import org.jsoup.nodes.Element;

public class FlatNode extends HtmlRenderer {

	public FlatNode(Element element) {
		super(element);		
	}

	@Override
	protected void doRender(RenderingContext context) {		
		flatten(context);
		
		String command = element.dataset().get("command");
		Object result = context.getCommandBuilder().build(command)
												.execute(context.getRegistry().get(id()));
		
		replaceWith(String.valueOf(result));
	}

	@Override
	public int groupIndex() {
		if(parent != null && parent instanceof NodeContainer){
			return parent.groupIndex();
		}
		
		return 0;
	}

}
