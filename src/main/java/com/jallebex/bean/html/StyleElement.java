/*
 * Keeps the inline style of a jsoup Element as a map of CSS property to value, and rewrites the
 * element's whole style attribute from that map after each change. The constructor parses the
 * attribute the element already has. style(String) merges a declaration list into the map, and
 * style(key, value) and removeStyle edit single entries.
 */
package com.jallebex.bean.html;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jsoup.nodes.Element;

/**
 * 样式元素
 */
public final class StyleElement {

	/**
	 * 存有这个元素的html片段
	 */
	private Element element;

	/**
	 * 样式集合
	 */
	private Map<String, String> styles = new HashMap<>();

	public StyleElement(final Element element) {
		this.element = element;
		style(element.attr("style"));
	}

	/**
	 * 修改css
	 * 
	 * @param style
	 */
	public void style(String style) {
		// 判空
		if (StringUtils.isBlank(style))
			return;

		// 拆分并转换为map
		for (String attr : style.split(";")) {
			if (StringUtils.isBlank(attr))
				continue;
			// Pieces without a colon are skipped. Only the first colon splits, so
			// "background:url(a:b)" keeps "url(a:b)" as its value.
			int index = attr.indexOf(":");
			if (index == -1)
				continue;
			styles.put(attr.substring(0, index).trim(), attr.substring(index + 1, attr.length()).trim());
		}

		// 更新到html
		updateStyle();
	}

	/**
	 * 修改css
	 * 
	 * @param key
	 * @param value
	 */
	public void style(String key, String value) {
		styles.put(key, value);
		// 更新到html
		updateStyle();
	}

	/**
	 * 删除css
	 * 
	 * @param key
	 */
	public void removeStyle(String key) {
		styles.remove(key);
		// 更新到html
		updateStyle();
	}

	public String getStyle(String key) {
		return styles.get(key);
	}

	public boolean hasStyle(String key) {
		// A key mapped to an empty or blank value counts as absent here, while getStyle still
		// returns that value.
		return StringUtils.isNotBlank(styles.get(key));
	}

	public Map<String, String> styles() {
		// Returns the live map. Edits made through it reach the attribute only on the next style
		// or removeStyle call.
		return styles;
	}

	public Element element() {
		return element;
	}

	/**
	 * 更新到html
	 */
	private void updateStyle() {
		StringBuffer buffer = new StringBuffer();
		// The order follows the HashMap, not the order in which declarations were given. Each
		// entry ends with ";", for example "color:red;width:10px;".
		for (String key : styles.keySet()) {
			buffer.append(key).append(":").append(styles.get(key)).append(";");
		}
		element.attr("style", buffer.toString());
	}
}
