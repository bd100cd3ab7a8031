/*
 * Tree of renderers that mirrors the template elements of a jsoup document. Construction is
 * recursive: each renderer finds its nearest V1 and V2 template descendants, builds a renderer for
 * each through getInstance and becomes their parent. Ids must be assigned by IdMaker before id()
 * is called. Rendering walks the tree through each subclass's doRender.
 */
package com.jallebex.bean.template;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

 public abstract class HtmlRenderer implements Renderer<Element>{
	private static final Logger logger = LoggerFactory.getLogger(HtmlRenderer.class);
	protected HtmlRenderer parent;
	protected List<HtmlRenderer> children = new ArrayList<>();	
	private IdMaker idMaker;
	
	public Element element;
	
	public HtmlRenderer(Element element){
		this.element = element;
		
		createFamilies();
	}

	/**
	 * V1 is tested first, so an element with both classes counts as V1. It becomes a container
	 * only if it has template children of the matched version, otherwise a flat node. Elements
	 * matching neither version become a document.
	 */
	public static HtmlRenderer getInstance(Element ele){
		int v1Count = HtmlRendererVersion.V1.getChildren(ele).size();
		int v2Count = HtmlRendererVersion.V2.getChildren(ele).size();
		
		if(HtmlRendererVersion.V1.match(ele)){
			
			return v1Count > 0 ? new NodeContainer(ele) : new FlatNode(ele);
		}else if(HtmlRendererVersion.V2.match(ele)){
			
			return v2Count > 0 ? new NodeContainer(ele) : new FlatNode(ele);
		}
		
		return new HtmlDocument(ele);
	}
	
	public int id(){
		return idMaker.getId(this);
	}

	public void setIdMaker(IdMaker idMaker){
		this.idMaker = idMaker;
	}
	
	public List<HtmlRenderer> getChildren() {
		return children;
	}
	
	/**
	 * Every descendant not covered by a child renderer's subtree, excluding the element itself.
	 */
	public List<Element> getOrphanElements() {
		List<Element> elements = element.getAllElements();
		
		children.forEach(c->elements.removeAll(c.element.getAllElements()));
				
		elements.remove(element);
		
		return elements;
	}

	protected void flatten(RenderingContext context){
		context.getFlattenStrategy().flatten(this, element);
		
		getOrphanElements().forEach(c->context.getFlattenStrategy().flatten(this, c));
	}
	
	/**
	 * V1 children come before V2 children, which fixes the order that groupIndex sees.
	 */
	private void createFamilies(){
		children = createFamilies(HtmlRendererVersion.V1);
		children.addAll(createFamilies(HtmlRendererVersion.V2));
		children.forEach(c->c.parent = this);
	}
	
	private List<HtmlRenderer> createFamilies(HtmlRendererVersion v){
		return v.getChildren(element)
					.stream()
					.map(ele -> getInstance(ele))
					.collect(Collectors.toList());
	}
	public Element render(RenderingContext context){
		doRender(context);
		
		return element;
	}

	public abstract int groupIndex();

	protected abstract void doRender(RenderingContext context);
	
	/**
	 * Inserts the html before the element and then removes the element. A detached element is only
	 * logged and left in place.
	 */
	void replaceWith(String html){
		if(element.parent() != null){
			element.before(html).remove();
		}else{
			logger.error(new StringBuilder("detached element found ")
									.append(element.outerHtml()).toString());
		}
	}
}
