/*
 * Walks a renderer tree depth-first and registers each renderer's id with a null value,
 * registering children before their parent.
 */
package com.jallebex.bean.template;

public class TrivialProgrammer implements Programmer<HtmlRenderer> {
    @Override
    public void program(RenderingRegistry registry, HtmlRenderer renderer, Object root) {
        for(HtmlRenderer child: renderer.getChildren()) {
            program(registry, child, root);
        }
        
        registry.register(renderer.id(), null);
    }
}
