package com.syvivel.util.xml;

import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Xml;

import com.badlogic.gdx.math.Vector2;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.bounceball.object.GameObject;
import com.syvivel.bounceball.object.GameObjectEnum;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a Tiled TMX map into a GameMap:
 * - map width, height, tilewidth and tileheight, then initMap();
 * - the map property "ad" with value "false" calls setAd(false);
 * - the tileset's firstgid;
 * - the tile layer's data, base64 with or without gzip, four bytes a cell little-endian, row by
 *   row; every non-zero cell goes to putTile, column by column, top to bottom;
 * - each object of an object layer: its type names a GameObjectEnum, x, y, width and height are
 *   pixels, a polyline's points become the Vector2[]; putObject, then its properties through
 *   setProperty and endProperty.
 * Any fault (bad XML, unknown type, data cut short) throws, and GameMap's loadLevel catches it.
 */
public class LevelLoader {
	private GameMap mGameMap;
	private int mFirstGID;

	// the object being read, put on the map at its end tag
	private GameObjectEnum mObjectType;
	private int mObjectX, mObjectY, mObjectWidth, mObjectHeight;
	private Vector2[] mObjectPoints;
	private LinkedList<String[]> mObjectProperties = new LinkedList<String[]>();

	public LevelLoader(GameMap pGameMap) {
		mGameMap = pGameMap;
	}

	public void load(AssetManager pAssetManager, String pPath) throws Exception {
		InputStream in = pAssetManager.open(pPath);
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Asset maps are decoded as UTF-8.
			parser.setInput(in, "UTF-8");
			load(parser);
		} finally {
			// Closed even when parsing throws.
			in.close();
		}
	}

	public void load(String pTMX) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(pTMX));
		load(parser);
	}

	private void load(XmlPullParser pParser) throws Exception {
		// Reset for each load: a map with no tileset uses 1, and nothing carries over from an
		// earlier load.
		mFirstGID = 1;
		mObjectType = null;

		int event = pParser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT) {
			if(event == XmlPullParser.START_TAG) {
				String tag = pParser.getName();
				if(tag.equals("map")) {
					mGameMap.setWidth(getInt(pParser, "width"));
					mGameMap.setHeight(getInt(pParser, "height"));
					mGameMap.setTileWidth(getInt(pParser, "tilewidth"));
					mGameMap.setTileHeight(getInt(pParser, "tileheight"));
					// All four sizes are set before initMap. The map tag must come before data,
					// because readData takes width and height from the map.
					mGameMap.initMap();
				} else if(tag.equals("tileset")) {
					// With several tilesets, only the last firstgid is kept.
					mFirstGID = getInt(pParser, "firstgid");
				} else if(tag.equals("data")) {
					// nextText reads up to </data>, so the loop never sees that end tag.
					readData(pParser.getAttributeValue(null, "encoding"), pParser.getAttributeValue(null, "compression"), pParser.nextText());
				} else if(tag.equals("object")) {
					// An unknown type throws IllegalArgumentException; a missing one throws
					// NullPointerException.
					mObjectType = GameObjectEnum.valueOf(pParser.getAttributeValue(null, "type"));
					mObjectX = getInt(pParser, "x");
					mObjectY = getInt(pParser, "y");
					mObjectWidth = getInt(pParser, "width");
					mObjectHeight = getInt(pParser, "height");
					mObjectPoints = null;
					mObjectProperties.clear();
				} else if(tag.equals("polyline") && mObjectType != null) {
					mObjectPoints = readPoints(pParser.getAttributeValue(null, "points"));
				} else if(tag.equals("property")) {
					String name = pParser.getAttributeValue(null, "name");
					String value = pParser.getAttributeValue(null, "value");
					// Object properties are held until the end tag, because putObject must run
					// before setProperty.
					if(mObjectType != null) {
						mObjectProperties.add(new String[] { name, value });
					} else if(pParser.getDepth() == 3 && "ad".equals(name) && "false".equals(value)) {
						// depth 3 is map > properties > property
						mGameMap.setAd(false);
					}
				}
			} else if(event == XmlPullParser.END_TAG && pParser.getName().equals("object")) {
				// putObject runs here because the object's points arrive only inside its element.
				GameObject object = mGameMap.putObject(mObjectType, mObjectX, mObjectY, mObjectWidth, mObjectHeight, mObjectPoints);
				for(String[] property : mObjectProperties) {
					object.setProperty(property[0], property[1]);
				}
				object.endProperty();
				// Cleared so that later map-level properties are not taken for object properties.
				mObjectType = null;
			}
			event = pParser.next();
		}
	}

	/**
	 * Missing attributes read as 0; Tiled may write positions with a fraction, which is dropped.
	 */
	private int getInt(XmlPullParser pParser, String pName) {
		String value = pParser.getAttributeValue(null, pName);
		// Truncates toward zero: "12.7" gives 12 and "-0.5" gives 0.
		return (value == null) ? 0 : (int) Float.parseFloat(value);
	}

	/**
	 * "0,0 64,0 64,32" becomes three points, relative to the object like Tiled writes them.
	 */
	private Vector2[] readPoints(String pPoints) {
		// Points must be separated by single spaces; an empty pair fails to parse.
		String[] pairs = pPoints.trim().split(" ");
		Vector2[] points = new Vector2[pairs.length];
		for(int i = 0; i < pairs.length; i++) {
			String[] xy = pairs[i].split(",");
			points[i] = new Vector2(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
		}
		return points;
	}

	private void readData(String pEncoding, String pCompression, String pText) throws Exception {
		if(!"base64".equals(pEncoding)) {
			throw new IllegalArgumentException("Unsupported tile data encoding: " + pEncoding);
		}
		InputStream in = new ByteArrayInputStream(Base64.decode(pText.trim(), Base64.DEFAULT));
		if("gzip".equals(pCompression)) {
			in = new GZIPInputStream(in);
		}
		DataInputStream dataIn = new DataInputStream(in);

		final int width = mGameMap.getWidth();
		final int height = mGameMap.getHeight();
		// Indexed [x][y], so gids[column][row].
		long[][] gids = new long[width][height];
		byte[] cell = new byte[4];
		try {
			for(int y = 0; y < height; y++) {
				for(int x = 0; x < width; x++) {
					// readFully throws EOFException when the data ends before the grid does
					dataIn.readFully(cell);
					// Little-endian: bytes 05 00 00 00 give 5. A long keeps a set top bit
					// positive: 0x80000005 gives 2147483653.
					gids[x][y] = (cell[0] & 0xFFL) | ((cell[1] & 0xFFL) << 8) | ((cell[2] & 0xFFL) << 16) | ((cell[3] & 0xFFL) << 24);
				}
			}
		} finally {
			// Also closes the gzip and byte streams underneath it.
			dataIn.close();
		}

		// Column by column, top to bottom: GameMap.createCollider merges runs in this order.
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				// Gid 0 is an empty cell and puts no tile.
				if(gids[x][y] != 0) {
					// Converts to a 1-based id in the tileset: with firstgid 1, gid 5 gives 5;
					// with firstgid 10, gid 12 gives 3.
					mGameMap.putTile(gids[x][y] - mFirstGID + 1, x, y);
				}
			}
		}
	}
}
