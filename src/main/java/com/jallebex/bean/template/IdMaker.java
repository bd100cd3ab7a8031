/*
 * Numbers a renderer tree depth-first from 1, stores each number in the element's _id attribute
 * and hands itself to every renderer. A root with children A (which has child A1) and B gets 1, A
 * gets 2, A1 gets 3 and B gets 4.
 */
package com.jallebex.bean.template;

import java.util.concurrent.atomic.AtomicInteger;

public class IdMaker {
	public void make(HtmlRenderer renderer){
		make(renderer, new AtomicInteger(0));
	}
	
	public int getId(HtmlRenderer renderer){
		return Integer.parseInt(renderer.element.attr("_id"));
	}
	
	private void make(HtmlRenderer renderer, AtomicInteger counter){
		renderer.setIdMaker(this);
		renderer.element.attr("_id", String.valueOf(counter.incrementAndGet()));		
		
		for(HtmlRenderer child:renderer.getChildren()){				
			make(child, counter);
		}		
	}
}
