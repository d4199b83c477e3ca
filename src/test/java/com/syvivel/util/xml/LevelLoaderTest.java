package com.syvivel.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.bounceball.leveleditor.XMLWriter;
import com.syvivel.bounceball.object.NormalBrick;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.zip.GZIPOutputStream;

import org.andengine.util.base64.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10/J12/J13: a map written the way the level editor uploads it loads back into a GameMap. */
@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {
	private static final int WIDTH = 25, HEIGHT = 15;

	@Before
	public void startGame() {
		// GameMap draws with the game's textures and engine, which the activity sets up.
		Robolectric.buildActivity(BounceBallActivity.class).setup();
	}

	/** The editor's grid: a player, two stars and a floor of plain bricks. */
	private static int[][] editorGrid() {
		int[][] map = new int[WIDTH][HEIGHT];
		map[2][12] = 76;
		map[5][11] = 77;
		map[6][11] = 77;
		for (int x = 0; x < WIDTH; x++) {
			map[x][14] = 1;
		}
		return map;
	}

	/** Writes the TMX as LevelEditorScene.tileDataUpload does, with only the first pCells cells. */
	private static String editorTMX(int[][] map, int pCells) throws Exception {
		StringWriter stringWriter = new StringWriter();
		XMLWriter xmlWriter = new XMLWriter(stringWriter);
		stringWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlWriter.startElement("map");
		xmlWriter.writeAttribute("version", "1.0");
		xmlWriter.writeAttribute("orientation", "orthogonal");
		xmlWriter.writeAttribute("width", WIDTH);
		xmlWriter.writeAttribute("height", HEIGHT);
		xmlWriter.writeAttribute("tilewidth", 32);
		xmlWriter.writeAttribute("tileheight", 32);
		xmlWriter.startElement("properties");
		xmlWriter.startElement("property");
		xmlWriter.writeAttribute("name", "ad");
		xmlWriter.writeAttribute("value", "false");
		xmlWriter.endElement();
		xmlWriter.endElement();
		xmlWriter.startElement("tileset");
		xmlWriter.writeAttribute("firstgid", 1);
		xmlWriter.writeAttribute("name", "map_tiles");
		xmlWriter.startElement("image");
		xmlWriter.writeAttribute("source", "../../img/map_tiles.png");
		xmlWriter.endElement();
		xmlWriter.endElement();
		xmlWriter.startElement("layer");
		xmlWriter.writeAttribute("name", "map");
		xmlWriter.startElement("data");
		xmlWriter.writeAttribute("encoding", "base64");
		xmlWriter.writeAttribute("compression", "gzip");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(baos);
		for (int i = 0; i < pCells; i++) {
			int gid = map[i % WIDTH][i / WIDTH];
			out.write(gid & 0xFF);
			out.write((gid >> 8) & 0xFF);
			out.write((gid >> 16) & 0xFF);
			out.write((gid >> 24) & 0xFF);
		}
		out.finish();
		xmlWriter.writeCDATA(new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
		xmlWriter.endDocument();
		stringWriter.write("  ");
		return stringWriter.toString();
	}

	@Test
	public void editorMapLoadsWithPlayerStarsBricksAndAdFlag() throws Exception {
		GameMap gameMap = new GameMap();

		assertTrue(gameMap.loadLevel(editorTMX(editorGrid(), WIDTH * HEIGHT)));

		assertEquals(WIDTH, gameMap.getWidth());
		assertEquals(32, gameMap.getTileHeight());
		assertNotNull(gameMap.getPlayer());
		assertSame(gameMap.getPlayer(), gameMap.getGameObject(2, 12));
		assertEquals(2, gameMap.getTotalStar());
		assertTrue(gameMap.getGameObject(0, 14) instanceof NormalBrick);
		assertTrue(gameMap.getGameObject(24, 14) instanceof NormalBrick);
		// loadLevel turns the banner on; the map's "ad" property turns it off again
		assertFalse(gameMap.getAd());
	}

	@Test
	public void mapWhoseDataIsCutShortDoesNotLoad() throws Exception {
		assertFalse(new GameMap().loadLevel(editorTMX(editorGrid(), WIDTH * HEIGHT - 1)));
	}

	@Test
	public void plainDataAndObjectLayerLoad() throws Exception {
		// two cells, not compressed: 76 (player) and 1 (brick); a star from the object layer
		String tmx = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<map width=\"2\" height=\"1\" tilewidth=\"32\" tileheight=\"32\">\n"
				+ " <tileset firstgid=\"1\" name=\"map_tiles\"/>\n"
				+ " <layer name=\"map\"><data encoding=\"base64\">TAAAAAEAAAA=</data></layer>\n"
				+ " <objectgroup name=\"objects\">\n"
				+ "  <object type=\"Star\" x=\"32\" y=\"0\" width=\"32\" height=\"32\"/>\n"
				+ " </objectgroup>\n"
				+ "</map>\n";
		GameMap gameMap = new GameMap();

		assertTrue(gameMap.loadLevel(tmx));

		assertSame(gameMap.getPlayer(), gameMap.getGameObject(0, 0));
		assertTrue(gameMap.getGameObject(1, 0) instanceof NormalBrick);
		assertEquals(1, gameMap.getTotalStar());
		assertTrue(gameMap.getAd());
	}
}
