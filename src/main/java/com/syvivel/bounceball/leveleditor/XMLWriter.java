package com.syvivel.bounceball.leveleditor;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;

/**
 * Writes XML one element per line, indented by depth. A start tag stays open for attributes until
 * the next child, text or end; an element with no content closes as "<name/>". Text from
 * writeCDATA goes on its own lines as it is, so the lines between "<data ...>" and "</data>" hold
 * only the map's base64 text.
 */
public class XMLWriter {
	private Writer mWriter;
	private LinkedList<String> mOpenElements = new LinkedList<String>();
	/**
	 * True between "<name" and its closing ">" or "/>", while attributes may still be added.
	 */
	private boolean mStartTagOpen;

	public XMLWriter(Writer pWriter) {
		mWriter = pWriter;
	}

	public void startElement(String pName) throws IOException {
		closeStartTag();
		writeIndent();
		mWriter.write("<" + pName);
		// Pushed after the indent is written, so an element is indented by its parent count: root
		// at 0 spaces, a child at 1.
		mOpenElements.push(pName);
		mStartTagOpen = true;
	}

	/**
	 * Only valid while the start tag is still open; otherwise the attribute text would land inside
	 * the element's content.
	 */
	public void writeAttribute(String pName, String pValue) throws IOException {
		mWriter.write(" " + pName + "=\"" + escape(pValue) + "\"");
	}

	public void writeAttribute(String pName, int pValue) throws IOException {
		writeAttribute(pName, String.valueOf(pValue));
	}

	/**
	 * The text is written unescaped; it is meant for base64 map data.
	 */
	public void writeCDATA(String pContent) throws IOException {
		closeStartTag();
		mWriter.write(pContent);
		// Guarantees that the next tag starts on a new line.
		if(!pContent.endsWith("\n")) {
			mWriter.write("\n");
		}
	}

	public void endElement() throws IOException {
		// Throws NoSuchElementException when no element is open.
		String name = mOpenElements.pop();
		// Nothing was written since the start tag, so the element closes itself as "<name/>".
		if(mStartTagOpen) {
			mWriter.write("/>\n");
			mStartTagOpen = false;
		} else {
			// The pop comes first, so the end tag lines up with its start tag.
			writeIndent();
			mWriter.write("</" + name + ">\n");
		}
	}

	/**
	 * Closes every element still open and flushes the writer.
	 */
	public void endDocument() throws IOException {
		while(!mOpenElements.isEmpty()) {
			endElement();
		}
		mWriter.flush();
	}

	private void closeStartTag() throws IOException {
		if(mStartTagOpen) {
			mWriter.write(">\n");
			mStartTagOpen = false;
		}
	}

	private void writeIndent() throws IOException {
		for(int i = 0; i < mOpenElements.size(); i++) {
			mWriter.write(" ");
		}
	}

	private String escape(String pValue) {
		return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
