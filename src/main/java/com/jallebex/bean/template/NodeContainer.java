/*
 * Renderer for a template element with template children. It flattens itself, renders each child,
 * and only after that removes elements with class _t_d from its subtree.
 */
package com.jallebex.bean.template;

import org.jsoup.nodes.Element;

public class NodeContainer extends HtmlRenderer{
	
	public NodeContainer(Element element) {
		super(element);		
	}

	@Override
	protected void doRender(RenderingContext context) {
		flatten(context);
		
		for(HtmlRenderer child:getChildren()){
			child.doRender(context);
		}
		
		removeDataNode();
	}	
	
	private void removeDataNode(){
		element.select("._t_d").remove();
	}

	@Override
	public int groupIndex() {		
		// Position in the parent's list of children, or 0 at the root.
		return parent == null ? 0 : parent.children.indexOf(this);
	}
}
