/*
 * Tests RenderingRegistry as an int-keyed store. register followed by get returns the same object,
 * and clear leaves a later get for that key returning null.
 */
package cn.dorvanix.bean.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallebex.bean.template.RenderingRegistry;

import org.apache.commons.lang.RandomStringUtils;
import org.junit.Test;

public class RenderingRegistryTest {

    @Test
    public void register() {
        // random(6) may contain any characters; only identity of the stored string matters.
        String object = RandomStringUtils.random(6);
        RenderingRegistry registry = new RenderingRegistry();
        registry.register(1, object);

        assertEquals(object, registry.get(1));
    }

    @Test
    public void clear() {
        String object = RandomStringUtils.random(6);
        RenderingRegistry registry = new RenderingRegistry();
        registry.register(1, object);

        registry.clear();
        assertNull(registry.get(1));
    }

}
