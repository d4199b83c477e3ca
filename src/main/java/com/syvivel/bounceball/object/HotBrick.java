/*
 * A wall brick that charges up, then launches itself in one of four directions and kills any
 * player or monster it touches. It builds a 30x30 sprite on a dynamic Box2D box body and registers
 * a custom physics connector that holds the brick on its starting column or row while it moves. A
 * fill overlay fades in at the end of each cycle and, when the fade ends, sets the body's velocity
 * from mDirection. A level loader calls setProperty for each attribute and then endProperty, which
 * starts the cycle, after an optional wait, and rotates the sprite. mX and mY hold the anchor the
 * connector locks to, and teleport moves that anchor.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.modifier.IModifier;

public class HotBrick extends GameObject implements ITeleportable {

	protected Body mBody;
	protected Sprite mSprite;
	protected Sprite mFillSprite;

	protected float mTime;
	protected float mWaittime;
	protected float mVelocity;

	/**
	 * The origin is kept apart from mX/mY so that reset can rebuild the brick at its starting spot
	 * even after teleport has moved the anchor.
	 */
	protected int mOriginX;
	protected int mOriginY;
	/**
	 * Directions 1 to 4 map to rotations 0, 90, 180 and 270 and to the launch cases in
	 * enableGenerator.
	 */
	protected int mDirection;

	protected boolean mDroped;

	public HotBrick(int px, int py) {
		setWall(true);
		
		mX = px;
		mOriginX = px;
		mY = py;
		mOriginY = py;

		// Defaults: a 2-second cycle, no start delay and a launch speed of 12. The speed is stored
		// negated, as setProperty also does.
		mTime = 2f;
		mWaittime = 0;
		mVelocity = -12;
		mDirection = 1;

		create();
	}

	private void create() {
		mX = mOriginX;
		mY = mOriginY;

		// The 30x30 sprite sits one pixel inside its 32-pixel cell, e.g. a brick at 64,96 draws
		// from 65,97.
		mSprite = new Sprite(mX + 1, mY + 1, 30, 30, GameData.getInstance()
				.getTexture().mHot, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		attachChild(mSprite);

		// 무게나 밀도, 운동마찰력등의 계수를 지정 Force등을 만든다.
		FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1, 0, 1);
		// 자(Sprite)에 강체(Body)를 추가한다.
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.DynamicBody,
				objectFixtureDef);
		// The connector updates position but not rotation. It replaces the default update so that
		// one axis stays locked to the anchor.
		GameData.getInstance().getPhysicsWorld()
				.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, false) {
							// Counts the first ten updates of a sideways brick, during which its y
							// is forced onto the anchor row.
							int waitFrame = 0;

							@Override
							public void onUpdate(float pSecondsElapsed) {
								final IShape pAreaShape = this.mShape;
								final Body pBody = this.mBody;

								if (mUpdatePosition) {
									float desiredAngle = 0;

									if (mDirection == 1
											|| mDirection == 3) {
										// The force is twice the weight against gravity, so the
										// net pull is gravity reversed. A brick launched with
										// velocity 12 in direction 3 is pulled back when gravity's
										// y is positive.
										if (mDirection == 3) {
											final float mass = mBody.getMass();
											final float gravityY = GameData.getInstance().getPhysicsWorld().getGravity().y;
											final float fY = mass
													* gravityY * -1;
											mBody.applyForce(new Vector2(0, fY * 2),
													mBody.getWorldCenter(), true);
										}

										// keep the brick on its own column while it moves vertically
										pBody.setTransform((mX + 1 + mShapeHalfBaseWidth) / PIXEL_TO_METER_RATIO_DEFAULT, pBody.getPosition().y, desiredAngle);
										final Vector2 bodyPosition = pBody.getPosition();
										pAreaShape.setPosition(bodyPosition.x * this.mPixelToMeterRatio - this.mShapeHalfBaseWidth, bodyPosition.y * this.mPixelToMeterRatio - this.mShapeHalfBaseHeight);
									} else {
										final float mass = mBody.getMass();
										final float gravityY = GameData.getInstance().getPhysicsWorld().getGravity().y;
										// The y force cancels the weight, and the x force adds a
										// gravity-sized pull sideways. In direction 2 it is -g·m
										// against a launch of +12, so with positive gravity the
										// brick arcs back like a thrown ball.
										final float fY = mass	* gravityY * -1;
										if (mDirection == 2)
											mBody.applyForce(new Vector2(-gravityY * mass, fY),
													mBody.getWorldCenter(), true);
										else
											mBody.applyForce(new Vector2(gravityY * mass, fY),
													mBody.getWorldCenter(), true);

										if (waitFrame < 10) {
											++waitFrame;
											pBody.setTransform(pBody.getPosition().x , (mY+1+mShapeHalfBaseHeight) / PIXEL_TO_METER_RATIO_DEFAULT, desiredAngle);
										} else
											pBody.setTransform(pBody.getPosition().x, pBody.getPosition().y, desiredAngle);
										final Vector2 bodyPosition = pBody.getPosition();
										pAreaShape.setPosition(bodyPosition.x * this.mPixelToMeterRatio - this.mShapeHalfBaseWidth, bodyPosition.y * this.mPixelToMeterRatio - this.mShapeHalfBaseHeight);
										// Zeroing the vertical velocity each frame keeps a
										// sideways brick from drifting off its row.
										mBody.setLinearVelocity(mBody.getLinearVelocity().x, 0);
									}
								}
							}
						});

		// The body points to this brick and the sprite points to the body. collisionStart and the
		// connector lookups in reset and remove depend on this.
		mBody.setUserData(this);
		mSprite.setUserData(mBody);

		mFillSprite = new Sprite(0, 0, 30, 30, GameData.getInstance()
				.getTexture().mHotFill, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		mFillSprite.setAlpha(0);

		mSprite.attachChild(mFillSprite);
	}

	public void enableGenerator() {
		// Each loop keeps the fill hidden for mTime minus half a second, then fades it in over
		// half a second. With the default of 2, that is 1.5 s hidden and a 0.5 s fade.
		mFillSprite
				.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(mTime
								- 0.5f, 0, 0), new AlphaModifier(0.5f, 0, 1,
								new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(
											IModifier<IEntity> pModifier,
											IEntity pItem) {
										// Any direction outside 1 to 4 never launches.
										switch (mDirection) {
										case 1:
											mBody.setLinearVelocity(0, mVelocity);
											break;
										case 2:
											mBody.setLinearVelocity(-mVelocity,	0);
											break;
										case 3:
											mBody.setLinearVelocity(0, -mVelocity);
											break;
										case 4:
											mBody.setLinearVelocity(mVelocity, 0);
											break;
										}
									}
								}))));
	}

	@Override
	public void reset() {
		// The connector is unregistered before the body is destroyed, so its onUpdate never reads
		// a freed body.
		if (mFillSprite != null) {
			mFillSprite.detachSelf();
			if (!mFillSprite.isDisposed())
				mFillSprite.dispose();
			mFillSprite = null;
		}

		if (mSprite != null) {
			PhysicsConnector facePhysicsConnector = GameData.getInstance()
					.getPhysicsWorld().getPhysicsConnectorManager()
					.findPhysicsConnectorByShape(mSprite);
			GameData.getInstance().getPhysicsWorld()
					.unregisterPhysicsConnector(facePhysicsConnector);
		}

		if (mBody != null) {
			GameData.getInstance().getPhysicsWorld().destroyBody(mBody);
			mBody = null;
		}

		if (mSprite != null) {
			mSprite.detachSelf();
			if (!mSprite.isDisposed())
				mSprite.dispose();
		}
		mSprite = null;

		// The brick is rebuilt from mOriginX/mOriginY, which drops any teleported anchor.
		// endProperty reruns with the properties set earlier.
		create();
		endProperty();
	}

	@Override
	public void remove() {
		// The teardown follows the same order as reset, connector then body then sprites, before
		// this entity detaches and disposes itself. Unlike reset, it has no null checks.
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mFillSprite.detachSelf();
		mFillSprite.dispose();
		mFillSprite = null;

		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;

		detachChildren();
		detachSelf();
		dispose();

		super.remove();
	}

	@Override
	public void setProperty(String pName, String pValue) {
		// Unknown names are ignored. A value that does not parse as a number throws
		// NumberFormatException.
		if (pName.equals("speed"))
			mTime = Float.parseFloat(pValue);
		else if (pName.equals("waittime"))
			mWaittime = Float.parseFloat(pValue);
		else if (pName.equals("velocity"))
			mVelocity = -Float.parseFloat(pValue);
		else if (pName.equals("direction"))
			mDirection = Integer.parseInt(pValue);
	}

	@Override
	public void endProperty() {
		if (0 < mWaittime) {
			// A MoveXModifier from the current x to the same x moves nothing. It only times
			// mWaittime seconds before the generator starts.
			registerEntityModifier(new MoveXModifier(mWaittime, getX(),
					getX(), new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							enableGenerator();
						}
					}));
		}
		else {
			enableGenerator();
		}
		
		if (mDirection == 1)
			mSprite.setRotation(0);
		else if (mDirection == 2)
			mSprite.setRotation(90);
		else if (mDirection == 3)
			mSprite.setRotation(180);
		else if (mDirection == 4)
			mSprite.setRotation(270);
	}

	@Override
	public void collisionStart(Contact pContact) {
		float x = pContact.getWorldManifold().getNormal().x;
		float y = pContact.getWorldManifold().getNormal().y;
		// The player is checked on fixture B first, then on A. The monster check runs on its own,
		// so one contact can kill a player and a monster.
		Object pObject1 = pContact.getFixtureB().getBody().getUserData();
		Object pObject2 = pContact.getFixtureA().getBody().getUserData();
		if (pObject1 instanceof Player) {
			collision((Player) pObject1, x, y);
		} else if (pObject2 instanceof Player) {
			collision((Player) pObject2, x, y);
		}

		if (pObject1 instanceof Monster) {
			((Monster) pObject1).die();
		} else if (pObject2 instanceof Monster) {
			((Monster) pObject2).die();
		}
	}

	public void collision(Player pBall, float nx, float ny) {
		// The contact normal is passed in but not used; any touch kills.
		pBall.die(null);
	}

	@Override
	public void teleport(final float px, final float py, final Object pBody) {
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (pBody != null) {
					Body body = (Body) pBody;
					// px,py are taken as the brick's center in pixels. mX = px-16 puts the
					// connector's column back on px: (px-16)+1+15 = px.
					body.setTransform(px / 32f, py / 32f, 0);
					mX = (int)(px - 16);
					mY = (int)(py - 16);
				}
			}
		});
	}
	
	@Override
	public int getObjectX() {
		// The cast applies before integer division, giving the grid cell, e.g. sprite x 97 gives
		// cell 3.
		return (int) mSprite.getX() / 32;
	}

	@Override
	public int getObjectY() {
		return (int) mSprite.getY() / 32;
	}
}
