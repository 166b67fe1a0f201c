/*
 * Builds one ApplicationVersion from a SAX parse. startDocument creates the object, and
 * startElement records the element name and clears the text buffer. characters appends text and
 * copies the buffer so far into the field that matches that name. endElement clears the name, so
 * text between elements is dropped, and getVersion returns the result once parsing ends.
 */
package com.alsavex.framework.util;

import com.alsavex.framework.data.pojo.ApplicationVersion;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML文件内容读取器，继承DefaultHandler （SAX方式）
 *
 */
public class XMLContentHandler extends DefaultHandler {
	private static final String VERSION = "version";
	private static final String DATE = "date";
	private static final String MEMO = "memo";
	private static final String URL = "url";
	private static final String FORCE = "force";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";

	private ApplicationVersion version;
	private String currentTag;
	// The element's text so far; a parser may hand it over in several characters() calls.
	private StringBuilder text = new StringBuilder();

	public void startDocument() throws SAXException {
		version = new ApplicationVersion();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.currentTag = localName;
		text.setLength(0);
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (version != null) {
			// The field is set again on every chunk with the whole text so far, so after the last
			// chunk it holds the element's full text; text under a name matching no constant is
			// collected but never stored.
			String value = text.append(ch, start, length).toString();
			if (VERSION.equals(currentTag))
				version.setVersion(value);
			else if (DATE.equals(currentTag))
				version.setDate(value);
			else if (MEMO.equals(currentTag))
				version.setMemo(value);
			else if (URL.equals(currentTag))
				version.setUrl(value);
			else if (FORCE.equals(currentTag))
				version.setForce(value);
			else if (TITLE.equals(currentTag))
				version.setTitle(value);
			else if (CONTENT.equals(currentTag))
				version.setContent(value);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentTag = null;
	}

	public ApplicationVersion getVersion() {
		return version;
	}
}
