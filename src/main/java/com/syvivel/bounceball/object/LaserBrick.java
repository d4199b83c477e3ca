/*
 * Builds a static wall tile that emits a Laser in one of four directions and bounces the player
 * ball on contact. setProperty with the direction picks the tile graphic and runs create, which
 * builds the body and the root beam segment with this brick as its listener. In that listener
 * role, the brick counts the beam segments that exist at teleport exits and refuses new ones at
 * ten. remove takes down the beam before its own body and sprite.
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

public class LaserBrick extends GameObject implements ITeleportable, ILaserListener{

	protected Sprite mSprite;
	protected Body mBody;
	
	/**
	 * The tileset region index is mTileID - 1.
	 */
	protected int mTileID;
	protected Laser mChildLaser;
	protected int mDirection;
	
	protected int mLaserStartX;
	protected int mLaserStartY;
	protected int mLaserEndX;
	protected int mLaserEndY;
	
	protected int mRivisionX;
	protected int mRivisionY;
	
	/**
	 * The number of live teleport-spawned segments in this brick's beam; those segments' create
	 * increments it and their remove decrements it.
	 */
	protected int mChildLaserByTeleportCount = 0;
	
	
	public LaserBrick(int x, int y)
	{
		setWall(true);
		mX = x;
		mY = y;
	}
	
	/**
	 * Runs from setProperty once the direction is set; the root segment gets its listener before
	 * its own setProperty, and is made a parent afterwards so it is not removed on its first step.
	 */
	public void create() {

		FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1f, 0, 1f);
		
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(mTileID - 1),
				GameData.getInstance().getEngine().getVertexBufferObjectManager());

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, fixtureDef);
		
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		
		mSprite.setUserData(mBody);
		attachChild(mSprite);
		
		mChildLaser = new Laser(mX, mY);
		
		mChildLaser.setLaserListener(this);
		mChildLaser.setProperty("direction", "" + mDirection);
		mChildLaser.setLaserParent(true);
		attachChild( mChildLaser );
	}

	@Override
	public void remove() {
		
		// Clearing the flag cuts the root's child, which then removes itself on later steps;
		// remove then tears down the root.
		mChildLaser.setLaserParent(false);
		mChildLaser.remove();
		
		
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
		
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		
		mBody = null;
		
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		
		this.detachSelf();
		if(!this.isDisposed())
			this.dispose();
		
		super.remove();
	}

	@Override
	public void reset() {
		
	}
	
	@Override
	public void collisionStart(Contact contact) {
		
		// The normal comes from the contact's world manifold and is passed on unchanged, whichever
		// fixture is the ball.
		float normalX = contact.getWorldManifold().getNormal().x;
		float normalY = contact.getWorldManifold().getNormal().y;
		
		Object objectFixture1 = contact.getFixtureB().getBody().getUserData();
		Object objectFixture2 = contact.getFixtureA().getBody().getUserData();
		
		// The ball may be either fixture; B is checked first.
		if(objectFixture1 instanceof Player)
		{
			collision((Player)objectFixture1, normalX, normalY);
		}
		else if(objectFixture2 instanceof Player)
		{
			collision((Player)objectFixture2, normalX, normalY);
		}
		
	}
	
	/**
	 * Grounds the ball and plays the collision sound, then reacts to the contact normal.
	 */
	public void collision(Player pBall, float pNormalX, float pNormalY)
	{
		pBall.setGravity(true); 
		pBall.setFlying(false);
		GameData.getInstance().getSound().collision();
		
		// A purely sideways contact bounces the ball off horizontally at half its reflect ability.
		// The thresholds are not symmetric.
		if(pNormalY == 0f && ( 0.8 < pNormalX || pNormalX < -0.2) )
		{
			// For example, normal (1, 0) with a reflect ability of 10 sets the accelerator to 5.
			pBall.setAccelerator(pBall.getReflectAbility() * pNormalX / 2f);
		}
		else if( !(0f < pNormalY) && pNormalY <= -0.5 )
		{
			// A normal with y at or below -0.5 keeps the horizontal accelerator and sets vertical
			// velocity to -jumpAbility; for example, normal (0, -1) gives (accelerator,
			// -jumpAbility).
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		
		if(pName.equals("direction")) 
		{
			int direction = Integer.parseInt(pVaule);
			
			// directions: 1 up, 2 right, 3 down, 4 left
			switch(direction)
			{
				case 1 :
					mTileID = 48;
					break;
				case 2 :
					mTileID = 49;
					break;
				case 3 :
					mTileID = 50;
					break;
				case 4 :
					mTileID = 51;
					break;
				default :
					break;
			}
			
			// An unknown direction keeps the previous tile id but still calls create.
			mDirection = direction;
			
			
			create();
		}
		
	}

	@Override
	public void teleport(float ex, float ey, Object pBody) {
		
		
	}

	@Override
	public synchronized void createChildLaserByTeleport() {
		mChildLaserByTeleportCount++;
	}

	@Override
	public synchronized void removeChildLaserByTeleport() {
		mChildLaserByTeleportCount--;
	}

	@Override
	public boolean isEnableCreate() {
		// Allows a new teleport segment while fewer than ten exist.
		return mChildLaserByTeleportCount < 10;
	}
}
