package com.syvivel.bounceball.ui;

import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * The main menu's button texture stretched to the given size, with its label centred in black.
 * A touch down calls the listener.
 */
public class Button extends Sprite {
	private TextEX mLabel;
	private IButton mListener;

	public Button(String pLabel, float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager());

		mLabel = new TextEX(0, 0, GameData.getInstance().getFont().getGame(), pLabel);
		// The label is centred in local coordinates: a 120x30 label on a 200x80 button sits at
		// (40, 25).
		mLabel.setPosition((pWidth - mLabel.getWidth()) / 2, (pHeight - mLabel.getHeight()) / 2);
		mLabel.setColor(0, 0, 0);
		attachChild(mLabel);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.isActionDown()) {
			// With no listener set, the touch is swallowed silently.
			if(mListener != null) mListener.onClick(this);
		}
		// Returns true for every action, not only touch down, so moves and lifts never reach areas
		// beneath the button.
		return true;
	}

	public void setListener(IButton pListener) {
		mListener = pListener;
	}
}
