/*
 * Root renderer for elements that match neither version: it renders only its children and neither
 * flattens nor replaces itself.
 */
package com.jallebex.bean.template;

import org.jsoup.nodes.Element;

public class HtmlDocument extends HtmlRenderer {

	public HtmlDocument(Element element) {
		super(element);
	}

	@Override
	protected void doRender(RenderingContext context) {
		for(HtmlRenderer hr : children){
			hr.doRender(context);
		}
	}

	@Override
	public int groupIndex() {
		return 0;
	}

}
