/*
 * Tests that rendering a NodeContainer strips its _t_d data node from the output. The helper gives
 * the tree ids with IdMaker before rendering. It then builds a RenderingContext with
 * SimpleFlattenStrategy and FakeCommandBuilder and renders the root into an element.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertNull;

import com.jallebex.util.HtmlUtils;

import com.jallebex.bean.template.FakeCommandBuilder;
import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.bean.template.IdMaker;
import com.jallebex.bean.template.RenderingContext;
import com.jallebex.bean.template.SimpleFlattenStrategy;

import org.jsoup.nodes.Element;
import org.junit.Test;

public class NodeContainerTest {

    @Test
    public void render_dataNodeShouldBeRemoved() {
        String dataNodeId = "dataNode";
        String html = "<div class=_t><div class=_t_d id=" + dataNodeId + "><div class=_t></div></div>";
        Element doc = renderHtml(html);

        // The data node is found by its id; a null lookup means it was dropped from the rendered
        // output.
        assertNull(doc.getElementById(dataNodeId));
    }

    private Element renderHtml(String html) {
        HtmlRenderer renderer = getInstanceFromHtml(html);
        // Ids are assigned first, so every renderer has one by the time render runs.
        new IdMaker().make(renderer);

        RenderingContext context = new RenderingContext();
        context.setFlattenStrategy(new SimpleFlattenStrategy());
        context.setCommandBuilder(new FakeCommandBuilder());

        return renderer.render(context);
    }

    private HtmlRenderer getInstanceFromHtml(String html) {
        Element ele = HtmlUtils.getElementFromHtml(html);
        return HtmlRenderer.getInstance(ele);
    }
}
