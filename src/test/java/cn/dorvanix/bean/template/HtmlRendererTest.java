/*
 * Tests how HtmlRenderer.getInstance classifies a jsoup element and builds its renderer tree. Two
 * marker styles are covered: the older templatePlaceholder/templateGroupUnit classes (v1) and the
 * _t class (v2). A marked element with no marked descendants becomes a FlatNode, and a marked
 * element with marked descendants becomes a NodeContainer. An unmarked element becomes an
 * HtmlDocument whatever it contains. getChildren holds only the nearest marked descendants, and
 * unmarked children of a container are reported by getOrphanElements.
 */
package cn.dorvanix.bean.template;

import static org.hamcrest.Matchers.instanceOf;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.jallebex.util.HtmlUtils;

import com.jallebex.bean.template.FlatNode;
import com.jallebex.bean.template.HtmlDocument;
import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.bean.template.NodeContainer;

import java.util.List;
import java.util.stream.IntStream;

import org.apache.commons.lang.math.RandomUtils;
import org.hamcrest.Matchers;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class HtmlRendererTest {

    @Test
    public void getInstance_v1_shouldBeFlatNode_ifElementNotHaveRenderableChild() {
        // A lone marked label has nothing renderable inside, so it is a leaf.
        HtmlRenderer renderer = getInstanceFromHtml("<label class=templatePlaceholder />");
        assertThat(renderer, instanceOf(FlatNode.class));
    }

    @Test
    public void getInstance_v2_shouldBeFlatNode_ifElementNotHaveRenderableChild() {
        HtmlRenderer renderer = getInstanceFromHtml("<label class=_t />");
        assertThat(renderer, instanceOf(FlatNode.class));
    }

    @Test
    public void getInstance_v1_shouldBeNodeContainer_ifElementHaveRenderableChild() {
        HtmlRenderer renderer = getInstanceFromHtml("<div class=templatePlaceholder><label class=templateGroupUnit /></div>");
        assertThat(renderer, instanceOf(NodeContainer.class));
    }

    @Test
    public void getInstance_v2_shouldBeNodeContainer_ifElementHaveRenderableChild() {
        HtmlRenderer renderer = getInstanceFromHtml("<div class=_t><label class=_t /></div>");
        assertThat(renderer, instanceOf(NodeContainer.class));
    }

    @Test
    public void getInstance_v1_shouldBeHtmlDocument_ifElementNotHaveRenderableAttr_butHaveRenderableChild() {
        // The outer div has no marker class, so it is treated as a document even though a marked
        // div sits inside it.
        HtmlRenderer renderer = getInstanceFromHtml("<div><div class=templatePlaceholder></div></div>");
        assertThat(renderer, instanceOf(HtmlDocument.class));
    }

    @Test
    public void getInstance_v2_shouldBeHtmlDocument_ifElementNotHaveRenderableAttr_butHaveRenderableChild() {
        HtmlRenderer renderer = getInstanceFromHtml("<div><div class=_t></div></div>");
        assertThat(renderer, instanceOf(HtmlDocument.class));
    }

    @Test
    public void getInstance_shouldBeHtmlDocument_ifElementNotHaveRenderableAttr_andNotHaveRenderableChild() {
        // With no marker anywhere, the result is still a document rather than a leaf.
        HtmlRenderer renderer = getInstanceFromHtml("<div></div>");
        assertThat(renderer, instanceOf(HtmlDocument.class));
    }

    @Test
    public void getInstance_v1_justContainsDirectChildren() {
        HtmlRenderer renderer = getInstanceFromHtml("<div class=templatePlaceholder><div class=templateGroupUnit></div></div>");
        assertThat(renderer.getChildren(), Matchers.hasSize(1));
    }

    @Test
    public void getInstance_v2_justContainsDirectChildren() {
        // The inner label belongs to the middle div, not to the outer one, so the outer renderer
        // sees exactly one child.
        HtmlRenderer renderer = getInstanceFromHtml("<div class=_t><div class=_t><label class=_t /></div></div>");
        assertThat(renderer.getChildren(), Matchers.hasSize(1));
    }

    @Test
    public void getInstance_v1_typicalNodeContainer() {
        HtmlRenderer renderer = getInstanceFromHtml(
                "<div class=templatePlaceholder><div class=templateGroupUnit><label class=templatePlaceholder /></div></div>");

        assertThat(renderer.getChildren(), Matchers.hasSize(1));

        // The single child is the group div, which in turn owns the label, giving two levels of
        // one child each.
        HtmlRenderer child = renderer.getChildren().get(0);
        assertThat(child.getChildren(), Matchers.hasSize(1));
    }

    @Test
    public void getInstance_v2_typicalNodeContainer() {
        HtmlRenderer renderer = getInstanceFromHtml(
                "<div class=_t><div class=_t><label class=_t /></div></div>");

        assertThat(renderer.getChildren(), Matchers.hasSize(1));

        HtmlRenderer child = renderer.getChildren().get(0);
        assertThat(child.getChildren(), Matchers.hasSize(1));
    }

    @Test
    public void family_flatNodeShouldHaveNoChildren() {
        HtmlRenderer renderer = getInstanceFromHtml("<label class=_t />");
        assertThat(renderer.getChildren(), Matchers.is(Matchers.empty()));
    }

    @Test
    public void family_nodeContainer_childrenCount() {
        // nextInt(10) yields 0 to 9; with 0 the helper builds an empty marked div, whose children
        // must also be empty.
        int childCount = RandomUtils.nextInt(10);
        HtmlRenderer renderer = createAnonymousNodeContainer(childCount);
        assertThat(renderer.getChildren(), Matchers.hasSize(childCount));
    }

    @Test
    public void getOrphanElements() {
        String orphanClassName = "orphan";
        // Between 0 and 99 unmarked labels are placed directly inside one marked div.
        int orphanCount = RandomUtils.nextInt(100);
        HtmlRenderer renderer = createRendererWithOrphanElements(orphanCount, orphanClassName);

        // The labels carry no _t class, so they are not renderer children and must all come back
        // here instead.
        List<Element> orphanElements = renderer.getOrphanElements();

        assertThat(orphanElements, Matchers.hasSize(orphanCount));
        assertAllAreOrphanElements(orphanElements, orphanClassName);
    }

    private void assertAllAreOrphanElements(List<Element> elements, String orphanClassName) {
        elements.forEach(ele -> assertTrue(ele.hasClass(orphanClassName)));
    }

    private HtmlRenderer getInstanceFromHtml(String html) {
        // Every test goes through this path: parse the markup to one element, then let the factory
        // pick the renderer type.
        Element ele = HtmlUtils.getElementFromHtml(html);
        return HtmlRenderer.getInstance(ele);
    }

    private HtmlRenderer createAnonymousNodeContainer(int childCount) {
        StringBuilder accum = new StringBuilder("<div class=_t>");

        IntStream.range(0, childCount)
                .boxed()
                .forEach(i -> accum.append("<label class=_t />"));

        accum.append("</div>");

        return getInstanceFromHtml(accum.toString());
    }

    private HtmlRenderer createRendererWithOrphanElements(int orphanCount, String orphanClassName) {
        // The children get only the orphan class and no _t class, which is what makes them orphans
        // rather than renderer children.
        StringBuilder accum = new StringBuilder("<div class=_t>");

        IntStream.range(0, orphanCount)
                .boxed()
                .forEach(i -> accum.append("<label class=").append(orphanClassName).append(" />"));

        accum.append("</div>");

        return getInstanceFromHtml(accum.toString());
    }
}
