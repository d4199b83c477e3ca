package com.syvivel.bounceball.scene;

import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.data.GameData;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 * First screen: the logo, centred on the 800x480 camera, fades in over a second and out over
 * the next, then the listener hears finishied().
 */
public class Intro extends SceneEX {
	private final float FADE_TIME = 1.0f;

	private Sprite mLogo;

	public Intro() {
		// The texture must be loaded before the sprite reads mLogo.
		GameData.getInstance().getTexture().loadIntro();

		mLogo = new Sprite(0, 0, GameData.getInstance().getTexture().mLogo, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// Centring example: a 400x200 logo lands at ((800-400)/2, (480-200)/2) = (200, 140).
		mLogo.setPosition((BounceBallConstants.CAMERA_WIDTH - mLogo.getWidth()) / 2, (BounceBallConstants.CAMERA_HEIGHT - mLogo.getHeight()) / 2);
		// Hidden until showScene starts the fade in.
		mLogo.setAlpha(0);
		attachChild(mLogo);
	}

	@Override
	public void showScene(final IDefaultListener pListener) {
		// started() is sent before the fade begins; finishied() follows after both fades, 2 s in
		// all.
		pListener.started();
		mLogo.registerEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(FADE_TIME, 0, 1),
				new AlphaModifier(FADE_TIME, 1, 0, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// Runs once the fade out ends, at FADE_TIME * 2 = 2 s after showScene.
						pListener.finishied();
					}
				})));
	}
}
