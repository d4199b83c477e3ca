/*
 * A static wall tile, drawn rotated by its direction, that can carry a red or blue laser overlay.
 * setProperty stores the direction, and endProperty then calls create, which builds the rotated
 * sprite and a static box body and marks the tile as a wall. setLaserSprite swaps the overlay on
 * the engine's update thread, and remove frees the connector, body, overlay and sprite. A Player
 * that hits the tile bounces with the same rules as LaserBrick_Backup, and wall jumping is also
 * switched off.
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

public class LaserRotater extends GameObject {

	/**
	 * create looks up the tileset region at TILE_ID - 1.
	 */
	public static final int TILE_ID = 87;
	
	protected Sprite mSprite;
	protected Sprite mLaserSprite;
	protected Body mBody;

	private int mDirection;
	private boolean mEnable;

	public LaserRotater(int x, int y) {
		super();

		this.mX = x;
		this.mY = y;
		
		// Direction 1, which means no rotation, applies when no direction property is given.
		this.mDirection = 1;
	}

	public void create() {

		// Sprite =============================================

		this.mSprite = new Sprite(this.mX, this.mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(TILE_ID-1), GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		// Each direction step adds 90 degrees: 1 gives 0, 2 gives 90, 3 gives 180 and 4 gives 270.
		// Other values leave the sprite unrotated.
		if(this.mDirection == 1)
		{
			this.mSprite.setRotation(0);
		}
		else if(this.mDirection == 2)
		{
			this.mSprite.setRotation(90);
		}
		else if(this.mDirection == 3)
		{
			this.mSprite.setRotation(180);
		}
		else if(this.mDirection == 4)
		{
			this.mSprite.setRotation(270);
		}		
		
		// Body =============================================
		
		FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1.0f);
		this.mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), this.mSprite, BodyDef.BodyType.StaticBody, fixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(this.mSprite, this.mBody, true, true));
		this.mBody.setUserData(this);

		// Attach =============================================		
				
		this.attachChild(this.mSprite);
				
		// As a wall, the tile stops laser raycasts that test isWall.
		this.setWall(true);
		
		this.mEnable = true;
	}

	@Override
	public void reset()
	{
		
	}
	
	@Override
	public void remove()
	{
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		// Detach & PhysicsConnector & Box2d 제거 // 기본 대상.
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(this.mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(this.mBody);
		this.mBody = null;

		// The red or blue overlay goes with the tile.
		if(this.mLaserSprite != null)
		{
			// The overlay is a child of mSprite, so it is disposed here before mSprite is detached
			// and disposed.
			this.mLaserSprite.dispose();
			this.mLaserSprite = null;
		}
		this.mSprite.detachSelf();
		this.mSprite.dispose();
		this.mSprite = null;

		// 자기자신도 삭제 // 기본 대상.
		this.detachSelf();
		this.dispose();

		super.remove(); // GameObject 리스트에서 제거
	}

	@Override
	public void collisionStart(Contact contact) {
		// 충돌한 대상의 벡터좌표를 구한다.
		float x = contact.getWorldManifold().getNormal().x;
		float y = contact.getWorldManifold().getNormal().y;

		// 충돌체 객체.
		Object object1 = contact.getFixtureB().getBody().getUserData();
		Object object2 = contact.getFixtureA().getBody().getUserData();

		if (object1 instanceof Player)
			this.collision((Player) object1, x, y);
		else if (object2 instanceof Player)
			this.collision((Player) object2, x, y);
	}
	
	public void collision(Player pBall, float x, float y) {
		pBall.setGravity(true);
		pBall.setFlying(false);
		// Besides the bounce rules shared with LaserBrick_Backup, contact also switches off wall
		// jumping.
		pBall.setWallJump(false, 0);

		GameData.getInstance().getSound().collision();

		// 좌우 속도 설정.
		if (y == 0.0f && (0.8 < x || x < -0.2))
			pBall.setAccelerator(pBall.getReflectAbility() * x / 2.0f);
		else if (!(0.0f < y) && y <= -0.5)
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if (pName.equals("direction")) {
			this.mDirection = Integer.parseInt(pVaule);
		}
	}

	@Override
	public void endProperty()
	{
		// create waits until all properties are read, so the direction is known when the sprite is
		// rotated.
		this.create();
	}

	public int getDirection()
	{
		return mDirection;
	}


	
	/**
	 * Does nothing before create has built mSprite.
	 */
	public void setLaserSprite(final int type)
	{
		if(this.mSprite != null)
		{
			// Detaching, disposing and attaching are queued onto the update thread, so the scene
			// graph is not changed in the middle of an update.
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{				
					if(mLaserSprite != null)
					{
						mLaserSprite.detachSelf();
						mLaserSprite.dispose();
						mLaserSprite = null;
					}
										
					// Type 1 attaches the red overlay and type 2 the blue one, both at the tile's
					// local origin. Any other type only clears the current overlay.
					if(type == 1)
					{
						// red                    
						mLaserSprite = new Sprite(0,0, GameData.getInstance().getTexture().mLaserRedRotate, GameData.getInstance().getEngine().getVertexBufferObjectManager());

						mSprite.attachChild(mLaserSprite);	    					    			    								    				
					}
					else if(type == 2)
					{
						// blue
						mLaserSprite = new Sprite(0,0, GameData.getInstance().getTexture().mLaserBlueRotate, GameData.getInstance().getEngine().getVertexBufferObjectManager());

						mSprite.attachChild(mLaserSprite);
					}
				}
			});
		}
	}
}
