/*
 * A wall tile that fires a laser in one of four directions and stretches it each frame to the
 * nearest blocking body. setProperty fixes the direction, tile and ray endpoints and then calls
 * create, which builds the tile sprite, the laser sprite and a static box body. The body's
 * PhysicsConnector onUpdate raycasts the physics world every step, resizes the laser, kills a
 * Player it reaches and powers a SwitchStar on or off. collisionStart and collision bounce the
 * Player off the tile, and remove tears down the connector, body and sprites.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

/**************************************************************/

public class LaserBrick_Backup extends GameObject implements ITeleportable
{

	/**************************************************************/

	/**************************************************************/

	protected int mTileID;

	/**************************************************************/

	protected int mDirection;

	/**************************************************************/

	protected Sprite mSprite;
	protected Sprite mSpriteLaser;
	protected Body mBody;

	/**************************************************************/

	protected int mLaserStartX;
	/**
	 * Ray start and end in scene pixels, set by setProperty before create runs; onUpdate divides
	 * them by 32 to get physics-world units. Each start point lies on the tile's centre line, one
	 * pixel inside the firing face of the 32-pixel tile.
	 */
	protected int mLaserStartY;
	protected int mLaserEndX;
	protected int mLaserEndY;
	
	/**
	 * Pixel corrections added to the drawn laser length when a hit cuts it short. Right and down
	 * use -32 because those lasers are drawn from the tile's far edge; up and left stay 0.
	 */
	protected int mRivisionX;
	protected int mRivisionY;
	
	/**************************************************************/
	
	protected GameObject mHitObject;
	/**
	 * Ray fraction, 0 to 1 along start to end, of the nearest blocking hit. create seeds it and
	 * the SwitchStar fraction below with 1000, so any real fraction is smaller.
	 */
	protected float mHitDitance;

	protected SwitchStar mHitSwitchStar;
	protected float mHitSwitchStarDitance;

	/**
	 * True while this laser has powered on mHitSwitchStar, so collisionEnd goes only to a star
	 * this laser switched on.
	 */
	protected boolean mHitedSwitchStar;

	/**************************************************************/

	public LaserBrick_Backup(int x, int y)
	{
		super();

		// Being a wall makes other lasers' raycasts, which test isWall, stop at this tile.
		setWall(true);
		this.mX = x;
		this.mY = y;
	}

	/**************************************************************/

	public void create()
	{
		// Hit state is cleared here because setProperty calls create on every property.
		this.mHitedSwitchStar = false;
		this.mHitDitance = 1000.0f;
		this.mHitSwitchStarDitance = 1000.0f;
		this.mHitSwitchStar = null;

		// Sprite =============================================

		FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1.0f);

		this.mSprite = new Sprite(this.mX, this.mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(this.mTileID - 1), GameData.getInstance().getEngine().getVertexBufferObjectManager());
	
