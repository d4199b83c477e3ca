/*
 * Builds a floor switch made of a static sensor box inside its 32-pixel tile and a border sprite
 * holding two overlaid star icons, only one of them visible at a time. Each contact start raises
 * the mSema counter and each end lowers it. Once setChildren has supplied a list, any contact
 * shows the second icon, makes every ImStar in the list eatable and turns isPowerOn true; the last
 * contact to end reverses all three. The switch builds itself in the constructor, and reset tears
 * everything down and rebuilds it, which turns it off and zeroes the counter.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import java.util.LinkedList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class SwitchStar extends GameObject {
	public static final int TILE_ID = 38;
	protected Body mBody;
	protected Sprite mSprite;
	protected Sprite mSpriteStar1;
	protected Sprite mSpriteStar2;
	protected Rectangle mRect;

	private boolean mIsOn;
	private LinkedList<ImStar> mChilrenStar;
	// number of contacts currently pressing the switch
	private int mSema;
	

	public SwitchStar(int pX, int pY, int pWidth, int pHeight) {
		mX = pX;
		mY = pY;

		create();
	}
	
	private void create() {
		mIsOn = false;
		FixtureDef fixtureDef = PhysicsFactory
				.createFixtureDef(1, 0f, 0f, true, PhysicsFilter.NORMAL, (short) -0x1,
						(short) 0x0);
		
		// The 28-pixel sensor box sits 2 pixels inside the tile on each side. The connector
		// updates neither position nor rotation, since the body is static.
		mRect = new Rectangle(mX + 2, mY + 2, 28.0f, 28.0f, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect,
				BodyDef.BodyType.StaticBody, fixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, false, false));
		mBody.setUserData(this);
		mRect.setUserData(mBody);
		
		mSprite = new Sprite(mX, mY, 32, 32, GameData.getInstance()
				.getTexture().mBlinkBorder, GameData.getInstance()
						.getEngine().getVertexBufferObjectManager());
		attachChild(mSprite);

		// Both icons sit at (8, 8) inside the 32-pixel border, which centres a 16-pixel icon; the
		// second icon starts fully transparent.
		mSpriteStar1 = new Sprite(8, 8, 16, 16, GameData.getInstance()
				.getTexture().mImStar, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		mSprite.attachChild(mSpriteStar1);
		
		mSpriteStar2 = new Sprite(8, 8, 16, 16, GameData.getInstance().getTexture().mStar, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSpriteStar2.setAlpha(0);
		mSprite.attachChild(mSpriteStar2);
		
		mSema = 0;
	}

	@Override
	public void reset() {
		destoy();
		create();
	}

	@Override
	public void remove() {
		destoy();
		detachSelf();
		dispose();
		super.remove();
	}
	private void destoy() {
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		if (mRect != null) {
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		}
		
		if(mBody != null) {
			pPhysicsWorld.destroyBody(mBody);
			mBody = null;
		}
		
		if (mSprite != null) {
			mSprite.detachChildren();
			if(!mSpriteStar1.isDisposed()) mSpriteStar1.dispose();
			mSpriteStar1 = null;
			if(!mSpriteStar2.isDisposed()) mSpriteStar2.dispose();
			mSpriteStar2 = null;
			mSprite.detachSelf();
			if(!mSprite.isDisposed()) mSprite.dispose();
		}
		
		mSprite = null;

	}

	@Override
	public void collisionStart(Contact contact) {
		// The count rises even before children are set, so collisionEnd stays balanced later.
		mSema += 1;
		if (mChilrenStar == null)
			return;

		mSpriteStar1.setAlpha(0f);
		mSpriteStar2.setAlpha(1f);
		for (ImStar pObject : mChilrenStar) {
			pObject.setEatable(true);
		}

		mIsOn = true;
	}

	@Override
	public void collisionEnd(Contact pContact) {
		mSema -= 1;
		// Only the last contact to end turns the switch off: with two bodies on the switch, the
		// first to leave takes mSema from 2 to 1 and returns here.
		if (mSema > 0)
			return;
		if (mChilrenStar == null)
			return;

		if(mSpriteStar1 != null) mSpriteStar1.setAlpha(1f);
		if(mSpriteStar2 != null) mSpriteStar2.setAlpha(0f);
		if (mChilrenStar != null) {
			for (ImStar pObject : mChilrenStar) {
				pObject.setEatable(false);
			}
		}

		mIsOn = false;
	}

	public void setChildren(LinkedList<ImStar> pList) {
		mChilrenStar = pList;
	}

	public boolean isPowerOn() {
		return mIsOn;
	}
}
