/*
 * Draws a laser beam from a tile in one of four directions and, on every physics step, casts a
 * Box2D ray along it to find the nearest wall, asteroid, player or door, then cuts the beam sprite
 * to that distance. What the beam stops on decides the rest. A player or monster hit calls die. A
 * teleport entrance or rotater spawns a child Laser, either from the exit tile or in the turned
 * direction. A switch star nearer than the blocking hit is powered on, and it is switched off
 * again once it is no longer in front. Segments form a chain through mChildLaser, and a segment
 * whose parent flag is false removes itself on its next step. setProperty must come after
 * setLaserListener and setTeleportFlag, because it runs create, which reads both.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class Laser extends GameObject implements ITeleportable{

	/**
	 * A 1x1 rectangle that only anchors the static body and the physics connector whose update
	 * drives the ray cast; remove also uses it as the key to find that connector.
	 */
	protected Rectangle mRect;
	protected Body mBody;
	
	/**
	 * Set by setProperty: 1 up, 2 right, 3 down; any other value is drawn as the leftward case.
	 */
	protected int mDirection;
	protected Sprite mSpriteLaser;
	/**
	 * The next segment of the beam, built after a teleport entrance or a rotater; this segment
	 * owns it and removes it in remove.
	 */
	protected Laser mChildLaser;
	/**
	 * While false, the next physics update removes this segment.
	 */
	protected boolean mHasLaserParent;
	/**
	 * The nearest blocking object found by the current ray cast; it is reset to null at the end of
	 * every update.
	 */
	protected GameObject mHitObject;
	
	protected LaserRotater mHitLaserRotater;
	
	protected SwitchStar mHitSwitchStar;
	/**
	 * True once this segment has called collisionStart on mHitSwitchStar, so collisionEnd is only
	 * sent to a star it powered.
	 */
	protected boolean mHitedSwitchStar;
	
	/**
	 * Ray fractions (0 to 1 along the ray) of the nearest blocking hit and of the last switch star
	 * seen; both start at 1000 so any real fraction compares as nearer.
	 */
	protected float mHitDitance;
	protected float mHitSwitchStarDitance;
	protected ILaserListener mListener;
	
	/**
	 * Ray endpoints in pixels; the update divides them by 32 to get the world coordinates passed
	 * to rayCast.
	 */
	protected int mLaserStartX;
	protected int mLaserStartY;
	protected int mLaserEndX;
	protected int mLaserEndY;
	
	/**
	 * A pixel correction added to the beam length when the beam is cut at a hit point; setProperty
	 * sets -32 for right and down.
	 */
	protected int mRivisionX;
	protected int mRivisionY;
	
	/**
	 * Marks a segment spawned at a teleport exit, so create and remove adjust the listener's count
	 * of such segments.
	 */
	protected boolean mIsTeleportLaser;
	
	/**
	 * Takes the tile's top-left pixel position; nothing is built until setProperty runs create.
	 */
	public Laser(int x, int y)
	{
		mX = x;
		mY = y;
		mIsTeleportLaser = false;
	}
	
	public void create() {
		
		// Counted before anything is built; remove makes the matching decrement.
		if(mIsTeleportLaser)
		{
			mListener.createChildLaserByTeleport();
		}
		
		// Fresh hit state, so the first ray cast compares against the 1000 sentinels.
		mHitedSwitchStar = false;
		mHitDitance = 1000f;
		mHitSwitchStarDitance = 1000f;
		mHitSwitchStar = null;
		
		// Up and down sprites are rotated by -90 and 90 degrees about their left edge so the
		// texture runs along the beam; half the texture height centres it on the tile.
		if( mDirection == 1 )
		{
			mSpriteLaser = new Sprite(mX + 12 + GameData.getInstance().getTexture().mLaser.getHeight()/2f ,
					mY - GameData.getInstance().getTexture().mLaser.getHeight()/2f , 
					GameData.getInstance().getTexture().mLaser, 
					GameData.getInstance().getEngine().getVertexBufferObjectManager());
			attachChild( mSpriteLaser );
			mSpriteLaser.setRotationCenterX(0);
			mSpriteLaser.setRotation(-90);
		}
		else if( mDirection == 2 )
		{
			mSpriteLaser = new Sprite(mX + 32,
					mY + 12, 
					GameData.getInstance().getTexture().mLaser, 
					GameData.getInstance().getEngine().getVertexBufferObjectManager());
			
			attachChild( mSpriteLaser );
		}
		else if( mDirection == 3 )
		{
			mSpriteLaser = new Sprite(mX + 12 + GameData.getInstance().getTexture().mLaser.getHeight()/2f , 
					mY + 32 -GameData.getInstance().getTexture().mLaser.getHeight()/2f , 
					GameData.getInstance().getTexture().mLaser,
					GameData.getInstance().getEngine().getVertexBufferObjectManager());
			attachChild( mSpriteLaser );
			mSpriteLaser.setRotationCenterX(0);
			mSpriteLaser.setRotation(90);
		}
		else
		{
			mSpriteLaser = new Sprite(mX,
					mY + 12, 
					GameData.getInstance().getTexture().mLaser, 
					GameData.getInstance().getEngine().getVertexBufferObjectManager());
			
			attachChild( mSpriteLaser );
		}
		
		 
		FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1f, 0, 1f, false, PhysicsFilter.NORMAL, (short)69, (short)0);
		
		mRect = new Rectangle( 0, 0, 1, 1f, GameData.getInstance().getEngine().getVertexBufferObjectManager() );
		
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, fixtureDef);
		
		// Runs on every physics step; this is where the beam is traced and resized.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true){
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				if(!mHasLaserParent)
				{
					resetStarSwitchCollision();
					remove();
					// The body is gone, so the base update must not read it.
					return;
				}
				else if( mSpriteLaser != null && mHasLaserParent )
				{
					
					// A pooled vector that receives the nearest blocking hit; if it stays at
					// (0,0), nothing blocked the ray. It is recycled at the end.
					final Vector2 hitPoint = Vector2Pool.obtain(0,0);

					// Box2D reports each fixture on the ray in no set order; returning -1 filters
					// every fixture and lets the cast go on, so the callback tracks the nearest
					// blocking hit itself through the local distance.
					GameData.getInstance().getPhysicsWorld().rayCast(new RayCastCallback() {
						
						float distance = 1000f;
						
						@Override
						public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
							
							// Assumes every body on the ray carries a GameObject as user data.
							GameObject pObject = (GameObject)fixture.getBody().getUserData();
							
							if(fraction < distance)
							{
								// Only these kinds stop the beam; a switch star is recorded but
								// lets the beam pass.
								if(pObject.isWall() || pObject instanceof Asteroid || pObject instanceof Player || pObject instanceof Door)
								{
									mHitObject = pObject;
									distance = fraction;
									hitPoint.x = point.x;
									hitPoint.y = point.y;
									
									mHitDitance = distance;
								}
								
								// A star is kept when it is nearer than the blocking hit seen so
								// far; since the callback order is arbitrary, the later comparison
								// of the two fractions decides whether it is really in front.
								if(pObject instanceof SwitchStar)
								{
									mHitSwitchStar = (SwitchStar)pObject;
									mHitSwitchStarDitance = fraction;
								}
							}
							
							return -1f;
						}
					}, new Vector2( mLaserStartX / 32f, mLaserStartY / 32f), new Vector2(mLaserEndX / 32f, mLaserEndY / 32f) );
					
					// No blocking hit: the child chain is dropped, an unpowered star on the path
					// is switched on, and the beam stretches to the edge.
					if(hitPoint.x == 0f && hitPoint.y == 0f)
					{
						
						if(mChildLaser != null)
						{
							mChildLaser.setLaserParent(false);
							mChildLaser = null;
						}
						
						if(mHitSwitchStar != null)
						{
							if(!mHitSwitchStar.isPowerOn() && mHasLaserParent)
							{
								mHitSwitchStar.collisionStart(null);
								mHitedSwitchStar = true;
								
							}
						}
						else
						{
							if( mHitSwitchStarDitance > mHitDitance && mHitSwitchStar != null && mHitedSwitchStar)
							{
								mHitSwitchStar.collisionEnd(null);
								mHitSwitchStar = null;
								mHitedSwitchStar = false;
							}
						}
						
						// Full length to the edge: mY for up, 480 - mY for down, 1120 - mX for
						// right and -mX otherwise; for example, up from mY = 96 gives width 96.
						if( mDirection == 1 )
						{
							mSpriteLaser.setSize(mY, 8);
						}
						else if( mDirection == 3 )
						{
							mSpriteLaser.setSize(480 - mY, 8);
						}
						else if( mDirection == 2 )
						{
							mSpriteLaser.setSize(1120 - mX, 8);
						}
						else
						{
							mSpriteLaser.setSize(-mX, 8);
						}
						
					}
					else if(mHitObject != null && mHitObject instanceof Player )
					{
						
						((Player)mHitObject).die(null);
					}
					else if(mHitObject != null && mHitObject instanceof Monster )
					{
						
						((Monster)mHitObject).die();
					}
					else if( (mHitObject != null && ( mHitObject instanceof TeleportIn || mHitObject instanceof TeleportInFast ) ) || mHitObject instanceof LaserRotater )
					{
						
						// Length from the tile to the hit point in pixels plus the correction; for
						// example, right from mX = 64 with a hit at x = 10 gives 10*32 - 64 - 32 =
						// 224.
						if( mDirection == 1 )
						{
							mSpriteLaser.setSize(mY - hitPoint.y * 32f + mRivisionY, 8);
						}
						else if( mDirection == 3 )
						{
							mSpriteLaser.setSize((hitPoint.y * 32f) - mY + mRivisionY, 8);
						}
						else
						{
							mSpriteLaser.setSize((hitPoint.x * 32f) - mX + mRivisionX, 8);
						}
						
						// A child is built only once; while it exists, later steps just resize
						// this segment.
						if(mChildLaser == null)
						{
							if( mHitObject instanceof TeleportIn )
							{
								// Only a non-negative exit X spawns a segment, starting at that
								// exit tile and going in this segment's direction.
								if( ((TeleportIn)mHitObject).getCurrentTeleportOutX() >= 0 )
								{
									mChildLaser = new Laser( ((TeleportIn)mHitObject).getCurrentTeleportOutX() * 32, ((TeleportIn)mHitObject).getCurrentTeleportOutY() * 32);
									mChildLaser.setTeleportFlag(true);
								}
								
							}
							else if( mHitObject instanceof TeleportInFast )
							{
								if( ((TeleportInFast)mHitObject).getCurrentTeleportOutX() >= 0 )
								{
									mChildLaser = new Laser( ((TeleportInFast)mHitObject).getCurrentTeleportOutX() * 32, ((TeleportInFast)mHitObject).getCurrentTeleportOutY() * 32);
									mChildLaser.setTeleportFlag(true);
								}
								
							}
							
							if(mChildLaser != null)
							{
								// The listener and teleport flag are set before setProperty
								// because setProperty runs create, which reads both.
								if(mListener.isEnableCreate())
								{
									mChildLaser.setLaserListener(mListener);
									mChildLaser.setProperty("direction", "" + mDirection);
									
									attachChild(mChildLaser);
									mChildLaser.setLaserParent(true);
								}
								else
								{
									// An unbuilt segment is not kept, so a later step can try again.
									mChildLaser = null;
								}
							}
							
							if(mChildLaser == null && mHitObject instanceof LaserRotater )
							{
								if( mHitObject instanceof LaserRotater )
								{
									LaserRotater laserRotater = (LaserRotater)mHitObject;
									
									// Each rotater number accepts two incoming directions; for
									// example, 1 turns right (2) into up (1) and down (3) into
									// left (4). Any other incoming direction leaves no child, and
									// the beam stops at the rotater.
									int rotateDirection = laserRotater.getDirection();
									
									// the rotater turns the beam into a new child laser starting at its tile
									if( rotateDirection == 1 && (mDirection == 2 || mDirection == 3) )
									{
										mChildLaser = new Laser( mHitObject.getObjectX() * 32, mHitObject.getObjectY() * 32);
										mChildLaser.setLaserListener(mListener);
										
										mChildLaser.setProperty("direction", "" + ( mDirection == 2 ? 1 : 4 ) );
										
										attachChild(mChildLaser);
										mChildLaser.setLaserParent(true);
									}
									else if( rotateDirection == 2 && (mDirection == 4 || mDirection == 3) )
									{
										mChildLaser = new Laser( mHitObject.getObjectX() * 32, mHitObject.getObjectY() * 32);
										mChildLaser.setLaserListener(mListener);
										
										mChildLaser.setProperty("direction", "" + ( mDirection == 4 ? 1 : 2 ) );
										
										attachChild(mChildLaser);
										mChildLaser.setLaserParent(true);
									}
									else if( rotateDirection == 3 && (mDirection == 4 || mDirection == 1) )
									{
										mChildLaser = new Laser( mHitObject.getObjectX() * 32, mHitObject.getObjectY() * 32);
										mChildLaser.setLaserListener(mListener);
										
										mChildLaser.setProperty("direction", "" + ( mDirection == 1 ? 2 : 3 ) );
										
										attachChild(mChildLaser);
										mChildLaser.setLaserParent(true);
									}
									else if( rotateDirection == 4 && (mDirection == 2 || mDirection == 1) )
									{
										mChildLaser = new Laser( mHitObject.getObjectX() * 32, mHitObject.getObjectY() * 32);
										mChildLaser.setLaserListener(mListener);
										
										mChildLaser.setProperty("direction", "" + ( mDirection == 1 ? 4 : 3 ) );
										
										attachChild(mChildLaser);
										mChildLaser.setLaserParent(true);
									}
									
									// The child keeps the rotater so that its remove resets the
									// rotater's sprite to 0.
									if(mChildLaser != null)
									{
										mChildLaser.mHitLaserRotater = (LaserRotater)mHitObject;
										mChildLaser.mHitLaserRotater.setLaserSprite(1);
										
									}
								}
								
							}
						}
						
						// A star nearer than the blocking hit is powered; otherwise, a star this
						// segment powered is switched off and forgotten.
						if( mHitSwitchStarDitance < mHitDitance )
						{
							if(mHitSwitchStar != null && !mHitSwitchStar.isPowerOn() && mHasLaserParent)
							{
								mHitSwitchStar.collisionStart(null);
								mHitedSwitchStar = true;
								
							}
						}
						else
						{
							if( mHitSwitchStar != null && mHitedSwitchStar )
							{
								mHitSwitchStar.collisionEnd(null);
								mHitSwitchStar = null;
								mHitedSwitchStar = false;
								
							}
						}
						
					}
					else
					{
						
						// Any other blocking hit ends the beam here, so the child chain below is
						// dropped.
						if( mChildLaser != null )
						{
							mChildLaser.setLaserParent(false);
							mChildLaser = null;
						}
						
						if( mHitSwitchStarDitance < mHitDitance )
						{
							if(mHitSwitchStar != null && !mHitSwitchStar.isPowerOn() && mHasLaserParent)
							{
								mHitSwitchStar.collisionStart(null);
								mHitedSwitchStar = true;
								
							}
						}
						else
						{
							if( mHitSwitchStar != null && mHitedSwitchStar )
							{
								mHitSwitchStar.collisionEnd(null);
								mHitSwitchStar = null;
								mHitedSwitchStar = false;
								
							}
						}
						
						if( mDirection == 1 )
						{
							mSpriteLaser.setSize(mY - hitPoint.y * 32f + mRivisionY, 8);
						}
						else if( mDirection == 3 )
						{
							mSpriteLaser.setSize((hitPoint.y * 32f) - mY + mRivisionY, 8);
						}
						else
						{
							mSpriteLaser.setSize((hitPoint.x * 32f) - mX + mRivisionX, 8);
						}
						
					}
					
					// Cleared so that a step whose cast finds nothing is not mistaken for the
					// previous hit.
					mHitObject = null;
					Vector2Pool.recycle(hitPoint);
				}
				
				super.onUpdate(pSecondsElapsed);
			}
		});
		
		// Lets contact and ray code reach this Laser through its body, and the rectangle reach its
		// body.
		mBody.setUserData(this);
		mRect.setUserData(mBody);
	}

	@Override
	public void remove() {
		
		if( mHitLaserRotater != null )
		{
			mHitLaserRotater.setLaserSprite(0);
			mHitLaserRotater = null;
		}
		
		
		if(mChildLaser != null)
		{
			mChildLaser.remove();
		}
		
		if( mListener != null && mIsTeleportLaser )
		{
			mListener.removeChildLaserByTeleport();
		}
		
		mListener = null;
		
		
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		
		
		mBody = null;
		
		mSpriteLaser.detachSelf();
		if(!mSpriteLaser.isDisposed())
		{
			mSpriteLaser.dispose();
		}
		
		if(!this.isDisposed())
			this.dispose();
		
		super.remove();
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		
		// Sets the ray endpoints for the direction; create runs afterwards whatever the property
		// name is.
		if(pName.equals("direction")) 
		{
			int direction = Integer.parseInt(pVaule);
			
			// directions: 1 up, 2 right, 3 down, 4 left
			switch(direction)
			{
				case 1 :
					mLaserStartX = mX + 16;
					mLaserStartY = mY + 1;
					
					mLaserEndX = mX + 16;
					mLaserEndY = 0;
					break;
				case 3 :
					mLaserStartX = mX + 16;
					mLaserStartY = mY + 31;
					
					mLaserEndX = mX + 16;
					mLaserEndY = 480;
					mRivisionY = -32;
					break;
				case 4 :
					// A leftward ray runs from just inside the tile's left edge to x = -mX.
					mLaserEndX = -mX;
					mLaserEndY = mY + 16;
					
					mLaserStartX = mX + 1;
					mLaserStartY = mY + 16;
					mRivisionX = 0;
					break;
				// For example, right from mX = 64, mY = 96 casts from (95, 112) to (1120, 112).
				case 2 :
					mLaserEndX = 1120;
					mLaserEndY = mY + 16;
					
					mLaserStartX = mX + 31;
					mLaserStartY = mY + 16;
					mRivisionX = -32;
					break;
				default :
					break;
			}
			
			mDirection = direction;
		}
		
		create();
	}

	@Override
	public void teleport(float ex, float ey, Object pBody) {
		
		
	}
	
	/**
	 * Called by a segment about to remove itself, so a star it powered is switched off.
	 */
	public void resetStarSwitchCollision()
	{
		if(mHitSwitchStar != null && mHitedSwitchStar)
		{
			mHitSwitchStar.collisionEnd(null);
			mHitedSwitchStar = false;
		}
	}
	
	/**
	 * Any call, true or false, first cuts off and forgets the current child, whose own chain then
	 * removes itself on later steps.
	 */
	public void setLaserParent(boolean flag)
	{
		if(mChildLaser != null)
		{
			mChildLaser.setLaserParent(false);
			mChildLaser = null;
		}
		
		mHasLaserParent = flag;
	}
	
	public boolean hasLaserParent()
	{
		return mHasLaserParent;
	}
	
	public void setLaserListener(ILaserListener pListener)
	{
		mListener = pListener;
	}
	
	public void setTeleportFlag(final boolean flag)
	{
		mIsTeleportLaser = flag;
	}
}
