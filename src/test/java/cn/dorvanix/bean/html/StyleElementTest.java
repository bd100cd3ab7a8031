package cn.dorvanix.bean.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jallebex.bean.html.StyleElement;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class StyleElementTest {

	@Test
	public void readsSetsAndRemovesStyles() {
		Element div = Jsoup.parseBodyFragment("<div style='left:10px; color:red;bad'></div>").body().child(0);
		StyleElement style = new StyleElement(div);
		assertEquals("10px", style.getStyle("left"));
		style.style("top", "5px");
		style.removeStyle("color");
		style.style("background:url(http://h/a.png);width: ");
		// read back from the element's attribute
		StyleElement reread = new StyleElement(div);
		assertEquals(Map.of("left", "10px", "top", "5px", "background", "url(http://h/a.png)", "width", ""), reread.styles());
		assertFalse(reread.hasStyle("width"));
	}
}
