/*
 * Tests IdMaker.make, which assigns an int id to every renderer in a tree built by
 * HtmlRenderer.getInstance. Each test builds a random-sized document and runs make once on its
 * root. It then walks the tree depth-first through getChildren, visiting the root, a flat label
 * and a container of up to 99 groups. The first test collects every id() and requires them all to
 * be distinct. The second requires every id() in the tree to be positive.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallebex.util.HtmlUtils;

import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.bean.template.IdMaker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import org.apache.commons.lang.math.RandomUtils;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class IdMakerTest {

    @Test
    public void make_allIdsShouldBeDifferent() {
        HtmlRenderer renderer = createTypicalHtmlDocument();
        IdMaker idMaker = new IdMaker();
        idMaker.make(renderer);

        assertIdsAllDifferent(getIds(renderer, idMaker));
    }

    @Test
    public void make_allRenderableElementShouldHaveId() {
        HtmlRenderer renderer = createTypicalHtmlDocument();
        IdMaker idMaker = new IdMaker();
        idMaker.make(renderer);

        // Prints the marked-up tree for inspection; the assertion does not depend on it.
        System.out.println(renderer.element.outerHtml());

        assertAllRenderersHaveId(renderer);
    }

    private void assertIdsAllDifferent(List<Integer> ids) {
        // Duplicates shrink the set, so equal sizes prove uniqueness: ids [1,2,2] give a set of
        // size 2 against a list of 3.
        Set<Integer> distinctIds = new HashSet<>(ids);
        assertEquals(ids.size(), distinctIds.size());
    }

    private HtmlRenderer getInstanceFromHtml(String html) {
        Element ele = HtmlUtils.getElementFromHtml(html);
        return HtmlRenderer.getInstance(ele);
    }

    private StringBuilder createAnonymousNodeContainer(int childCount) {
        StringBuilder accum = new StringBuilder("<div class=_t>");

        IntStream.range(0, childCount)
                .boxed()
                .forEach(i -> accum.append("<div class=_t><label class=_t /></div>"));

        accum.append("</div>");

        return accum;
    }

    private HtmlRenderer createTypicalHtmlDocument() {
        // The root div has no marker, so it becomes a document whose children are the label and
        // the container.
        StringBuilder accum = new StringBuilder("<div id=root>");

        accum.append("<label class=_t />")
                .append(createAnonymousNodeContainer(RandomUtils.nextInt(100)));

        accum.append("</div>");

        return getInstanceFromHtml(accum.toString());
    }

    private List<Integer> getIds(HtmlRenderer renderer, IdMaker idMaker) {
        List<Integer> ids = new ArrayList<>();
        getIds(renderer, idMaker, ids);

        return ids;
    }

    private void getIds(HtmlRenderer renderer, IdMaker idMaker, List<Integer> ids) {
        // Pre-order walk: the renderer's own id is recorded before recursing into its direct
        // children.
        ids.add(renderer.id());

        for (HtmlRenderer child : renderer.getChildren()) {
            getIds(child, idMaker, ids);
        }
    }

    private void assertAllRenderersHaveId(HtmlRenderer renderer) {
        // The check covers the root document too, not just marked elements.
        assertTrue(renderer.id() > 0);
        for (HtmlRenderer child : renderer.getChildren()) {
            assertAllRenderersHaveId(child);
        }
    }
}
