/*
 * Box2D collision category bits, one distinct bit each, combined with | to form fixture collision
 * masks.
 */
package com.syvivel.bounceball.object;

public class PhysicsFilter {
	public static final short NORMAL = 0x0001;
	public static final short PLYAER_SENSOR = 0x0002;
	public static final short PLAYER = 0x0004;
	public static final short PLAYER_WALL = 0x0008;
	public static final short MISSILE_RED = 0x0010;
	public static final short MISSILE_BLUE = 0x0020;
	public static final short MONSTER = 0x0040;

}
