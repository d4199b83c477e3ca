package com.syvivel.bounceball.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.gamemanager.GameMap;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J10's teleport bricks, switch stars and laser walls, on small shared maps played as ShareScene's
 * Play starts them. The ball lands on a teleport brick to move it one cell in its direction.
 */
@RunWith(RobolectricTestRunner.class)
public class LaserTeleportTest {
	/** Map characters and their tile ids; '.' is empty. */
	private static final String TILES = "#1 S38 I52 O53 W58 v45 i78";
	private GameDriver mDriver;
	private GameMap mMap;

	/** A 25 x 15 map of the rows, with the ball as an object at the cell (pBallX, pBallY). */
	private static String tmx(int pBallX, int pBallY, String... pRows) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (String row : pRows) {
			for (char c : row.toCharArray()) {
				// '#' is found at 0, and the text after it up to the next space, "1", is its id.
				// '.' is not found and writes 0, no tile. Rows must hold no digit or space, since
				// either would be found inside an id.
				int at = TILES.indexOf(c);
				raw.write(at < 0 ? 0 : Integer.parseInt(TILES.substring(at + 1).split(" ")[0]));
				// TMX stores each cell as a 32-bit little-endian gid, so three zero bytes follow
				// the id byte and ids must stay below 256.
				raw.write(new byte[3], 0, 3);
			}
		}
		// Rows must be 25 characters and 15 of them to fill the layer. The ball's object takes
		// pixels: cell (12, 7) is at (384, 224).
		return "<map width=\"25\" height=\"15\" tilewidth=\"32\" tileheight=\"32\"><tileset firstgid=\"1\"/>"
				+ "<layer><data encoding=\"base64\">" + Base64.getEncoder().encodeToString(raw.toByteArray())
				+ "</data></layer><objectgroup><object type=\"Player\" x=\"" + pBallX * 32 + "\" y=\"" + pBallY * 32
				+ "\" width=\"32\" height=\"32\"/></objectgroup></map>";
	}

	/** Plays the map as ShareScene's Play does, until its ball is in. */
	private void play(String pTMX) throws Exception {
		mDriver = GameDriver.launch();
		mMap = GameDriver.playShareMap(pTMX);
	}

	/** How many live LaserWall segments hang below the entity. */
	private static int segments(IEntity pEntity) {
		int count = pEntity instanceof LaserWall && !pEntity.isDisposed() ? 1 : 0;
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			count += segments(pEntity.getChildByIndex(i));
		}
		return count;
	}

	/**
	 * The ball bounces on a switch star under a ceiling, on a down brick that the floor blocks.
	 * Each landing takes the brick's body away for its fade, so the laser wall below it reaches the
	 * teleporter and its exit beam crosses the switch, which the ball already powers; the brick's
	 * return cuts that beam. The switch stays on all the while: the blocked brick left no cell and
	 * the cut beam never lit the switch.
	 */
	@Test
	public void aBlockedBrickAndACutLaserWallLeaveThePressedSwitchAlone() throws Exception {
		play(tmx(12, 7,
				"#########################",
				"#.......................#",
				"#.......................#",
				"#.......................#",
				"#.......................#",
				"#.......................#",
				"#...........#...........#",
				"#....O......S#..........#",
				"#W..........vI..........#",
				"#...........#...........#",
				"#.......................#",
				"#.......................#",
				"#...................i...#",
				"#.......................#",
				"#########################"));
		// (12, 7) is the S in row 7, and (1, 8) is the W in row 8, the wall whose segments are
		// counted.
		SwitchStar star = (SwitchStar) mMap.getGameObject(12, 7);
		GameDriver.runUntil(star::isPowerOn, 2);
		int mostSegments = 0;
		// 180 steps of 1/60 each make 3 in all. The switch is checked after every step, so a
		// single frame off fails.
		for (int i = 0; i < 180; i++) {
			GameDriver.run(1 / 60f);
			mostSegments = Math.max(mostSegments, segments(mMap.getGameObject(1, 8)));
			assertTrue("the ball still presses the switch, step " + i, star.isPowerOn());
		}
		// The most seen is kept, because the brick's return cuts the beam again before the loop
		// ends.
		assertEquals("the laser wall reached the exit", 2, mostSegments);
		mDriver.game.pause().stop().destroy();
	}

	/**
	 * A down brick moves onto a switch star under the ball, then onto a teleporter below it and out
	 * at its exit: the switch it left is released, and the ball that falls through after it leaves
	 * it off.
	 */
	@Test
	public void aBrickTeleportedOffASwitchReleasesIt() throws Exception {
		play(tmx(4, 7,
				"#########################",
				"#.......................#",
				"#.......................#",
				"#.......................#",
				"#.......................#",
				"#..#.#.........O........#",
				"#..#.#..................#",
				"#..#.#..................#",
				"#..#v#..................#",
				"#..#S#..................#",
				"#..#I#..................#",
				"#..#.#..................#",
				"#..#.#..............i...#",
				"#..#.#..................#",
				"#########################"));
		// The switch sits between the brick above it and the teleporter at (4, 10); the exit O is
		// at column 15.
		SwitchStar star = (SwitchStar) mMap.getGameObject(4, 9);
		TeleportBrick brick = (TeleportBrick) mMap.getGameObject(4, 8);
		GameDriver.runUntil(star::isPowerOn, 3);
		GameDriver.runUntil(() -> brick.getObjectX() == 15, 3);
		// Past 6 * 32 the ball is right of the shaft's wall at column 5, so it has left the shaft.
		GameDriver.runUntil(() -> mMap.getPlayer().getSprite().getX() > 6 * 32, 3);
		GameDriver.run(0.5f);
		assertFalse("the switch is left by the brick and the ball", star.isPowerOn());
		mDriver.game.pause().stop().destroy();
	}
}
