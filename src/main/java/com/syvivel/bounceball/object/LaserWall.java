/*
 * Draws and simulates a laser beam that leaves its tile in one of four directions and stops at the
 * nearest wall, asteroid or door, or else at the scene edge. setProperty picks the direction and
 * ray ends, then calls create, which builds the sprite and a static sensor body whose physics
 * connector recomputes the beam on every physics step. Each step casts a ray, resizes the sprite
 * and rebuilds a solid line body that bounces the player. A teleport inlet or a laser rotater on
 * the path spawns a child LaserWall, so beams form a parent-child chain; clearing a laser's parent
 * flag makes it remove itself and its descendants. Switch stars on the path are switched on and
 * later released through the flag mHitedSwitchStar.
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

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class LaserWall extends GameObject implements ITeleportable {

	/** 방향(0은 미정, 1은상, 2는 우, 3은 하, 4는 좌) */
	protected int mDirection;
	/** 레이저 시작/끝 위치 */
	protected int mLaserStartX, mLaserStartY, mLaserEndX, mLaserEndY;
	/** 레이저 끝 리비전 */
	protected int mRivisionX, mRivisionY;
	/** 레이저 스프라이트 */
	protected Sprite mSpriteLaser;
	/** 레이저 충돌판 */
	protected Body mLineBody;
	/**
	 * Solid, non-sensor fixture reused each time setLineBody rebuilds the beam body; category
	 * PLAYER_WALL, colliding with players and monsters, so this body is what the ball bounces off.
	 */
	protected FixtureDef mLineBodyFixture;
	protected Rectangle mRect;
	/**
	 * Static 1x1 sensor body whose physics connector drives the per-step beam update; its user
	 * data is this laser.
	 */
	protected Body mBody;
	/** 레이저 부모 유무 */
	protected boolean mHasLaserParent;
	/** 레이저 자식 벽 */
	protected LaserWall mChildLaser;
	/** 레이저 업데이터 시간조정 */
	protected float mUpdateTime;
	/** 부딛힌 레이저 회전기 */
	protected LaserRotater mHitLaserRotater;
	/** 레이저 부딛힌 물체 */
	protected GameObject mHitObject;
	/** 레이저 부딛힌 스타 */
	protected SwitchStar mHitSwitchStar;
	/** 바로 전에 체크된 거리를 기억 */
	private float mLastLineEX, mLastLineEY;
	/** 부딛힌 물체위치의 거리 */
	protected float mHitDitance;
	/** 부딛힌 스위치스타 거리 */
	protected float mHitSwitchStarDitance;
	/** 이 레이저가 스타에 닿이고 있는지 여부 */
	protected boolean mHitedSwitchStar;
	/** 레이저 생성 리스너 */
	protected ILaserListener mListener;
	/** 텔레포트 레이저 여부 */
	protected boolean mIsTeleportLaser;

	/**
	 * ex and ey are pixel coordinates (callers in this class pass grid cells times 32); nothing is
	 * built until setProperty sets a direction and calls create.
	 */
	public LaserWall(int ex, int ey) {
		mX = ex;
		mY = ey;
		// Arguments are density 1, elasticity 0, friction 1, not a sensor, then category and mask
		// bits.
		mLineBodyFixture = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1.0f,
				false, PhysicsFilter.PLAYER_WALL, (short) (PhysicsFilter.PLAYER + PhysicsFilter.MONSTER), (short) 0);
		mIsTeleportLaser = false;
	}

	/**
	 * Runs from setProperty after the direction fields are set, since the sprite placement and the
	 * update both branch on mDirection.
	 */
	public void create() {
		// mListener must already be set here; parents call setLaserListener before setProperty,
		// which is what makes this call work for teleport children.
		if(mIsTeleportLaser) {
			mListener.createChildLaserByTeleport();
		}
		mHitedSwitchStar = false;
		// 1000 is larger than any ray fraction, which lies between 0 and 1, so it means nothing
		// has been hit yet.
		mHitDitance = 1000;
		mHitSwitchStarDitance = 1000;
		mHitSwitchStar = null;
		if (mDirection == 1) {
			// Placed at the tile's horizontal centre, then rotated -90 degrees about its left edge
			// so that growing the width extends the beam upward.
			mSpriteLaser = new Sprite(mX + 12 + GameData.getInstance()
					.getTexture().mLaserWall.getHeight() / 2.0f, mY
					- GameData.getInstance().getTexture().mLaserWall
							.getHeight() / 2.0f,
					GameData.getInstance().getTexture().mLaserWall,
					GameData.getInstance().getEngine()
							.getVertexBufferObjectManager());
			attachChild(mSpriteLaser);
			mSpriteLaser.setRotationCenterX(0);
			mSpriteLaser.setRotation(-90);
		} else if (mDirection == 2) {
			// Starts at the tile's right edge; y + 12 centres the 8-pixel-high beam in the
			// 32-pixel tile (12 + 4 = 16).
			mSpriteLaser = new Sprite(mX + 32, mY + 12,
					GameData.getInstance().getTexture().mLaserWall,
					GameData.getInstance().getEngine()
							.getVertexBufferObjectManager());
			attachChild(mSpriteLaser);
		} else if (mDirection == 3) {
			mSpriteLaser = new Sprite(mX + 12 + GameData.getInstance()
					.getTexture().mLaserWall.getHeight() / 2.0f, mY + 32
					- GameData.getInstance().getTexture().mLaserWall
							.getHeight() / 2.0f,
					GameData.getInstance().getTexture().mLaserWall,
					GameData.getInstance().getEngine()
							.getVertexBufferObjectManager());
			attachChild(mSpriteLaser);
			mSpriteLaser.setRotationCenterX(0);
			mSpriteLaser.setRotation(90);
		} else {
			mSpriteLaser = new Sprite(mX, mY + 12,
					GameData.getInstance().getTexture().mLaserWall,
					GameData.getInstance().getEngine()
							.getVertexBufferObjectManager());
			attachChild(mSpriteLaser);
		}

		// Sensor fixture, so mBody itself never pushes anything.
		FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f,
				1.0f, true, PhysicsFilter.NORMAL, (short) (PhysicsFilter.NORMAL + PhysicsFilter.PLAYER), (short) 0);
		mRect = new Rectangle(0, 0, 1, 1, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, fixtureDef);
		// The connector's onUpdate is the beam's per-step logic; removing the laser must
		// unregister this connector.
		GameData.getInstance().getPhysicsWorld()
				.registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true) {

					@Override
					public void onUpdate(float pSecondsElapsed) {
						mUpdateTime += pSecondsElapsed;
						mUpdateTime = 0;

						if (!mHasLaserParent) {
							resetStarSwitchCollision();
							LaserWall.this.remove();
							// The body is gone, so the base update must not read it.
							return;
						} else if(mSpriteLaser != null && mHasLaserParent) {
							// Stays at (0, 0) unless a blocking fixture is reported, and the code
							// below reads (0, 0) as no hit.
							final Vector2 hitPoint = Vector2Pool.obtain(0, 0);
							GameData
									.getInstance()
									.getPhysicsWorld()
									.rayCast(
											new RayCastCallback() {
												// Smallest fraction seen so far in this cast, so the
												// nearest blocker wins.
												float distance = 1000;

												@Override
												public float reportRayFixture(
														Fixture pFixture,
														Vector2 pPoint,
														Vector2 pNormal,
														float pFraction) {
													// Every body the ray can touch is expected to carry
													// a GameObject as user data.
													GameObject pObject = (GameObject) pFixture
															.getBody()
															.getUserData();
													if (pFraction < distance) {
														if (pObject.isWall()
																|| pObject instanceof Asteroid
																|| pObject instanceof Door) {
															mHitObject = pObject;
															distance = pFraction;
															hitPoint.x = pPoint.x;
															hitPoint.y = pPoint.y;
															mHitDitance = distance;
														}
														// 스위치스타는 충돌 대상과 별개로 거리만 기록
														if (pObject instanceof SwitchStar) {
															mHitSwitchStar = (SwitchStar) pObject;
															mHitSwitchStarDitance = pFraction;
														}
													}
													// Returning -1 makes Box2D ignore this fixture and
													// keep going, so every fixture on the ray is
													// reported in no fixed order and the nearest one is
													// picked by comparing fractions.
													return -1;
												}
											},
											new Vector2(mLaserStartX / 32f,
													mLaserStartY / 32f), new Vector2(
													mLaserEndX / 32f,
													mLaserEndY / 32f));
							// Nothing blocks the beam: any child chain is cut and the beam runs to
							// the scene bound.
							if (hitPoint.x == 0 && hitPoint.y == 0) {
								if(mChildLaser != null) {
									mChildLaser.setLaserParent(false);
									mChildLaser = null;
								}
								if(mHitSwitchStar != null) {
									if(!mHitSwitchStar.isPowerOn() && mHasLaserParent) {
										mHitSwitchStar.collisionStart(null);
										mHitedSwitchStar = true;
									}
								} else if(mHitSwitchStarDitance > mHitDitance) {
									if (mHitSwitchStar != null && mHitedSwitchStar) {
										mHitSwitchStar.collisionEnd(null);
										mHitSwitchStar = null;
										mHitedSwitchStar = false;
									}
								}
								if (mDirection == 1) {
									mSpriteLaser.setSize(mY,
											8);
									setLineBody(0, -(mY - 8));
								} else if (mDirection == 3) {
									// Example: mY = 96 gives length 384, reaching y = 480.
									mSpriteLaser.setSize(480 - mY, 8);
									setLineBody(0, 480 - mY + 8);
								} else if (mDirection == 2) {
									// Example: mX = 64 gives width 1056, reaching x = 1120.
									mSpriteLaser.setSize(1120 - mX, 8);
									setLineBody(1120 - mX, 8);
								} else {
									// A negative width of -mX stretches the sprite from mX back to
									// x = 0.
									mSpriteLaser.setSize(-mX, 8);
									setLineBody(-mX, 8);
								}
							} else if(mHitObject != null && mHitObject instanceof TeleportIn || mHitObject instanceof TeleportInFast || mHitObject instanceof LaserRotater) {
								if (mDirection == 1) {
									mSpriteLaser.setSize(
											mY - hitPoint.y * 32 + mRivisionY, 8);
									setLineBody(
											0,
											-(mY - hitPoint.y * 32 + mRivisionY - 8));
								} else if (mDirection == 3) {
									mSpriteLaser.setSize(
											hitPoint.y * 32 - mY + mRivisionY, 8);
									setLineBody(
											0,
											hitPoint.y * 32 - mY + mRivisionY + 8);
								} else {
									// Example, direction 2 with mX = 64 and a hit at 10 m (320
									// px): width 320 - 64 - 32 = 224, so the beam covers 96 to
									// 320.
									mSpriteLaser.setSize(
											hitPoint.x * 32 - mX + mRivisionX, 8);
									setLineBody(
											hitPoint.x * 32 - mX + mRivisionX, 8);
								}
								// A child is only spawned when none exists, so an existing child
								// is kept from step to step.
								if (mChildLaser == null) {
									// 부딛힌 대상이 텔레포트
									if (mHitObject instanceof TeleportIn) {
										// A negative outlet coordinate means the inlet has no
										// outlet, so no child is made.
										if (((TeleportIn) mHitObject)
												.getCurrentTeleportOutX() >= 0) {
											mChildLaser = new LaserWall(
													((TeleportIn) mHitObject)
															.getCurrentTeleportOutX() * 32,
													((TeleportIn) mHitObject)
															.getCurrentTeleportOutY() * 32);
											mChildLaser.setTeleportFlag(true);
										}
									} else if(mHitObject instanceof TeleportInFast) {
										if (((TeleportInFast) mHitObject)
												.getCurrentTeleportOutX() >= 0) {
											mChildLaser = new LaserWall(
													((TeleportInFast) mHitObject)
															.getCurrentTeleportOutX() * 32,
													((TeleportInFast) mHitObject)
															.getCurrentTeleportOutY() * 32);
											mChildLaser.setTeleportFlag(true);
										}
									}
									/**
									 * 레이저 레이어 생성시도
									 */
									if (mChildLaser != null && mListener.isEnableCreate()) {
										mChildLaser.setLaserListener(mListener);
										mChildLaser.setProperty("direction",
												mDirection + "");
										attachChild(mChildLaser);
										// Must be set, or the child's first update sees no parent
										// and removes it.
										mChildLaser.setLaserParent(true);
									} else {
										// A child the listener refused is not kept, so a later step
										// can try again.
										mChildLaser = null;
									}
									// The rotater branch does not consult isEnableCreate, and an
									// incoming beam whose direction the rotater does not accept
									// simply ends on it.
									if (mChildLaser == null && mHitObject instanceof LaserRotater) {
										if(mHitObject instanceof LaserRotater) {
											LaserRotater oppRotater = (LaserRotater)mHitObject;
											int direction = oppRotater.getDirection();
											// A rotater of direction 1 turns a rightward beam up
											// and a downward beam left; the branches below pair
											// the other rotater directions the same way.
											if (direction == 1 && (mDirection == 2 || mDirection == 3)) {
												mChildLaser = new LaserWall(
														mHitObject
																.getObjectX() * 32,
														mHitObject
																.getObjectY() * 32);
												mChildLaser
														.setLaserListener(mListener);
												mChildLaser.setProperty(
														"direction",
														(mDirection == 2 ? 1 : 4)
																+ "");
												attachChild(mChildLaser);
												mChildLaser.setLaserParent(true);
											} else if (direction == 2 && (mDirection == 4 || mDirection == 3)) {
												mChildLaser = new LaserWall(
														mHitObject
																.getObjectX() * 32,
														mHitObject
																.getObjectY() * 32);
												mChildLaser
														.setLaserListener(mListener);
												mChildLaser.setProperty(
														"direction",
														(mDirection == 4 ? 1 : 2)
																+ "");
												attachChild(mChildLaser);
												mChildLaser.setLaserParent(true);
											} else if (direction == 3 && (mDirection == 4 || mDirection == 1)) {
												mChildLaser = new LaserWall(
														mHitObject
																.getObjectX() * 32,
														mHitObject
																.getObjectY() * 32);
												mChildLaser
														.setLaserListener(mListener);
												mChildLaser.setProperty(
														"direction",
														(mDirection == 1 ? 2 : 3)
																+ "");
												attachChild(mChildLaser);
												mChildLaser.setLaserParent(true);
											} else if (direction == 4 && (mDirection == 2 || mDirection == 1)) {
												mChildLaser = new LaserWall(
														mHitObject
																.getObjectX() * 32,
														mHitObject
																.getObjectY() * 32);
												mChildLaser
														.setLaserListener(mListener);
												mChildLaser.setProperty(
														"direction",
														(mDirection == 1 ? 4 : 3)
																+ "");
												attachChild(mChildLaser);
												mChildLaser.setLaserParent(true);
											}
											// The child keeps the rotater so that its remove can
											// set the rotater's sprite back to 0.
											if(mChildLaser != null) {
												mChildLaser.mHitLaserRotater = (LaserRotater) mHitObject;
												mChildLaser.mHitLaserRotater.setLaserSprite(2);
											}
										}
									}
								}
								// A star counts only if it lies nearer along the ray than the
								// blocker; once it no longer does, only a star this laser switched
								// on is released.
								if (mHitSwitchStarDitance < mHitDitance) {
									if(mHitSwitchStar != null && !mHitSwitchStar.isPowerOn() && mHasLaserParent) {
										mHitSwitchStar.collisionStart(null);
										mHitedSwitchStar = true;
									}
								} else {
									if (mHitSwitchStar != null && mHitedSwitchStar) {
										mHitSwitchStar.collisionEnd(null);
										mHitSwitchStar = null;
										mHitedSwitchStar = false;
									}
								}
							} else {
								// An ordinary blocker has nothing to continue through, so any
								// child chain is cut.
								if(mChildLaser != null) {
									mChildLaser.setLaserParent(false);
									mChildLaser = null;
								}
								
								if (mHitSwitchStarDitance < mHitDitance) {
									if(mHitSwitchStar != null && !mHitSwitchStar.isPowerOn() && mHasLaserParent) {
										mHitSwitchStar.collisionStart(null);
										mHitedSwitchStar = true;
									}
								} else {
									if (mHitSwitchStar != null && mHitedSwitchStar) {
										mHitSwitchStar.collisionEnd(null);
										mHitSwitchStar = null;
										mHitedSwitchStar = false;
									}
								}
								if (mDirection == 1) {
									mSpriteLaser.setSize(
											mY - hitPoint.y * 32 + mRivisionY, 8);
									setLineBody(
											0,
											-(mY - hitPoint.y * 32 + mRivisionY - 8));
								} else if (mDirection == 3) {
									mSpriteLaser.setSize(
											hitPoint.y * 32 - mY + mRivisionY, 8);
									setLineBody(
											0,
											hitPoint.y * 32 - mY + mRivisionY + 8);
								} else {
									mSpriteLaser.setSize(
											hitPoint.x * 32 - mX + mRivisionX, 8);
									setLineBody(
											hitPoint.x * 32 - mX + mRivisionX, 8);
								}
							}
							// Cleared so the next step's cast starts without a stale hit; hitPoint
							// goes back to the pool.
							mHitObject = null;
							Vector2Pool.recycle(hitPoint);
						}
						// The base update syncs mRect with mBody.
						super.onUpdate(pSecondsElapsed);
					}
				});
		mBody.setUserData(this);
		mRect.setUserData(mBody);
	}

	/**
	 * Teardown order: release the rotater, remove the child chain, notify the listener for
	 * teleport lasers, then destroy physics bodies and dispose graphics.
	 */
	@Override
	public void remove() {
		if(mHitLaserRotater != null) {
			mHitLaserRotater.setLaserSprite(0);
			mHitLaserRotater = null;
		}
		if(mChildLaser != null) {
			// Recursive, so every descendant laser is removed too.
			mChildLaser.remove();
		}
		if(mListener != null && mIsTeleportLaser) {
			mListener.removeChildLaserByTeleport();
		}
		mListener = null;
		if (mLineBody != null) {
			GameData.getInstance().getPhysicsWorld().destroyBody(mLineBody);
		}
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		// The connector is unregistered before its body is destroyed so it cannot update a
		// destroyed body.
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		mSpriteLaser.detachSelf();
		if (!mSpriteLaser.isDisposed()) {
			mSpriteLaser.dispose();
		}
		if (!isDisposed()) {
			dispose();
		}
		super.remove();
	}

	@Override
	public void reset() {
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if (pName.equals("direction")) {
			int direction = Integer.parseInt(pVaule);
			switch (direction) {
			case 1:
				// Example, direction 1 at (64, 96): ray from (80, 97) up to (80, 0).
				mLaserStartX = mX + 16;
				mLaserStartY = mY + 1;
				mLaserEndX = mX + 16;
				mLaserEndY = 0;
				break;
			case 2:
				mLaserEndX = 1120;
				mLaserEndY = mY + 16;
				// The ray starts one pixel inside the tile's right edge, at mX + 31.
				mLaserStartX = mX + 31;
				mLaserStartY = mY + 16;
				// Cancels the 32-pixel offset of a sprite that starts at mX + 32, so the width
				// stops at the hit point.
				mRivisionX = -32;
				break;
			case 3:
				mLaserStartX = mX + 16;
				mLaserStartY = mY + 31;
				mLaserEndX = mX + 16;
				mLaserEndY = 480;
				mRivisionY = -32;
				break;
			case 4:
				// The left end is -mX, which lies at or beyond x = 0 for a non-negative mX.
				mLaserEndX = -mX;
				mLaserEndY = mY + 16;
				mLaserStartX = mX + 1;
				mLaserStartY = mY + 16;
				mRivisionX = 0;
				break;
			}
			mDirection = direction;
		}
		// create runs for any property name, using whatever direction was last set.
		create();
	}

	@Override
	public void collisionStart(Contact pContact) {
		// Contact normal from the world manifold; the reflection below depends on it.
		float nx = pContact.getWorldManifold().getNormal().x;
		float ny = pContact.getWorldManifold().getNormal().y;

		Object userDataB = pContact.getFixtureB().getBody().getUserData();
		Object userDataA = pContact.getFixtureA().getBody().getUserData();
		if (userDataB instanceof Player)
			collision(((Player) userDataB), nx, ny);
		else if (userDataA instanceof Player)
			collision(((Player) userDataA), nx, ny);
	}

	public void collision(Player pBall, float nx, float ny) {
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		GameData.getInstance().getSound().collision();
		// 레이저 방향에 따라서 반사 방식이 달라짐
		if (mDirection == 1 || mDirection == 3) {
			// Vertical beam: only a purely horizontal normal with nx above 0.8 or below -0.2
			// pushes the ball sideways, at half its reflect ability scaled by nx.
			if (ny == 0 && (0.8 < nx || nx < -0.2)) {
				pBall.setAccelerator(pBall.getReflectAbility() * nx / 2);
			}
		} else if (ny <= -0.5) {
			pBall.setVelocity(pBall.getAccelerator(),
					-pBall.getJumpAbility() / 1.1f);
		}
	}

	@Override
	public void teleport(float ex, float ey, Object pBody) {
	}

	/**
	 * Switches off only a star that this laser switched on.
	 */
	public void resetStarSwitchCollision() {
		if (mHitSwitchStar != null && mHitedSwitchStar) {
			mHitSwitchStar.collisionEnd(null);
			mHitedSwitchStar = false;
		}
	}
	
	/**
	 * Clearing a child's parent flag cascades down the chain, and each laser whose flag is false
	 * removes itself on its next update.
	 */
	public void setLaserParent(boolean pFlag) {
		if(mChildLaser != null) {
			mChildLaser.setLaserParent(false);
			mChildLaser = null;
		}
		mHasLaserParent = pFlag;
	}
	
	public boolean hasLaserParent() {
		return mHasLaserParent;
	}
	
	public void setLaserListener(ILaserListener pListener) {
		mListener = pListener;
	}
	
	public void setTeleportFlag(boolean pFlag) {
		// Marks the laser as spawned through a teleport, which makes create and remove notify the
		// listener.
		mIsTeleportLaser = true;
	}
	
	private void setLineBody(float pLineEX, float pLineEY) {
		// The line body is rebuilt only when its end changes, so an unchanged beam keeps its body
		// from step to step.
		if (mLastLineEX != pLineEX || mLastLineEY != pLineEY) {
			mLastLineEX = pLineEX;
			mLastLineEY = pLineEY;
			if (mLineBody != null) {
				GameData.getInstance().getPhysicsWorld().destroyBody(mLineBody);
			}
			// Coordinates are in pixels offset by the parent entity's position; for a horizontal
			// beam pLineEY is 8, so both ends sit at sprite y + 4, the centre of the 8-pixel beam.
			mLineBody = PhysicsFactory.createLineBody(GameData.getInstance()
					.getPhysicsWorld(), getParent().getX()
					+ mSpriteLaser.getX(), getParent().getY()
					+ mSpriteLaser.getY() + 4,
					getParent().getX() + mSpriteLaser.getX() + pLineEX,
					getParent().getY() + mSpriteLaser.getY() + pLineEY - 4,
					mLineBodyFixture);
			mLineBody.setUserData(this);
		}
	}
}