		// The laser is an 8-pixel-high strip whose width is set every frame. Here it is only
		// placed at the firing face. The y offset of 12 plus half of 8 centres it at 16 in the
		// 32-pixel tile, and the right laser starts at the tile's right edge.
		if(this.mDirection == 1) // 위
		{
			this.mSpriteLaser = new Sprite(this.mX+12 + GameData.getInstance().getTexture().mLaser.getHeight()/2f, this.mY-GameData.getInstance().getTexture().mLaser.getHeight()/2f, GameData.getInstance().getTexture().mLaser, GameData.getInstance().getEngine().getVertexBufferObjectManager());			
			this.attachChild(this.mSpriteLaser);

			// Rotating about the strip's left end turns its width into a vertical length: -90
			// points it up, and the 90 below points it down.
			this.mSpriteLaser.setRotationCenterX(0);
			this.mSpriteLaser.setRotation(-90);
			
		}	
		else if(this.mDirection == 2) // 오른쪽
		{
			this.mSpriteLaser = new Sprite(this.mX+32, this.mY+12, GameData.getInstance().getTexture().mLaser, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			this.attachChild(this.mSpriteLaser);
		}	
		else if(this.mDirection == 3) // 아래
		{
			this.mSpriteLaser = new Sprite(this.mX+12 + GameData.getInstance().getTexture().mLaser.getHeight()/2f, this.mY+32-GameData.getInstance().getTexture().mLaser.getHeight()/2f, GameData.getInstance().getTexture().mLaser, GameData.getInstance().getEngine().getVertexBufferObjectManager());			
			this.attachChild(this.mSpriteLaser);

			this.mSpriteLaser.setRotationCenterX(0);
			this.mSpriteLaser.setRotation(90);
		}
		else
		{
			this.mSpriteLaser = new Sprite(this.mX, this.mY+12, GameData.getInstance().getTexture().mLaser, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			this.attachChild(this.mSpriteLaser);			
		}

		// Body =============================================

		this.mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), this.mSprite, BodyDef.BodyType.StaticBody, fixtureDef);
		// The overridden onUpdate runs the laser logic on every physics update, before the usual
		// sprite sync in super.onUpdate.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(this.mSprite, this.mBody, true, true)
		{
			@Override
			public void onUpdate(float pSecondsElapsed)
			{
				if(mSpriteLaser != null)
				{	
					// hitPoint stays (0,0) unless a blocking fixture is hit, and that zero point
					// is how the code below detects a clear path.
					Vector2 hitPoint = Vector2Pool.obtain(0,0);
					
					GameData.getInstance().getPhysicsWorld().rayCast(new RayCastCallback() 
					{
						// Nearest fraction so far. It starts above the 0 to 1 range, so the first
						// reported fixture always passes the test below.
						float distance = 1000;
						
						@Override
						public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) 
						{
						    GameObject pObject = (GameObject)fixture.getBody().getUserData();
														
						    if(fraction < distance)
						    {		
						    	// Only walls, asteroids and players block the beam. A SwitchStar
						    	// is just remembered with its own fraction, and every other body
						    	// is passed through.
						    	if(pObject.isWall() || pObject instanceof Asteroid || pObject instanceof Player)
							    {
							    	mHitObject = pObject;
							    	
							    	distance = fraction;
							    																				
									hitPoint.x = point.x;
									hitPoint.y = point.y;
									
									mHitDitance = distance;
							    }
							    
							    if(pObject instanceof SwitchStar)
							    {
							    	mHitSwitchStar = (SwitchStar)pObject;
							    	mHitSwitchStarDitance = fraction;
							    }
						    }
						    // Returning -1 tells Box2D to ignore this fixture and continue, so
						    // every fixture on the segment is reported and the nearest one is
						    // picked by hand.
						    return -1;
						}
					}, new Vector2(mLaserStartX/32f,mLaserStartY/32f), new Vector2(mLaserEndX/32f,mLaserEndY/32f)); // 라인의 시작과 끝 계산. -1은 원하는 곳까지.

					// With no blocking hit, the laser runs to the scene limits used here: 0 and
					// 480 vertically, 0 and 1120 horizontally. For left, the width -mX is
					// negative, so the strip extends back towards x 0.
					if(hitPoint.x == 0 && hitPoint.y == 0)
					{
						if(mDirection == 1)
							mSpriteLaser.setSize(mY,8);
						else if(mDirection == 3)
							mSpriteLaser.setSize(480-mY,8);
						else if(mDirection == 2)
							mSpriteLaser.setSize(1120-mX,8);
						else
							mSpriteLaser.setSize(-mX,8);
					}								
					else if(mHitObject != null && mHitObject instanceof Player)
					{
						((Player)mHitObject).die(null);
					}
					else
					{
						// A SwitchStar closer than the blocking hit is in the beam and gets
						// collisionStart once while it is off. Otherwise a star this laser had
						// switched on gets collisionEnd and is forgotten.
						if(mHitSwitchStarDitance < mHitDitance)
						{
							if(mHitSwitchStar != null && mHitSwitchStar.isPowerOn() == false)
							{
								mHitSwitchStar.collisionStart(null);
								mHitedSwitchStar = true;
							}
						}
						else
						{
							if(mHitSwitchStar != null && mHitedSwitchStar)
							{
								mHitSwitchStar.collisionEnd(null);
								mHitSwitchStar = null;
								mHitedSwitchStar = false;
							}
						}
						
						// The length is the pixel distance from the tile to the hit point plus the
						// correction. Up with mY 320 and a hit at y 3 (96 pixels) gives 320 - 96 +
						// 0 = 224. Down with mY 96 and a hit at y 10 gives 320 - 96 - 32 = 192.
						// Left takes the last branch with a negative width: mX 320 and a hit at x
						// 5 gives 160 - 320 = -160.
						if(mDirection == 1)
							mSpriteLaser.setSize((mY-(hitPoint.y*32f))+mRivisionY,8);
						else if(mDirection == 3)
							mSpriteLaser.setSize((hitPoint.y*32f)-mY+mRivisionY,8);
						else
							mSpriteLaser.setSize((hitPoint.x*32f)-mX+mRivisionX,8);
					}

					// Cleared so a hit never carries into the next step; the pooled vector goes
					// back to Vector2Pool.
					mHitObject = null;
					Vector2Pool.recycle(hitPoint);
				}
				
				super.onUpdate(pSecondsElapsed);
			}

		});
		// Lets raycast and contact code map this body back to the brick through getUserData.
		this.mBody.setUserData(this);

		// Attach =============================================

		this.mSprite.setUserData(this.mBody);
		this.attachChild(this.mSprite);
	}

	/**************************************************************/

	@Override
	public void reset()
	{
	}

	/**************************************************************/

	@Override
	public void remove()
	{
		// Unregistering the connector first stops the per-step laser logic. The body, the tile
		// sprite and this entity follow, and the GameObject bookkeeping in super.remove comes
		// last.
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		// Detach & PhysicsConnector & Box2d 제거 // 기본 대상.
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(this.mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(this.mBody);
		this.mBody = null;

		this.mSprite.detachSelf();
		this.mSprite.dispose();
		this.mSprite = null;

		// 자기자신도 삭제 // 기본 대상.
		this.detachSelf();
		if(this.isDisposed() == false)
			this.dispose();

		super.remove(); // GameObject 리스트에서 제거

	}

	/**************************************************************/

	@Override
	public void collisionStart(Contact contact)
	{
		// 충돌한 대상의 벡터좌표를 구한다.
		float x = contact.getWorldManifold().getNormal().x;
		// The order of fixtures in a contact is not fixed, so both bodies are checked for the
		// Player. The world-manifold normal is passed on as the bounce direction.
		float y = contact.getWorldManifold().getNormal().y;

		// 충돌체 객체.
		Object object1 = contact.getFixtureB().getBody().getUserData();
		Object object2 = contact.getFixtureA().getBody().getUserData();

		if(object1 instanceof Player)
			this.collision((Player)object1, x, y);
		else if(object2 instanceof Player)
			this.collision((Player)object2, x, y);
	}

	/**************************************************************/

	@Override
	public void teleport(float x, float y, Object pBody)
	{

	}

	/**************************************************************/

	public void collision(Player pBall, float x, float y)
	{
		// Touching the tile restores gravity and ends flight. A sideways hit, with normal y
		// exactly 0 and x above 0.8 or below -0.2, sets a horizontal push of reflect ability times
		// x / 2, so x = 1 gives half the reflect ability. A normal with y at or below -0.5 keeps
		// the current accelerator and sets upward velocity -jumpAbility.
		pBall.setGravity(true);
		pBall.setFlying(false);

		GameData.getInstance().getSound().collision();

		// 좌우 속도 설정.
		if(y == 0.0f && (0.8<x || x<-0.2) )
			pBall.setAccelerator(pBall.getReflectAbility()*x/2.0f);
		else if(!(0.0f<y) && y<=-0.5)
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
	}

	/**************************************************************/

	@Override
	public void setProperty(String pName, String pVaule)
	{
		// Direction 1 is up, 2 right, 3 down and 4 left, choosing tile ids 48 to 51 and the ray
		// endpoints. Any other number sets only mDirection, and a non-numeric value makes parseInt
		// throw.
		if(pName.equals("direction"))
		{
			int direction = Integer.parseInt(pVaule);

			switch(direction)
			{
				case 1: // 위
					this.mTileID = 48;
					
					this.mLaserStartX = this.mX+16;
					this.mLaserStartY = this.mY+1;

					this.mLaserEndX = this.mX+16;
					this.mLaserEndY = 0;
					break;
				case 2: // 오른쪽
					this.mTileID = 49;

					this.mLaserEndX = 1120;
					this.mLaserEndY = this.mY+16;

					this.mLaserStartX = this.mX+31;
					this.mLaserStartY = this.mY+16;

					this.mRivisionX = -32;
					break;
				case 3: // 아래
					this.mTileID = 50;

					this.mLaserStartX = this.mX+16;
					this.mLaserStartY = this.mY+31;

					this.mLaserEndX = this.mX+16;
					this.mLaserEndY = 480;

					this.mRivisionY = -32;
					break;
				case 4: // 왼쪽
					this.mTileID = 51;

					// Left ends at -mX, as far past x 0 as the tile is from it, so the ray covers
					// the whole span from the tile to the left edge.
					this.mLaserEndX = -this.mX;
					this.mLaserEndY = this.mY+16;

					this.mLaserStartX = this.mX+1;
					this.mLaserStartY = this.mY+16;

					this.mRivisionX = 0;
					break;
			}
			// create runs after every setProperty call, whatever the property name.
			this.mDirection = direction;
		}

		// 시작 > 끝값 오브젝트 생성.
		this.create();
	}

	/**************************************************************/

}
