package com.syvivel.bounceball.ui;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A black rectangle over the screen: fadeIn darkens it from clear to black, fadeOut clears it
 * again, each over the given seconds.
 */
public class Fader extends Rectangle {

	public Fader(int pWidth, int pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pWidth, pHeight, pVertexBufferObjectManager);
		setColor(0, 0, 0);
		// Starts fully clear, so it covers nothing until fadeIn is called.
		setAlpha(0);
	}

	public void fadeIn(float pSeconds, IEntityModifier.IEntityModifierListener pListener) {
		// Always starts from 0, whatever the current alpha; calling this mid fade makes it jump
		// back to clear.
		registerEntityModifier(new AlphaModifier(pSeconds, 0, 1, pListener));
	}

	public void fadeOut(float pSeconds, IEntityModifier.IEntityModifierListener pListener) {
		// Always starts from 1, so the rectangle snaps to black first.
		registerEntityModifier(new AlphaModifier(pSeconds, 1, 0, pListener));
	}
}
