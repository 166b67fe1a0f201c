/*
 * Turns a version XML stream into an ApplicationVersion by running a SAX parse with an
 * XMLContentHandler and returning the object that handler built.
 */
package com.alsavex.framework.util;

import com.alsavex.framework.data.pojo.ApplicationVersion;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 用SAX方式读取版本XML
 */
public class XMLSaxReader {

	/**
	 * The parser is namespace-aware, since XMLContentHandler reads the element's localName.
	 */
	public static ApplicationVersion readXML(InputStream inStream) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		XMLContentHandler handler = new XMLContentHandler();
		parser.parse(inStream, handler);
		// The stream is closed here once parsing returns, so callers must not read from it again.
		inStream.close();
		return handler.getVersion();
	}
}
