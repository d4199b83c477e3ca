/*
 * Places a static sensor star whose "Eatable" property chooses one of two textures and is passed
 * to the player on contact. setProperty reads the properties first, then endProperty builds the
 * sprite, the box body and the physics connector, so reset and remove depend on endProperty having
 * run. A Player contact hides the star once and hands mEatable to the player, while a Monster may
 * take it as an item through setHasItem. reset and setObjectPosition both clear mAte and show the
 * sprite again.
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

public class StarEatable extends GameObject implements IEatenable {
	protected Body mBody;
	protected Sprite mSprite;
	private boolean mAte;
	/**
	 * False unless the "Eatable" property is exactly the lowercase string "true"; any other value,
	 * or no property at all, leaves it false.
	 */
	private boolean mEatable;

	public StarEatable(int pX, int pY) {
		mX = pX;
		mY = pY;
		setWall(false);
		mAte = false;
		mEatable = false;
	}

	@Override
	public void remove() {
		// As in Star, the physics connector is unregistered before the body is destroyed; the call
		// fails if endProperty never ran.
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		mBody = null;
		detachSelf();
		dispose();
		super.remove();
	}

	@Override
	public void reset() {
		// Eating only hides this star and never destroys its body, so moving the body back is
		// enough. The target is the tile centre in meters: a tile at (64, 32) gives (2.5, 1.5).
		mBody.setTransform(
				(mX + 16) / 32.0f,
				(mY + 16) / 32.0f, 0);
		mSprite.setAlpha(1.0f);
		mAte = false;
	}

	@Override
	public void collisionStart(Contact contact) {
		float normalX = contact.getWorldManifold().getNormal().x;
		float normalY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		//Check is Ball
		if (userDataB instanceof Player) {
			collision((Player)userDataB, normalX, normalY);
		} else if (userDataA instanceof Player) {
			collision((Player)userDataA, normalX, normalY);
		} 
		
		//Check is Monster
		if (userDataB instanceof Monster) {
			eat((Monster)userDataB);
		} else if (userDataA instanceof Monster) {
			eat((Monster)userDataA);
		} 
	}

	public void collision(Player pBall, float pNormalX, float pNormalY) {
		eat(pBall);
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if(pName.equals("Eatable")) {
			if(pVaule.equals("true")) {
				mEatable = true;
			} else {
				mEatable = false;
			}
		} 
	}

	@Override
	public void endProperty() {
		FixtureDef fixtureDef = PhysicsFactory
				.createFixtureDef(1, 0.0f, 0.2f, true, PhysicsFilter.PLYAER_SENSOR,
						(short) -0x1, (short) 0x0);

		if(mEatable) {
			// The sprite is created fresh rather than taken from a pool, which is why remove
			// disposes it.
			mSprite = new Sprite(mX, mY, GameData.getInstance()
				.getTexture().mStarEatable1, GameData.getInstance()
				.getEngine().getVertexBufferObjectManager());
		} else {
			mSprite = new Sprite(mX, mY, GameData.getInstance()
				.getTexture().mStarEatable2, GameData.getInstance()
				.getEngine().getVertexBufferObjectManager());	
		}
		
		attachChild(mSprite);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody,
				fixtureDef);
		GameData.getInstance()
				.getPhysicsWorld()
				.registerPhysicsConnector(
						new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
	}

	@Override
	public void eat(GameObject pBall) {
		if (pBall instanceof Player) {
			// mAte makes the pickup happen only once, until reset or setObjectPosition clears it.
			if (!mAte) {
				mAte = true;

				((Player) pBall).setEatable(mEatable);
				mSprite.setAlpha(0f);
			}
		} 
		else if (pBall instanceof Monster && !mAte) {
			Monster pNextMonster = (Monster) pBall;
			// The star is hidden only if setHasItem accepts it; a refused star stays visible and
			// can be offered again.
			if (pNextMonster.setHasItem(this, mSprite.getTextureRegion())) {
				mAte = true;
				mSprite.setAlpha(0f);
			}
		}
	}

	@Override
	public void setObjectPosition(final float pX, final float pY) {
		GameData.getInstance().getEngine()
		.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				// remove sets mBody to null, so a move queued before removal does nothing.
				if(mBody == null)
					return;
				mBody.setTransform(pX
						/ 32.0f, pY
						/ 32.0f, 0);
				mAte = false;
				mSprite.setAlpha(1f);
			}
		});
		
	}
}
