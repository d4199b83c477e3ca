/*
 * A bodiless marker tile that gives teleport entries the pixel centre of its 32-pixel cell as
 * their target. It is not a wall, so a pushed brick may step onto it.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Contact;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;

public class TeleportOut extends GameObject {

	public static final int TILE_ID = 53;
	
	protected Sprite mSprite;
	
	/**
	 * Set to true in the constructor, and no shown code here reads it.
	 */
	private boolean enable;

	public TeleportOut(int pX, int pY) {
		super();
		mX = pX;
		mY = pY;
		
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(52), GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		
		this.setWall(false);
		
		enable = true;
	}
	
	@Override
	public void reset() {}
	
	@Override
	public void remove() {
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		this.detachSelf();
		this.dispose();
		super.remove();
	}
	
	@Override
	public void collisionStart(Contact contact) {
		
	}

	@Override
	public void endProperty() {
		
	}
	
	public int getTeleportX() {
		// Top-left pixel plus half a cell, e.g. mX 64 gives 80.
		return mX + 16;
	}
	
	public int getTeleportY() {
		return mY + 16;
	}

}
