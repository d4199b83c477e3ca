/*
 * Feeds a hand-written list document to ShareListXMLParser.start and checks the ShareListStruct
 * entries it appends to the given list. Each map element starts one entry, and the tags inside it
 * fill that entry's fields, with numbers parsed from their text. An idx before the first map must
 * change nothing. A map with only idx and name must still yield an entry.
 */
package com.syvivel.bounceball.leveleditor;

import static org.junit.Assert.assertEquals;

import java.util.LinkedList;

import org.junit.Test;

/** The shared-map list reader: one struct per map, fields from the lines after it. */
public class ShareListXMLParserTest {
	@Test
	public void readsSeveralMapsAndIgnoresLinesBeforeTheFirst() {
		// The idx 99 sits outside any map. A list size of 2 and a first idx of 5 show that it was
		// dropped.
		String xml = "<?xml version=\"1.0\"?>\n<idx>99</idx>\n<list>\n"
				+ "<map>\n<idx>5</idx>\n<name>Cave</name>\n<authorIndex>2</authorIndex>\n"
				+ "<authorName>ann</authorName>\n<rating>3.5</rating>\n<reviewCount>4</reviewCount>\n"
				+ "<downloadCount>10</downloadCount>\n<date>2026-12-12</date>\n<time>08:00</time>\n"
				+ "<version>1</version>\n</map>\n"
				+ "<map>\n<idx>6</idx>\n<name>Hill</name>\n</map>\n</list>\n";
		LinkedList<ShareListStruct> list = new LinkedList<ShareListStruct>();

		// The parser appends to the list the caller passes in; it returns nothing.
		new ShareListXMLParser().start(xml, list);

		assertEquals(2, list.size());
		ShareListStruct first = list.get(0);
		assertEquals(5, first.idx);
		assertEquals("Cave", first.name);
		assertEquals(2, first.authorIdx);
		assertEquals("ann", first.authorName);
		// Rating is a float; a delta of 0 demands exactly 3.5.
		assertEquals(3.5f, first.rating, 0f);
		assertEquals(4, first.reviewCount);
		assertEquals(10, first.downloadCount);
		assertEquals("2026-12-12", first.date);
		assertEquals("08:00", first.time);
		assertEquals(1, first.version);
		// The second map gives only idx and name, and those two still land in their own entry.
		assertEquals(6, list.get(1).idx);
		assertEquals("Hill", list.get(1).name);
	}
}
