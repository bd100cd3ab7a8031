package com.jallebex.bean.template;

/**
 * Registers every renderer in the tree with a null value, children before their parent.
 */
public class TrivialProgrammer implements Programmer<HtmlRenderer> {
    @Override
    public void program(RenderingRegistry registry, HtmlRenderer render, Object root) {
        for(HtmlRenderer child: render.getChildren()) {
            program(registry, child, root);
        }
        
        registry.register(render.id(), null);
    }
}
