/*
 * Strips markup by deleting each run from a '<' to the next '>', so "<b>Hi</b>" becomes "Hi"; if
 * matching throws, the input is returned as it was.
 */
package com.alsavex.jkys.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFilter {
	private static final String regEx_html = "<[^>]+>";

	private static final Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);


	private static Matcher m_html = null;

	public static String htmlToText(String inputString) {
		String htmlStr = inputString;

		try {
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");


		} catch (Exception e) {
		}
		return htmlStr;
	}

}
