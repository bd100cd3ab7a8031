/*
 * Two generations of template markup, told apart by CSS class, used to detect template elements
 * and to find the nearest ones below an element.
 */
package com.jallebex.bean.template;

import java.util.function.Predicate;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public enum HtmlRendererVersion {
	V1("templatePlaceholder"),
	
	V2("_t");
	
	
	private static final String V1_GROUP_UNIT_CLASSNAME = "templateGroupUnit";
	private String className;
		
	HtmlRendererVersion(String className){
		this.className = className;
	}
	
	public boolean match(Element ele){
		// V1 also accepts the group unit class.
		if(!ele.hasClass(className) && !(V1 == this && ele.hasClass(V1_GROUP_UNIT_CLASSNAME))){
			return false;
		}
		
		return true;
	} 
	
	/**
	 * select also returns the element itself, which is removed. Descendants with another template
	 * element between them and ele are dropped, so only the nearest template level remains.
	 */
	public Elements getChildren(Element ele){
		Elements elements = null;
		
		if(V1 == this){
			elements = ele.select(new StringBuilder(".templateGroupUnit,.").append(this.className).toString());
		}else{
			elements = ele.select(new StringBuilder(".").append(this.className).toString());
		}
		
		elements.removeIf(e-> isNotDirectChild(e, ele));
		elements.remove(ele);
		
		return elements;
	}
	
	/**
	 * Ignores e, parent and parent's ancestors, leaving only the ancestors strictly between them;
	 * any template match among those means e is nested deeper.
	 */
	private static boolean isNotDirectChild(Element e, Element parent){
		Elements ancestorsOfParent = parent.parents();		
		Predicate<Element> predicate = p -> (p == e || p ==parent ||ancestorsOfParent.contains(p));
		
		return e.parents().stream()
							.filter(p->!predicate.test(p))
							.anyMatch(p->(V1.match(p) || V2.match(p)));
	}

}
