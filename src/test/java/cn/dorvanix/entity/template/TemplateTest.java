package cn.dorvanix.entity.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jallebex.entity.template.Template;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class TemplateTest {
	private static final String ELE_ID = "test";

	@Test
	public void render_reservedAttributesShouldBeRemoved() {
		// Render drops attributes and classes starting with '_', here _id and _eo.
		String html = "<div id=test _id=1 class=_eo />";
		Document doc = render(html);
		Element ele = doc.getElementById(ELE_ID);
		System.out.println(doc.html());
		assertFalse(ele.hasAttr("_id"));
		assertFalse(ele.hasClass("_eo"));
	}

	@Test
	public void render_shouldIgnoreFreemarkerTags() {
		String content = RandomStringUtils.randomAlphabetic(6);
		// Only the inner text must remain; the <#if> markup must not show up in the output.
		String html = new StringBuilder("<div id=test>").append("<#if colors?size == 2>").append(content).append("</#if>")
				.append("</div>").toString();
		Document doc = render(html);
		Element ele = doc.getElementById(ELE_ID);
		assertEquals(content, ele.html());
	}
	
	@Test
	public void render_localTemplateFile(){
		org.junit.Assume.assumeTrue(new File("d:/test/template.html").exists());
		// If the file cannot be read, html stays null and is passed to setContent as is.
		String html=null;
		try {
			html = FileUtils.readFileToString(new File("d:/test/template.html"), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Template template=new Template();
		template.setContent(html);
		System.out.println(template.render(null));
	}

	private Document render(String templateContent) {
		Template template = new Template();
		template.setContent(templateContent);
		// Parsed as a body fragment so getElementById finds the rendered elements.
		return Jsoup.parseBodyFragment(template.render(null));
	}

}
