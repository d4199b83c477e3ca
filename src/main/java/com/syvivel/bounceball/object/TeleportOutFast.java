/*
 * Places a non-wall tile sprite at a grid position and gives a target point 16 pixels into that
 * tile. It has no physics body, ignores collisions and does nothing on reset.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Contact;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;

public class  TeleportOutFast extends GameObject {
	protected Sprite mSprite;
	private boolean enable;
	public final static int TILE_ID = 55;
	
	public TeleportOutFast(int x, int y) {
		mX = x;
		mY = y;
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(54), 
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mSprite);
		setWall(false);
		this.enable = true;
	}

	@Override
	public void reset() {
	}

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

	public int getTeleportX()
	{
		// Adds 16 to the tile's stored x, so a tile at x = 64 yields 80. getTeleportY applies the
		// same offset to y.
		return mX + 16;
	}
	
	public int getTeleportY()
	{
		return mY + 16;
	}
}
