/*
 * A one-shot pickup gives the Player a double jump. It is a static sensor box that hides its
 * sprite when taken, and mAte makes sure the item is granted only once until reset or
 * setObjectPosition makes it available again. A Monster that touches it may take it instead, by
 * accepting it through setHasItem.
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

public class DoubleJump extends GameObject implements IEatenable {

	public static final int TILE_ID = 92;
	protected Body mBody;
	protected Sprite mSprite;
	/**
	 * Becomes true once the item is taken; eat checks it, so repeated contacts while the two
	 * overlap grant nothing more.
	 */
	private boolean mAte;

	public DoubleJump(final int pX, final int pY, final int pTileColumns,
			final int pTileRows) {
		mX = pX;
		mY = pY;
		setWall(false);
		// This is a sensor fixture, so contacts are reported but the ball passes through. Category
		// PLYAER_SENSOR with mask -1 collides with every category.
		final FixtureDef lFixtureDef = PhysicsFactory.createFixtureDef(1, 0,
				0.2f, true, PhysicsFilter.PLYAER_SENSOR, (short) -1, (short) 0);

		mSprite = new Sprite(pX, pY, GameData.getInstance().getTexture().mDoubleJump, GameData
				.getInstance().getEngine().getVertexBufferObjectManager());

		attachChild(mSprite);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody,
				lFixtureDef);

		GameData
				.getInstance()
				.getPhysicsWorld()
				.registerPhysicsConnector(
						new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		mSprite.setUserData(mBody);

		mAte = false;
	}

	@Override
	public void remove() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						mSprite);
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
		mSprite.setAlpha(1);
		// Box2D positions are body centers in meters, so 16 pixels are added to the tile corner
		// before dividing by 32; mX 64 gives 2.5.
		mBody.setTransform( ( (float) mX+16 ) / 32,
				( ( (float) mY+16 ) / 32 ),0);
		mAte = false;
	}

	public void collisionStart(Contact contact) {
		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;
		final Object userDataB = contact.getFixtureB().getBody().getUserData();
		final Object userDataA = contact.getFixtureA().getBody().getUserData();
		if (userDataB instanceof Player) {
			collision((Player) userDataB, x, y);
		} else if (userDataA instanceof Player) {
			collision((Player) userDataA, x, y);
		}
		
		// This is checked separately from the Player branch, so one contact can reach eat through
		// both branches.
		if (userDataB instanceof Monster) {
			eat( (GameObject) userDataB);
		}else if (userDataA instanceof Monster) {
			eat( (GameObject) userDataA);
		}
	}

	public void collision(Player pBall, final float x, final float y) {
		eat(pBall);
	}

	@Override
	public void eat(GameObject pObj) {

		if (pObj instanceof Player) {
			if(!mAte){
				mAte = true;
				( (Player) pObj ).enableDoubleJump(true);
				mSprite.setAlpha(0);
			}			
		}else if(pObj instanceof Monster){
			if(!mAte){
				// The Monster may refuse the item; only a true result marks it taken and hides the
				// sprite.
				if( ( (Monster)pObj ).setHasItem( this, mSprite.getTextureRegion() ) ){
					mAte = true;
					mSprite.setAlpha(0);
				}				
			}			
		}
				
	}
	
	/**
	 * Takes a center in pixels. The move is queued on the update thread so setTransform runs
	 * outside the physics step, and it is skipped if remove has already set mBody to null.
	 */
	public void setObjectPosition( final float x, final float y ){
		GameData.getInstance().getEngine().runOnUpdateThread( new Runnable(){
			@Override
			public void run() {
				if(mBody!=null){
					mBody.setTransform( x/32, y/32,0);
					mAte = false;
					mSprite.setAlpha(1);
				}				
			}});		
	}
	
}
