package com.syvivel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.leveleditor.ShareListStruct;
import com.syvivel.bounceball.leveleditor.ShareListXMLParser;
import com.syvivel.server.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the shared-map calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTransferTest {
	/** The list of maps found by pSearch, newest first, as the share scene reads it. */
	private static LinkedList<ShareListStruct> search(String pSearch) {
		StringBuilder xml = new StringBuilder();
		assertTrue(ShareFileTransfer.selectLevel(xml, ShareFileTransfer.DATE.ALL, ShareFileTransfer.SORT.SEARCH, pSearch, 0));
		LinkedList<ShareListStruct> list = new LinkedList<ShareListStruct>();
		new ShareListXMLParser().start(xml.toString(), list);
		return list;
	}

	@Test
	public void uploadsListsDownloadsRatesCountsAndReportsMaintenance() throws Exception {
		// ShareFileTransfer reads the server setting and its records through the game's context.
		GameDriver.startServer();
		Robolectric.buildActivity(BounceBallActivity.class).setup();

		// Server data outlives a test: a name of this run only.
		String name = "Transfer " + System.nanoTime();
		String tmx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map width=\"25\" height=\"15\">\n</map>\n";
		File file = File.createTempFile("level", ".map");
		Files.write(file.toPath(), tmx.getBytes("UTF-8"));
		assertEquals(1, ShareFileTransfer.fileUpload("tester", file.getPath(), name));
		assertEquals(2, ShareFileTransfer.fileUpload("tester", file.getPath(), name));
		assertEquals(1, ShareFileTransfer.fileUpload("other", file.getPath(), name));

		// both maps of that name, newest first
		LinkedList<ShareListStruct> found = search(name.toLowerCase());
		assertEquals(2, found.size());
		assertEquals("other", found.get(0).authorName);
		ShareListStruct map = found.get(1);
		assertEquals("tester", map.authorName);

		StringBuilder out = new StringBuilder();
		assertTrue(ShareFileTransfer.mapDownload(out, map.idx, "tester", name, ShareFileTransfer.DOWNTYPE.ECHO));
		assertEquals(tmx, out.toString());
		// another author's name for it: no map, the server's text kept
		assertFalse(ShareFileTransfer.mapDownload(new StringBuilder(), map.idx, "other", name, ShareFileTransfer.DOWNTYPE.ECHO));
		assertEquals("3 No such map.", ShareFileTransfer.getLastError());

		// a rating and a play reach the map
		assertTrue(ShareFileTransfer.updateLevelRating("tester", map.idx, 4));
		assertTrue(ShareFileTransfer.updateLevelPlayCount("tester", map.idx));
		map = search(name).get(1);
		assertEquals(1, map.reviewCount);
		assertEquals(4f, map.rating, 0f);
		assertEquals(1, map.downloadCount);

		GameServer.setMaintenance("Back at noon.");
		try {
			assertFalse(ShareFileTransfer.selectLevel(new StringBuilder(), ShareFileTransfer.DATE.ALL, ShareFileTransfer.SORT.NEWEST, "", 0));
			assertEquals("2 Back at noon.", ShareFileTransfer.getLastError());
		} finally {
			GameServer.setMaintenance(null);
		}
		file.delete();
	}
}
