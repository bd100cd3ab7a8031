/*
 * Tests VarParser, which finds {name} placeholders in a template string. keys() returns the
 * distinct names, and eval fills them from a map. A null value or missing key yields "", unless a
 * default replacement is set. Map entries with no matching placeholder are ignored, and values are
 * inserted literally.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.template.VarParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;
import org.junit.Test;

public class VarParserTest {

    @Test
    public void testKeys() {
        VarParser parser = new VarParser("");
        // An empty template has no placeholders and so no keys.
        assertTrue(parser.keys().isEmpty());

        parser = new VarParser("{1} {2}");
        Set<String> keys = parser.keys();

        assertTrue(keys.contains("1"));
        assertTrue(keys.contains("2"));
        // Exactly two keys, "1" and "2", with the braces stripped.
        assertEquals(2, keys.size());
    }

    @Test
    public void normalCase() {
        VarParser parser = new VarParser("{1} {2}");
        Map<String, Object> params = new HashMap<>(2);
        params.put("1", "Hello");
        params.put("2", "World");

        assertEquals("Hello World", parser.eval(params));
    }

    @Test
    public void nullShouldBeEmptyString() {
        VarParser parser = new VarParser("{1} {2}");
        Map<String, Object> params = new HashMap<>(2);
        params.put("1", "Hello");
        params.put("2", null);

        // The null for "2" leaves only the separating space after "Hello".
        assertEquals("Hello ", parser.eval(params));
    }

    @Test
    public void nullShouldBeReplacedToDefaultReplacement_ifSet() {
        VarParser parser = new VarParser("{1}");
        String defaultReplacement = RandomStringUtils.randomNumeric(6);
        // The default applies here to a key absent from an empty map, so the result is the default
        // alone.
        parser.setDefaultReplacement(defaultReplacement);

        assertEquals(defaultReplacement, parser.eval(Collections.emptyMap()));
    }

    @Test
    public void undefinedVarShouldBeEmptyString() {
        VarParser parser = new VarParser("{1} {2}");
        Map<String, Object> params = new HashMap<>(2);
        params.put("1", "Hello");

        assertEquals("Hello ", parser.eval(params));
    }

    @Test
    public void redudantVarShouldBeEmptyString() {
        VarParser parser = new VarParser("{1}");
        Map<String, Object> params = new HashMap<>(2);
        params.put("1", "Hello");
        params.put("2", "World");

        // The extra "2" entry has no placeholder and adds nothing.
        assertEquals("Hello", parser.eval(params));
    }

    @Test
    public void dollarAndBackslashInValueStayLiteral() {
        VarParser parser = new VarParser("{1}");
        // "$1" and the backslash must not be read as group references or escapes; the value
        // appears exactly as given.
        assertEquals("$1 a\\b", parser.eval(Collections.singletonMap("1", "$1 a\\b")));
    }
}
