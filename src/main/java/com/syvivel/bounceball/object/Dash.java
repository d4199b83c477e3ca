/*
 * A one-shot dash pickup: a static sensor on a tile that gives the first Player touching it the
 * dash ability, or lets a Monster carry it off. mAte is the shared state: eat sets it and hides
 * the sprite, while reset or setObjectPosition clear it and show the sprite again. Unlike the
 * dagger objects, the body is built in the constructor.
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

public class Dash extends GameObject implements IEatenable{

	public static final int TILE_ID = 91;
	
	protected Sprite mSprite;
	protected Body mBody;
	private boolean mAte;
	
	public Dash(int x, int y) 
	{
		this.mX = x;
		this.mY = y;
		this.setWall(false);

		// Sensor fixture in the PLYAER_SENSOR filter category, so touching it only raises contact
		// callbacks.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0.0f, 0.2f, true, PhysicsFilter.PLYAER_SENSOR, (short) -1, (short) 0);
			
		mSprite = new Sprite(x, y, GameData.getInstance().getTexture().mDash, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, wallFixtureDef);
        // The sprite follows the body, so moving the body in reset or setObjectPosition also moves
        // the picture.
        GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		mAte = false;
	}
	
	@Override
	public void remove() 
	{
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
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
	public void reset() 
	{
		mSprite.setAlpha(1);
		// Box bodies are placed by their center, hence the half-tile offset: mX=64, mY=32 gives
		// (2.5, 1.5) in physics units.
		mBody.setTransform((this.mX + 16) / 32.0f, (this.mY + 16) / 32.0f, 0);
		mAte = false;
	}
	
	@Override
	public void collisionStart(Contact contact) 
	{
		final float collisionNX = contact.getWorldManifold().getNormal().x;
		final float collisionNY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		if(userDataB instanceof Player) collision((Player)userDataB, collisionNX, collisionNY);
		else if(userDataA instanceof Player) collision((Player)userDataA, collisionNX, collisionNY);
		
		// The player and monster checks are independent; mAte inside eat keeps a second taker from
		// getting the item.
		if(userDataB instanceof Monster) eat((Monster) userDataB);
		else if(userDataA instanceof Monster) eat((Monster) userDataA);
	}
	
	public void collision(Player pBall, float x, float y) {
		eat(pBall);
	}

	@Override
	public void eat(GameObject obj) {
		if(obj instanceof Player) {
			// mAte makes the pickup one-shot until reset or setObjectPosition clears it.
			if(!mAte) {
				mAte = true;
				((Player)obj).enableDash(true);
				mSprite.setAlpha(0);	
			}
		} else if(obj instanceof Monster){
			if(!mAte) {
				// The monster takes the item only if setHasItem returns true; otherwise the pickup
				// stays visible and available.
				if(((Monster)obj).setHasItem(this, mSprite.getTextureRegion())) {
					mAte = true;		
					mSprite.setAlpha(0);
				}
			}
		}
	}
	
	@Override
	public void setObjectPosition(final float x, final float y) {
		// The move is queued with runOnUpdateThread instead of running in the caller. The null
		// check skips it if remove has cleared mBody before it runs. x and y are the pixel center,
		// divided by 32 into physics units.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				if(mBody != null) {
					mBody.setTransform(x / 32.0f, y / 32.0f, 0);
					mAte = false;
					mSprite.setAlpha(1);
				}
			}
		});
	}
	

}
