// Stand-in for AndEngine's Box2D extension: the scale between scene pixels and physics metres.
package org.andengine.extension.physics.box2d;

public interface PhysicsConstants {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
