/*
 * Checks that HtmlRendererVersion.V1 matches an element with the templatePlaceholder class and V2
 * one with the _t class, each snippet parsed by HtmlUtils into a single element first.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertTrue;

import com.jallebex.util.HtmlUtils;

import com.jallebex.bean.template.HtmlRendererVersion;

import org.jsoup.nodes.Element;
import org.junit.Test;

public class HtmlRendererVersionTest {

    @Test
    public void match_v1() {
        Element ele = HtmlUtils.getElementFromHtml("<label class=templatePlaceholder />");
        assertTrue(HtmlRendererVersion.V1.match(ele));
    }

    @Test
    public void match_v2() {
        Element ele = HtmlUtils.getElementFromHtml("<label class=_t />");
        assertTrue(HtmlRendererVersion.V2.match(ele));
    }
}
