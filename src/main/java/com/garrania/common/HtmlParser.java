package com.garrania.common;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that also sees each tag's attributes and may take over any
 * tag, including ones Html itself knows (such as span or font). It does so by standing in as the
 * parser's content handler from the first tag on.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

	public interface TagHandler {
		/** Returns true when it handled the tag; otherwise Html handles it as usual. */
		boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
	}

	private static final String START = "html_parser_start";
	private final TagHandler handler;
	private ContentHandler wrapped;
	private Editable text;

	private HtmlParser(TagHandler handler) {
		this.handler = handler;
	}

	public static Spanned buildSpannedText(String html, TagHandler handler) {
		return Html.fromHtml("<" + START + "/>" + (html == null ? "" : html), null, new HtmlParser(handler));
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (wrapped == null && START.equals(tag)) {
			text = output;
			wrapped = xmlReader.getContentHandler();
			xmlReader.setContentHandler(this);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (!handler.handleTag(true, localName, text, atts)) {
			wrapped.startElement(uri, localName, qName, atts);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!handler.handleTag(false, localName, text, null)) {
			wrapped.endElement(uri, localName, qName);
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		wrapped.setDocumentLocator(locator);
	}

	@Override
	public void startDocument() throws SAXException {
		wrapped.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		wrapped.endDocument();
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		wrapped.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		wrapped.endPrefixMapping(prefix);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		wrapped.characters(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		wrapped.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		wrapped.processingInstruction(target, data);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		wrapped.skippedEntity(name);
	}
}
