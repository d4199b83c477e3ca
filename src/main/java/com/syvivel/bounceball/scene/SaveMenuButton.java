/*
 * Handles the main menu's save button: on touch down it calls the button() sound and asks the
 * MainScene passed at construction to slide the main group out and the save group in, reaching
 * that scene's package-private group fields directly.
 */
package com.syvivel.bounceball.scene;

import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class SaveMenuButton extends Sprite {
	final MainScene mainScene;

	SaveMenuButton(MainScene scene, float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		mainScene = scene;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			GameData.getInstance().getSound().button();
			mainScene.changeMenu(mainScene.mMainButtonGroup, mainScene.mSaveButtonGroup);
		}

		return true;
	}	
}
