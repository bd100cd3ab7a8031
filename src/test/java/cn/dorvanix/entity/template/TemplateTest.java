/*
 * Tests for Template. They check how render turns stored HTML content into output, how validate
 * checks a value against the template's rules and reports the failing ones, and how replacing an
 * artwork removes the old stored file. The private render helper puts the content on a new
 * Template, renders it with null and parses the result with Jsoup. Each render test then inspects
 * the element whose id is test. The artwork test writes files through ResourceStorageUtils under
 * Template.ARTWORK_DIR and checks which of them survive an update.
 */
package cn.dorvanix.entity.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jallebex.bean.common.ResourceStorage.Policy;
import com.jallebex.bean.common.UploadFile;
import com.jallebex.bean.validator.AbstractValidator;
import com.jallebex.entity.template.Template;
import com.jallebex.entity.template.TemplateRule;
import com.jallebex.util.ResourceStorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class TemplateTest {
	/**
	 * Id of the root element in every rendered snippet, used to find it again after rendering.
	 */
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
		// Runs only where the local file exists; on other machines the test is skipped rather than
		// failed.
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

	@Test
	public void render_groupsAreNumberedWithTheirValues() {
		// Each group is a _t div holding its index and a _t span whose data-command sets a default
		// value, which String.format fills with A or B.
		String group = "<div class=_t><p>${groupIndex}</p><span class=_t data-command=\"[{'command':'DEFAULT_VALUE','parameters':{'value':'%s'}}]\"></span></div>";
		// a leaf without command and the _t_d data node are dropped
		Document doc = render("<div class=_t id=test>" + String.format(group, "A") + String.format(group, "B")
				+ "<b class=_t></b><div class=_t_d>x</div></div>");
		// Groups are numbered from 0 in document order and each span is replaced by its default
		// value; replaceAll strips line breaks and the spaces around them so formatting does not
		// affect the comparison.
		assertEquals("<div><p>0</p>A</div><div><p>1</p>B</div>", doc.getElementById(ELE_ID).html().replaceAll("\\s*\n\\s*", ""));
	}

	@Test
	public void validate_listsEachFailingRule() {
		Template template = new Template();
		// With no rules, any value passes and no failure is listed.
		assertTrue(template.validate("x", new ArrayList<>()));
		TemplateRule required = rule(AbstractValidator.Type.REQUIRED), digits = rule(AbstractValidator.Type.DIGITS);
		template.getRules().addAll(Arrays.asList(required, digits));
		List<TemplateRule> failures = new ArrayList<>();
		// null fails only REQUIRED, and DIGITS adds no failure for it.
		assertFalse(template.validate(null, failures));
		assertEquals(Arrays.asList(required), failures);
		// The list is cleared between calls so that each check sees only its own failures.
		failures.clear();
		// x is present but not numeric, so only DIGITS fails.
		assertFalse(template.validate("x", failures));
		assertEquals(Arrays.asList(digits), failures);
		failures.clear();
		assertTrue(template.validate("42", failures));
		assertTrue(failures.isEmpty());
	}

	@Test
	public void updateArtwork_deletesTheOldStoredFileAndKeepsTheNew() throws IOException {
		Template template = new Template();
		template.setArtwork1(artwork());
		template.setArtwork2(artwork());
		File old1 = store(template.getArtwork1()), old2 = store(template.getArtwork2());
		UploadFile new1 = artwork(), new2 = artwork();
		// Only new1 gets a stored file and new2 has none, so the update also runs when the new
		// artwork's file does not exist.
		File kept = store(new1);
		template.updateArtwork1(new1);
		template.updateArtwork2(new2);
		// Both old files are gone after the two updates.
		assertFalse(old1.exists() || old2.exists());
		// The new artwork's file is left in place; deleting it here proves it exists and also
		// cleans up.
		assertTrue(kept.delete());
		assertSame(new1, template.getArtwork1());
		assertSame(new2, template.getArtwork2());
	}

	private UploadFile artwork() {
		UploadFile file = new UploadFile();
		// A random ten-letter name ending in .png keeps test runs from sharing files.
		file.setPath(RandomStringUtils.randomAlphabetic(10) + ".png");
		return file;
	}

	private File store(UploadFile artwork) throws IOException {
		// Files go to the upload area with the local policy, under ARTWORK_DIR plus the artwork's
		// path, where the update finds and deletes the old ones.
		File file = ResourceStorageUtils.get("upload", Policy.LOCAL, Template.ARTWORK_DIR + "/" + artwork.getPath());
		FileUtils.writeStringToFile(file, "png", "UTF-8");
		return file;
	}

	private static TemplateRule rule(AbstractValidator.Type type) {
		TemplateRule rule = new TemplateRule();
		rule.setType(type);
		return rule;
	}

	private Document render(String templateContent) {
		Template template = new Template();
		template.setContent(templateContent);
		// Parsed as a body fragment so getElementById finds the rendered elements.
		return Jsoup.parseBodyFragment(template.render(null));
	}

}
