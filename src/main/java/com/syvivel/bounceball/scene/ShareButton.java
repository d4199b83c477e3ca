/*
 * Handles the main menu's share button: on touch down it calls the button() sound, then requests
 * the share scene when BackUpDatabase reports a network connection, and otherwise posts a
 * no-network alert to the UI thread.
 */
package com.syvivel.bounceball.scene;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.data.GameData;
import com.syvivel.util.BackUpDatabase;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class ShareButton extends Sprite {
	final MainScene mainScene;

	ShareButton(MainScene scene, float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		mainScene = scene;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			GameData.getInstance().getSound().button();
			
			if (BackUpDatabase.isConnectedNetwork())
			{
				// Same SCENE_CHANGE message as play, but naming SCENE_SHARE with 1 as the last
				// argument.
				BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_SHARE, 1);
			}
			else
			{
				// Dialogs are shown from the Android UI thread, so the alert is posted there
				// through runOnUiThread instead of being built in this handler.
				GameData.getInstance().getActivity().runOnUiThread(new ShareNoNetworkRunnable(ShareButton.this));
			}
		}

		return true;
	}
}
