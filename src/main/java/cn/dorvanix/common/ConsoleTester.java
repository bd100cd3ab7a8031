/*
 * Renders an HTML template file from disk through a Template and writes the result out as a full
 * HTML page. It also has helpers that build HtmlRenderer instances from small HTML snippets.
 */
package cn.dorvanix.common;

import com.jallebex.util.HtmlUtils;

import com.jallebex.bean.template.HtmlRenderer;
import com.jallebex.entity.template.Template;

import java.io.File;
import java.util.stream.IntStream;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ConsoleTester {
	static{
		// Runs when the class is initialised, so the property is already in place when main
		// starts.
		System.setProperty("catalina.base", "/data/tmp/");
	}
	public static void main(String[] args) throws Exception {
		String html=FileUtils.readFileToString(new File("/data/template.html"), "UTF-8");
		Template template=new Template();
		template.setContent(html);
		// parseBodyFragment puts the rendered markup into the body of a new document that also has
		// a head, which the next step appends to.
		Document document= Jsoup.parseBodyFragment(template.render(null));
		// declare UTF-8 so the written file is read with the right charset
		document.head().append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		FileUtils.writeStringToFile(new File("/data/r.html"), document.html(),"UTF-8");
	}
	
	private static HtmlRenderer getInstanceFromHtml(String html) {
		return HtmlRenderer.getInstance(HtmlUtils.getElementFromHtml(html));
	}

	@SuppressWarnings("unused")
	private static StringBuilder createAnonymousNodeContainer(int childCount) {
		// Builds an outer div that holds childCount identical children. A childCount of 2 gives
		// two inner div and label pairs, and 0 gives an empty outer div.
		StringBuilder accum = new StringBuilder("<div class=_t>");
		IntStream.range(0, childCount).boxed()
				.forEach(i -> accum.append("<div class=_t><label class=_t id=a /></div>"));
		accum.append("</div>");
		return accum;
	}

	private static HtmlRenderer createTypicalHtmlDocument() {
		return getInstanceFromHtml("<div class='_t' id='a'><label class='_t'></label></div>");
	}
	
}
