package com.jallebex.util;

import com.jallebex.exception.AppException;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Helpers over jsoup documents: running embedded scripts with the document in scope, and parsing
 * an HTML fragment to its first element.
 */
public final class HtmlUtils {

	private HtmlUtils() {
	}

	/**
	 * Evaluates the script of each element matching <code>selector</code>, with <code>doc</code>
	 * bound as <code>docVariableName</code> besides <code>bindings</code>, and removes the element.
	 */
	public static void evalJavaScript(Document doc, String docVariableName, String selector, Map<String, ?> bindings) {
		Elements scripts = doc.select(selector);
		// Returning early means no script engine is created when nothing matches.
		if (scripts.isEmpty()) {
			return;
		}
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
		// One Bindings scope is shared by all matched scripts in document order, so a variable set
		// by one script is visible to later ones. The document is put after the bindings, so it
		// wins over an entry with the same name.
		Bindings scope = engine.createBindings();
		scope.putAll(bindings);
		scope.put(docVariableName, doc);
		for (Element script : scripts) {
			try {
				engine.eval(script.data(), scope);
			} catch (ScriptException e) {
				throw new AppException("Cannot evaluate script " + script.data() + ": " + e.getMessage());
			}
			// Each element is removed only after its script has run. If one script fails, the
			// thrown AppException leaves that element and all later ones in the document.
			script.remove();
		}
	}

	/**
	 * The first element of the HTML fragment, still attached to the parsed body.
	 */
	public static Element getElementFromHtml(String html) {
		// parseBodyFragment wraps the fragment in a full document; the result is null when the
		// fragment has no element, for example plain text.
		return Jsoup.parseBodyFragment(html).body().firstElementChild();
	}
}
