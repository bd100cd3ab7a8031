/*
 * Tests FakeCommand and the Template rendering path it feeds. A command string is a single-quoted,
 * JSON-like array of command objects. An empty or null command executes to "", and a DEFAULT_VALUE
 * command returns its value parameter unchanged. The image test builds an img element plus a label
 * carrying two PRODUCT_IMAGE commands. It renders that through Template, parses the output with
 * Jsoup and checks that the requested width landed on the img.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertEquals;

import com.jallebex.bean.template.FakeCommand;
import com.jallebex.entity.template.Template;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class FakeCommandTest {

    /**
     * Used both as the img id and after '#' in the APPLY_TO selector, so both sides must stay in
     * step for the lookup to find the element.
     */
    private static final String IMG_ID = "testImg";

    @Test
    public void execute_shouldBeEmptyString_ifCommandIsEmpty() {
        // Empty and null commands must both collapse to "", even with a null execute argument.
        assertEquals("", new FakeCommand("").execute(null));
        assertEquals("", new FakeCommand(null).execute(null));
    }

    @Test
    public void execute_useDefaultValue_ifCommandHasDefaultValue() {
        // A random six-digit string such as "482913" goes in as the value parameter and must come
        // back exactly as the result.
        String defaultValue = RandomStringUtils.randomNumeric(6);
        String command = new StringBuilder("[{'command':'DEFAULT_VALUE','parameters':{'value':'")
                .append(defaultValue).append("'}}]").toString();
        assertEquals(defaultValue, new FakeCommand(command).execute(null));
    }

    @Test
    public void execute_imageShouldHasWidthAttr_withProductImageCommand() {
        int width = RandomUtils.nextInt();
        Document doc = renderProductImageCommand(width);
        Element img = doc.getElementById(IMG_ID);
        assertEquals(String.valueOf(width), img.attr("width"));
    }

    private Document renderProductImageCommand(int width) {
        Template template = new Template();
        template.setContent(buildProductImageCommand(width));
        // parseBodyFragment wraps the rendered fragment in a body, so getElementById can search
        // it.
        return Jsoup.parseBodyFragment(template.render(null));
    }

    private String buildProductImageCommand(int width) {
        StringBuilder accum = new StringBuilder("<img data-type=image id=")
                .append(IMG_ID)
                .append(" />");
        // The attribute is double-quoted so the single quotes inside survive parsing. RESIZE
        // carries the width, and APPLY_TO targets #testImg with an attrs map of src to path.
        accum.append("<label class=_t data-command=\"")
                .append("[{'scope':'PRODUCT_IMAGE','command':'RESIZE','parameters':{'width':'")
                .append(width).append("'}},")
                .append("{'scope':'PRODUCT_IMAGE','command':'APPLY_TO','parameters':{'selector':'#")
                .append(IMG_ID)
                .append("','attrs':{'src':'path'}}}]\"></label>");
        return accum.toString();
    }

}
