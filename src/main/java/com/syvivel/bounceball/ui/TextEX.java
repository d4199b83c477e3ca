package com.syvivel.bounceball.ui;

import com.syvivel.data.GameData;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/**
 * A Text on the engine's vertex buffer manager. Like any shape it can be registered as a touch
 * area; setBlink(true) fades it out and in every second until setBlink(false).
 */
public class TextEX extends Text {
	/**
	 * Half a second out and half a second in makes one blink per second.
	 */
	private final float BLINK_TIME = 0.5f;

	private IEntityModifier mBlinkModifier;

	public TextEX(float pX, float pY, Font pFont, String pText) {
		super(pX, pY, pFont, pText, GameData.getInstance().getEngine().getVertexBufferObjectManager());
	}

	/**
	 * Stopping the blink leaves the text fully visible.
	 */
	public void setBlink(boolean pBlink) {
		if(pBlink) {
			// A second setBlink(true) keeps the running loop rather than stacking another one.
			if(mBlinkModifier == null) {
				mBlinkModifier = new LoopEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(BLINK_TIME, 1, 0),
						new AlphaModifier(BLINK_TIME, 0, 1)));
				registerEntityModifier(mBlinkModifier);
			}
		} else if(mBlinkModifier != null) {
			unregisterEntityModifier(mBlinkModifier);
			mBlinkModifier = null;
			// Unregistering may stop mid fade, so alpha is reset to fully visible.
			setAlpha(1);
		}
	}
}
