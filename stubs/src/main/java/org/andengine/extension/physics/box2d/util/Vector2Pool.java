// Stand-in for AndEngine's Box2D extension: a pool of Vector2 to reuse instead of allocating.
package org.andengine.extension.physics.box2d.util;

import java.util.ArrayDeque;

import com.badlogic.gdx.math.Vector2;

public class Vector2Pool {
	private static final ArrayDeque<Vector2> POOL = new ArrayDeque<Vector2>();

	public static synchronized Vector2 obtain(final float pX, final float pY) {
		final Vector2 vector2 = POOL.poll();
		return (vector2 == null) ? new Vector2(pX, pY) : vector2.set(pX, pY);
	}

	public static synchronized void recycle(final Vector2 pVector2) {
		POOL.push(pVector2);
	}
}
