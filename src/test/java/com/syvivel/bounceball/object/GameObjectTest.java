/*
 * Plays generated 25 by 15 maps through GameDriver.playShareMap and watches the level's objects
 * under Robolectric's clock. play writes one four-byte little-endian tile id per cell, gzips and
 * base64-encodes the result into a TMX tile layer, and appends an object group. That group is
 * built by object from tile coordinates, written as 32-pixel offsets. find, connected and x then
 * read the built map: the first child of a given class in the map's first layer, whether a shape
 * still has a physics connector, and an object's first-child x. Each test launches the game itself
 * and destroys the game activity at its end.
 */
package com.syvivel.bounceball.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.data.GameData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the bricks, platforms, pickups, monster and player of a level, played as a shared map is. */
@RunWith(RobolectricTestRunner.class)
public class GameObjectTest {
	private GameDriver mDriver;
	/**
	 * Set by play, and read by the helpers and asserts that follow it.
	 */
	private GameMap mMap;

	/** Plays a 25 x 15 map (tile ids by column and row, then an object layer) as ShareScene's Play does. */
	private void play(int[][] pTiles, String pObjects) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(raw)) {
			// Rows form the outer loop because TMX stores the layer row by row, while pTiles is
			// indexed [x][y].
			for (int y = 0; y < 15; y++) {
				for (int x = 0; x < 25; x++) {
					// Only the low byte of each id is written, so tile ids must stay within 0 to
					// 255.
					out.write(new byte[] { (byte) pTiles[x][y], 0, 0, 0 });
				}
			}
		}
		String tmx = "<map width=\"25\" height=\"15\" tilewidth=\"32\" tileheight=\"32\">\n"
				+ "<tileset firstgid=\"1\" name=\"map_tiles\"/>\n<layer name=\"map\"><data encoding=\"base64\" compression=\"gzip\">"
				+ Base64.getEncoder().encodeToString(raw.toByteArray()) + "</data></layer>\n"
				+ "<objectgroup name=\"objects\">" + pObjects + "</objectgroup>\n</map>\n";
		mDriver = GameDriver.launch();
		mMap = GameDriver.playShareMap(tmx);
	}

	private static String object(String pType, int pX, int pY, String... pProperties) {
		// For example, object("Blink", 6, 2, ...) gets x="192" and y="64".
		StringBuilder object = new StringBuilder("<object type=\"" + pType + "\" x=\"" + pX * 32 + "\" y=\"" + pY * 32 + "\"><properties>");
		// The properties come as name, value pairs, so i steps by 2.
		for (int i = 0; i < pProperties.length; i += 2) {
			object.append("<property name=\"" + pProperties[i] + "\" value=\"" + pProperties[i + 1] + "\"/>");
		}
		return object.append("</properties></object>").toString();
	}

	@SuppressWarnings("unchecked")
	private <T> T find(Class<T> pType) {
		// Only the map's first child layer is searched. The first match in child order is
		// returned, or null if there is none.
		IEntity tiles = mMap.getChildByIndex(0);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (pType.isInstance(tiles.getChildByIndex(i))) {
				return (T) tiles.getChildByIndex(i);
			}
		}
		return null;
	}

	private static boolean connected(IEntity pShape) {
		// A shape counts as in the physics world while a connector for it is still registered.
		return GameData.getInstance().getPhysicsWorld().getPhysicsConnectorManager().findPhysicsConnectorByShape((IShape) pShape) != null;
	}

	private static float x(IEntity pObject) {
		// Positions are read from the object's first child, its moving sprite, and not from the
		// object itself.
		return pObject.getChildByIndex(0).getX();
	}

	/**
	 * A blink brick stays solid for its show time; a monster walks the way its speed says; reversed
	 * platforms and daggers start backwards; the drop the ball lands on falls; pickups leave the
	 * physics world with the level.
	 */
	@Test
	public void objectsKeepTheirTimesAndDirectionsAndLeaveWithTheLevel() throws Exception {
		int[][] tiles = new int[25][15];
		for (int x = 0; x < 25; x++) {
			// Row 14, the bottom one, gets tile id 1 in every column.
			tiles[x][14] = 1;
		}
		tiles[9][13] = tiles[22][13] = 1;
		tiles[2][8] = 76;
		tiles[2][11] = 37;
		tiles[12][13] = 82;
		tiles[23][1] = 77;
		tiles[8][4] = tiles[18][4] = tiles[8][6] = tiles[18][6] = 46;
		tiles[20][9] = 91;
		tiles[21][9] = 92;
		tiles[22][9] = 93;
		tiles[23][9] = 95;
		// A showtime of 6 is what the 0.5 s and 5.3 s runs below stay inside. The platform and
		// dagger both start at column 12 with reverse set.
		play(tiles, object("Blink", 6, 2, "showtime", "6") + object("Kinematic", 12, 4, "size", "2", "reverse", "true")
				+ object("DaggerKinematic", 12, 6, "reverse", "true"));
		BlinkBrick blink = (BlinkBrick) mMap.getObject(6, 2);
		// The brick's connector is waited for before any time is run, so the later timing starts
		// from a brick already in the physics world.
		GameDriver.runUntil(() -> connected(blink.getChildByIndex(0)), 2);
		IEntity monster = mMap.getGameObject(12, 13);
		// The monster is read at the cell that tile 82 was put in, and its x is taken before half
		// a second of game time.
		float monsterX = x(monster);
		GameDriver.run(0.5f);
		assertTrue("the monster walks right", x(monster) > monsterX);
		// 12 * 32 = 384 px is the start column. An x left of it means the reversed movement.
		assertTrue("the reversed platform goes left", x(find(Kinematic.class)) < 12 * 32);
		assertTrue("the reversed dagger goes left", x(find(DaggerKinematic.class)) < 12 * 32);

		// 0.5 s plus 5.3 s makes 5.8 s, still inside the 6 s show time.
		GameDriver.run(5.3f);
		assertTrue("shown for its 6 s", blink.isWall());
		// Within one more second the brick must stop being a wall.
		GameDriver.runUntil(() -> !blink.isWall(), 1);
		// 11 * 32 + 16 = 368 px. The drop's sprite must lie below that line.
		assertTrue("the drop fell", mMap.getGameObject(2, 11).getChildByIndex(0).getY() > 11 * 32 + 16);

		// Cells 20 to 23 of row 9 hold the four pickups set in the tile layer.
		List<IEntity> pickups = new ArrayList<IEntity>();
		for (int x = 20; x <= 23; x++) {
			pickups.add(mMap.getGameObject(x, 9));
		}
		// The sprites are kept now, so they can still be checked after the level is gone.
		List<IEntity> sprites = new ArrayList<IEntity>();
		for (IEntity pickup : pickups) {
			sprites.add(pickup.getChildByIndex(0));
		}
		// Back leaves the level. A null player then shows that the level has been torn down.
		mDriver.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.runUntil(() -> mMap.getPlayer() == null, 5);
		List<String> connected = new ArrayList<String>();
		// Class names are gathered so that a failure lists which pickups kept a connector.
		for (int i = 0; i < pickups.size(); i++) {
			if (connected(sprites.get(i))) {
				connected.add(pickups.get(i).getClass().getSimpleName());
			}
		}
		assertEquals("pickups still connected to the physics world", "[]", connected.toString());
		mDriver.game.pause().stop().destroy();
	}

	/**
	 * The ball fires a super rotation shot up and dies falling: after the reset it steers again,
	 * a vertical platform is back where it started and a reversed dagger goes backwards again.
	 */
	@Test
	public void aResetAfterAShotLetsTheBallSteerAndPutsObjectsBack() throws Exception {
		int[][] tiles = new int[25][15];
		tiles[2][2] = 76;
		tiles[23][1] = 77;
		tiles[20][1] = tiles[20][12] = tiles[9][9] = tiles[19][9] = 46;
		play(tiles, object("BouncyBallRotater", 2, 2) + object("Kinematic", 20, 5, "size", "3", "direction", "vertical")
				+ object("DaggerKinematic", 14, 9, "reverse", "true"));
		final Sprite ball = mMap.getPlayer().getSprite();
		// The ball must fall past 2 * 32 + 7 = 71 px before any touch, within 1 s.
		GameDriver.runUntil(() -> ball.getY() > 2 * 32 + 7, 1);
		// right, right again (aims), right a third time (shoots straight up)
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP,
				MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// x 700 of the 800-wide camera is right of center; touch scales camera coordinates to
			// the surface size.
			mDriver.touch(action, 700, 240);
		}
		// A player sprite other than the saved one marks the reset after the ball died.
		GameDriver.runUntil(() -> mMap.getPlayer().getSprite() != null && mMap.getPlayer().getSprite() != ball, 10);
		// 5 * 32 = 160 px, the platform's start, allowing 8 px either way.
		assertEquals("the platform's start", 5 * 32, find(Kinematic.class).getChildByIndex(0).getY(), 8);
		float daggerX = x(find(DaggerKinematic.class));
		// x 100 is left of center, held down through 0.3 s of game time.
		mDriver.touch(MotionEvent.ACTION_DOWN, 100, 240);
		GameDriver.run(0.3f);
		// 2 * 32 + 7 - 5 = 66 px. The player's x must be below that.
		assertTrue("steers left", mMap.getPlayer().getX() < 2 * 32 + 7 - 5);
		assertTrue("the reversed dagger goes left again", x(find(DaggerKinematic.class)) < daggerX);
		mDriver.game.pause().stop().destroy();
	}
}
