/*
 * Tests SimpleFlattenStrategy.flatten, which rewrites ${...} expressions inside an element in
 * place. The renderer is a Mockito mock that only supplies groupIndex, which the strategy
 * substitutes, and simple arithmetic on it is evaluated. An unknown variable becomes an empty
 * string, so data-command text stays readable by JsonUtils.
 */
package cn.dorvanix.bean.template;

import static org.hamcrest.Matchers.emptyString;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.jallebex.util.HtmlUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.bean.template.SimpleFlattenStrategy;
import com.jallebex.util.JsonUtils;

import org.apache.commons.lang.math.RandomUtils;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class SimpleFlattenStrategyTest {

    @Test
    public void flatten_groupIndex() {
        int groupIndex = RandomUtils.nextInt(100);
        Element ele = flattenHtml("<span>${groupIndex}</span>", groupIndex);
        assertEquals(String.valueOf(groupIndex), ele.html());
    }

    @Test
    public void flatten_groupIndex_withArithmeticalCaluculation() {
        int groupIndex = RandomUtils.nextInt(100);
        // With groupIndex 7 the span text must become "8", so the expression is evaluated, not
        // just substituted.
        Element ele = flattenHtml("<span>${groupIndex+1}</span>", groupIndex);
        assertEquals(String.valueOf(groupIndex + 1), ele.html());
    }

    @Test
    public void flatten_undefinedVarShouldBeReplacedByEmptyString() {
        // height is never defined, so the placeholder must vanish and leave the height entry
        // reading as empty text.
        String html = "<label data-command=\"{'command':'SMART_CHOP','height':${height}}\"></label>";
        Element ele = flattenHtml(html, 0);

        JsonNode command = JsonUtils.read(ele.dataset().get("command"));

        assertThat(command.path("height").asText(), is(emptyString()));
    }

    private Element flattenHtml(String html, int groupIndex) {
        Element ele = HtmlUtils.getElementFromHtml(html);
        // flatten changes ele itself, which is why the same element is returned and inspected.
        new SimpleFlattenStrategy().flatten(mockRenderer(groupIndex), ele);

        return ele;
    }

    private HtmlRenderer mockRenderer(int groupIndex) {
        HtmlRenderer renderer = mock(HtmlRenderer.class);
        // Only groupIndex is stubbed; any other renderer call returns Mockito defaults.
        when(renderer.groupIndex()).thenReturn(groupIndex);

        return renderer;
    }

}
