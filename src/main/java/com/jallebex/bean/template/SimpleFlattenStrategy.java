/*
 * Rewrites an HTML element in place by replacing "${...}" and then "#{...}" placeholders in its
 * attribute values and, for elements without child elements, in its text. Each placeholder body is
 * read as an OGNL expression and evaluated against a small map that holds the renderer's group
 * index, with folder_index and color_index fixed at 0. VarParser finds the placeholders and
 * substitutes the results. A placeholder whose expression yields null or throws becomes the two
 * characters ''.
 */
package com.jallebex.bean.template;

import java.util.HashMap;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleFlattenStrategy implements FlattenStrategy {
    private static final Logger logger = LoggerFactory.getLogger(SimpleFlattenStrategy.class);

    @Override
    public void flatten(HtmlRenderer renderer, Element element) {
        // outerHtml includes all descendants, so an element is processed when "${" appears
        // anywhere inside it, even if only a child holds it.
        if (shouldBeFlatten(element)) {
            flattenAttrs(element, renderer.groupIndex());
            flattenText(element, renderer.groupIndex());
        }
    }

    private void flattenAttrs(Element element, int groupIndex) {
        for (Attribute attr : element.attributes()) {
            String value = attr.getValue();
            // A value holding only "#{" placeholders is left as it is, because this check looks
            // for "${" alone; the same holds for text.
            if (shouldBeFlatten(value)) {
                element.attr(attr.getKey(), flatten(value, groupIndex));
            }
        }
    }

    private void flattenText(Element element, int groupIndex) {
        // Only leaf elements get their text replaced, because jsoup's text() merges the text of
        // all descendants and text(String) clears the existing children.
        if (element.children().isEmpty()) {
            String text = element.text();
            if (shouldBeFlatten(text)) {
                element.text(flatten(text, groupIndex));
            }
        }
    }

    // Resolves "${...}" placeholders first, then "#{...}" placeholders in the result.
    private String flatten(String text, int groupIndex) {
        Map<String, Object> params = getEvalParams(groupIndex);
        // Example: with groupIndex 2, "row-${groupIndex + 1}" has the key "groupIndex + 1", which
        // OGNL evaluates to 3, giving "row-3".
        VarParser parser = new VarParser(text, "${", "}");
        parser.setDefaultReplacement("''");
        // Passing false keeps null results as null, so VarParser puts its default '' in their
        // place.
        text = eval(parser, params, false);
        parser = new VarParser(text, "#{", "}");
        parser.setDefaultReplacement("''");
        return eval(parser, params, false);
    }

    private Map<String, Object> getEvalParams(int groupIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIndex", groupIndex);
        params.put("folder_index", 0);
        params.put("color_index", 0);

        return params;
    }

    /**
     * Evaluates each distinct key once and then lets the parser substitute every matching
     * placeholder.
     */
    private String eval(VarParser parser, Map<String, Object> params, boolean evalStrictly) {
        Map<String, Object> values = new HashMap<>(params.size());
        for (String key : parser.keys()) {
            values.put(key, eval(key, parser, params, evalStrictly));
        }

        return parser.eval(values);
    }

    private Object eval(String key, VarParser parser, Map<String, Object> params, boolean evalStrictly) {
        Object value = null;
        try {
            // The params map is the OGNL root. An exception is logged and leaves the value null.
            value = Ognl.getValue(key, params);
        } catch (OgnlException e) {
            e.printStackTrace();
            logger.error("error", e);
        }
        // In strict mode an unresolved key keeps its original placeholder text.
        value = value == null ?
                evalStrictly ? new StringBuilder().append(parser.leftDelimiter()).append(key).append(parser.rightDelimiter()).toString() : value
                : value;
        return value;
    }

    private boolean shouldBeFlatten(Element ele) {
        return shouldBeFlatten(ele.outerHtml());
    }

    private boolean shouldBeFlatten(String html) {
        return html.contains("${");
    }
}
