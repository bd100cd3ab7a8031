/*
 * Applies some flattening to one element on behalf of a renderer.
 */
package com.jallebex.bean.template;

import org.jsoup.nodes.Element;

public interface FlattenStrategy {
	void flatten(HtmlRenderer htmlRenderer,Element element);
}
