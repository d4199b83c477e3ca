/*
 * A pickup that gives the player the teleport ability, or gives a monster an item slot. A player
 * or monster contact reaches eat, which hides the sprite by alpha and sets mAte so later contacts
 * do nothing. The body itself stays in place. reset and setObjectPosition show the item again and
 * clear mAte, and setObjectPosition first moves it on the update thread.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class TeleportItem extends GameObject implements IEatenable {

	public static final int TILE_ID = 91;

	protected Body mBody;
	protected Sprite mSprite;

	/**
	 * Set once the item is taken. The body is not removed on pickup, so this flag is what stops a
	 * second pickup.
	 */
	private boolean mAte;
	
	public TeleportItem(int pX, int pY) {
		super();
		mX = pX;
		mY = pY;
		
		this.setWall(false);
		
		// A sensor in the player-sensor category with mask -1, so it reports contacts with every
		// category, and group 0.
		FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.2f, true, PhysicsFilter.PLYAER_SENSOR, (short)-1, (short)0);
		mSprite = new Sprite(pX, pY, GameData.getInstance().getTexture().mTeleportItem, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, objectFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		
		mAte = false;
	}

	@Override
	public void remove() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		mBody = null;
		this.detachSelf();
		this.dispose();
		super.remove();
	}
	
	@Override
	public void reset() {
		mSprite.setAlpha(1.0f);
		// Pixel corner to body centre in world units, e.g. mX 64 gives (64 + 16) / 32 = 2.5.
		mBody.setTransform((mX + 16)/32.0f, (mY + 16)/32.0f, 0);
		mAte = false;
	}
	
	@Override
	public void collisionStart(Contact contact) {
		float normalx = contact.getWorldManifold().getNormal().x;
		float normaly = contact.getWorldManifold().getNormal().y;

		final Object uB = contact.getFixtureB().getBody().getUserData();
		final Object uA = contact.getFixtureA().getBody().getUserData();
		
		if(uB instanceof Player) {
			collision((Player)uB, normalx, normaly);
		}
		else if(uA instanceof Player) {
			collision((Player)uA, normalx, normaly);
		}
		
		if(uB instanceof Monster) {
			eat((Monster)uB);
		}
		else if(uA instanceof Monster) {
			eat((Monster)uA);
		}
	}

	public void collision(final Player pBall, float pNormalX, float pNormalY) {
		eat(pBall);
	}
	
	@Override
	public void eat(GameObject obj) {
		if(obj instanceof Player) {
			if(!mAte) {
				mAte = true;
				((Player)obj).enableTeleport(true);
				mSprite.setAlpha(0.0f);
			}
		}else if(obj instanceof Monster) {
			// A monster takes the item only when setHasItem returns true. Otherwise the item stays
			// visible and can still be taken.
			if(!mAte && ((Monster)obj).setHasItem(this, mSprite.getTextureRegion())) {
				mAte = true;
				mSprite.setAlpha(0.0f);
			}
		}
	}

	@Override
	public void setObjectPosition(final float pX, final float pY) {
		// Moving a body is deferred to the update thread, and the null check skips an item already
		// removed. The position is divided by 32 with no +16, e.g. pX 80 gives 2.5.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if(mBody != null) {
					mBody.setTransform(pX/32.0f, pY/32.0f, 0);
					mAte = false;
					mSprite.setAlpha(1.0f);
				}
			}
		});
		
	}
}
