/*
 * Moving platform of mSize tiles that travels along one axis at constant speed and turns around
 * when its leading edge reaches a wall or ElipsePoint in the level grid. Properties set speed,
 * length, axis and starting direction. endProperty() then builds the kinematic body, its tile
 * sprites and a physics connector whose per-frame update does the steering. setCallBack() must
 * supply the grid lookup before that update runs while powered. setPower() stops the platform and
 * later restores its saved velocity, and collision() bounces the player off it.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class Kinematic extends MergeColliderObject implements IPowerAble, ITeleportable {

	private Rectangle mRect;
	private Body mBody;
	private boolean mModeHorizon;
	private float mSpeed;
	private int mSize;
	private boolean mON;
	private boolean mReverse;
	private ITeleportBrick mCallBack;
	/**
	 * Pixel copies of the start corner, used to place the rectangle and by reset().
	 */
	private float mX;
	private float mY;
	/**
	 * Set by the per-frame update when the leading edge meets an obstacle and cleared in the same
	 * frame once the velocity flips.
	 */
	private boolean mArrowChange;
	/**
	 * Velocity restored when power returns; obtained from Vector2Pool in endProperty() and
	 * overwritten by setPower(false).
	 */
	private Vector2 mTempVelocity;

	public Kinematic(int ex, int ey) {
		super(ex, ey);

		mX = ex;
		mY = ey;

		// Defaults are horizontal, 3 m/s, one tile, powered and not reversed; setProperty() may
		// override them before endProperty().
		mModeHorizon = true;
		mSpeed = 3.0f;
		mSize = 1;
		mON = true;
		mReverse = false;
	}

	@Override
	public void reset() {
		// Only the position is recentered; the body's current velocity and direction are kept.
		// E.g. mX 64 with three tiles gives x = (64 + 48) / 32 = 3.5.
		mArrowChange = false;
		mReverse = false;
		if (mModeHorizon) {
			// Platforms are centered on their full width or height. Pixels become meters at 32 px
			// per meter, plus half a tile across.
			mBody.setTransform((mX + mRect.getWidth() / 2) / 32.0f, mY / 32.0f + 0.5f, 0.0f);
		} else {
			mBody.setTransform(mX / 32.0f + 0.5f, (mY + mRect.getHeight() / 2) / 32.0f, 0.0f);
		}

	}

	@Override
	public void remove() {

		// The connector is unregistered before the body is destroyed, and the tile sprites leave
		// with the rectangle's children before it is disposed.
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mRect.detachChildren();
		detachChild(mRect);
		mRect.dispose();

		detachSelf();
		dispose();

		mCallBack = null;
		
		super.remove();
	}

	@Override
	public void collisionStart(Contact contact) {

		final WorldManifold worldManifold = contact.getWorldManifold();
		final float collisionX = worldManifold.getNormal().x;
		final float collisionY = worldManifold.getNormal().y;

		final Object obj1 = contact.getFixtureB().getBody().getUserData();
		final Object obj2 = contact.getFixtureA().getBody().getUserData();

		if (obj1 instanceof Player) {
			collision((Player) obj1, collisionX, collisionY);
		} else if (obj2 instanceof Player) {
			collision((Player) obj2, collisionX, collisionY);
		}

	}

	public void collision(final Player pBall, float collisionX, float collisionY) {

		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		GameData.getInstance().getSound().collision();

		// Side hit: a horizontal normal with x above 0.8 or below -0.2 pushes the player by half
		// its reflect ability. Otherwise a normal y of zero or less gives a jump at full jump
		// ability, and a positive y only plays the sound.
		if ((collisionY == 0 && (0.8 < collisionX || collisionX < -0.2))) {

			pBall.setAccelerator((pBall.getReflectAbility() * collisionX) / 2.0f);
		} else if (!(0 < collisionY)) {
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		// Float.parseFloat and Integer.parseInt throw on malformed values; direction and reverse
		// accept only the exact strings vertical and true, and anything else keeps the default.
		if (pName.equals("speed")) {
			mSpeed = Float.parseFloat(pVaule);
		} else if (pName.equals("size")) {
			mSize = Integer.parseInt(pVaule);
		} else if (pName.equals("direction")) {
			if (pVaule.equals("vertical"))
				mModeHorizon = false;
		} else if (pName.equals("reverse")) {
			if (pVaule.equals("true"))
				mReverse = true;
		}
	}

	@Override
	public void endProperty() {

		if (mModeHorizon) {

			// The rectangle spans mSize tiles along the travel axis, e.g. size 3 gives 96 by 32
			// px, and the body starts at mSpeed, negated when reversed.
			mRect = new Rectangle(mX, mY, mSize * 32, 32.0f, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.KinematicBody, PhysicsFactory.createFixtureDef(0.5f, 0.0f, 0.0f));
			mBody.setLinearVelocity(mReverse ? -mSpeed : mSpeed, 0.0f);
			mTempVelocity = Vector2Pool.obtain(mReverse ? -mSpeed : mSpeed, 0.0f);
		} else {

			mRect = new Rectangle(mX, mY, 32.0f, mSize * 32, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.KinematicBody, PhysicsFactory.createFixtureDef(0.5f, 0.0f, 0.0f));
			mBody.setLinearVelocity(0.0f, mReverse ? -mSpeed : mSpeed);
			mTempVelocity = Vector2Pool.obtain(0.0f, mReverse ? -mSpeed : mSpeed);
		}

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true) {
			@Override
			public void onUpdate(float pSecondsElapsed) {

				// Each frame the speed is forced back to mSpeed and only the sign is kept, so
				// contacts cannot slow the platform.
				if (mON) {
					final Vector2 velocity = mBody.getLinearVelocity();
					final Vector2 worldCenter = mBody.getWorldCenter();

					worldCenter.x *= 32.0f;
					worldCenter.y *= 32.0f;

					if (mModeHorizon) {
						if (velocity.x < 0) {
							velocity.x = -1 * mSpeed;

							// Probes the grid cell under the leading edge: the rectangle's corner
							// when moving toward negative x, its far edge when moving positive,
							// e.g. x 96 and width 64 moving positive checks column 5. The
							// platform's own cell is ignored.
							GameObject pGameObject = mCallBack.getObject((int) (mRect.getX() / 32.0f), (int) (mRect.getY() / 32.0f));
							if (pGameObject != null) {
								if (pGameObject.isWall() || pGameObject instanceof ElipsePoint) {
									if (pGameObject != Kinematic.this) {
										mArrowChange = true;
									}
								}
							}
						} else {
							velocity.x = mSpeed;

							GameObject pGameObject = mCallBack.getObject((int) ((mRect.getX() + mRect.getWidth()) / 32.0f), (int) (mRect.getY() / 32.0f));
							if (pGameObject != null) {

								if (pGameObject.isWall() || pGameObject instanceof ElipsePoint) {
									if (pGameObject != Kinematic.this) {
										mArrowChange = true;
									}
								}

							}
						}
					} else {

						if (velocity.y < 0) {
							velocity.y = -1 * mSpeed;

							// Vertical mode probes the same way along y: the corner cell when
							// moving negative, the cell past the rectangle's height when positive.
							GameObject pGameObject = mCallBack.getObject((int) (mRect.getX() / 32.0f), (int) (mRect.getY() / 32.0f));
							if (pGameObject != null) {
								if (pGameObject.isWall() || pGameObject instanceof ElipsePoint) {
									if (pGameObject != Kinematic.this) {
										mArrowChange = true;
									}
								}
							}
						} else {
							velocity.y = mSpeed;

							GameObject pGameObject = mCallBack.getObject((int) (mRect.getX() / 32.0f), (int) ((mRect.getY() + mRect.getHeight()) / 32.0f));
							if (pGameObject != null) {

								if (pGameObject.isWall() || pGameObject instanceof ElipsePoint) {
									if (pGameObject != Kinematic.this) {
										mArrowChange = true;
									}
								}

							}
						}
					}

					// At most one flip per frame, no matter which probe hit.
					if (mArrowChange) {
						mArrowChange = false;
						velocity.x *= -1.0f;
						velocity.y *= -1.0f;
					}

					mBody.setLinearVelocity(velocity);
				} else {
					// Held still on every frame while unpowered.
					mBody.setLinearVelocity(0.0f, 0.0f);
				}

				// super.onUpdate then copies the body's position to the rectangle.
				super.onUpdate(pSecondsElapsed);
			}
		});

		attachChild(mRect);

		// User data lets contact handlers identify this platform.
		mBody.setUserData(this);
		mRect.setUserData(mBody);

		mRect.setAlpha(0);

		// One tile sprite per unit of size along the axis, as children of the invisible rectangle
		// so they move with the body.
		for (int i = 0; i < mSize; i++) {
			if (mModeHorizon) {
				Sprite brick = new Sprite(i * 32, 0, GameData.getInstance().getTexture().mKinematic, GameData.getInstance().getEngine().getVertexBufferObjectManager());
				mRect.attachChild(brick);
			} else {
				Sprite brick = new Sprite(0, i * 32, GameData.getInstance().getTexture().mKinematic, GameData.getInstance().getEngine().getVertexBufferObjectManager());
				mRect.attachChild(brick);
			}
		}
	}

	@Override
	public void setPower(boolean flag) {
		// Switching off saves the current velocity before the next update zeroes it; switching on
		// restores it, so the platform resumes in the direction it had.
		mON = flag;
		if (flag)
			mBody.setLinearVelocity(mTempVelocity);
		else
			mTempVelocity.set(mBody.getLinearVelocity());
	}

	/**
	 * Grid lookup for the per-frame update, which calls it without a null check, so it must be set
	 * before the powered platform's first update.
	 */
	public void setCallBack(ITeleportBrick pCallBack) {
		mCallBack = pCallBack;
	}

	@Override
	public void teleport(float ex, float ey, Object pBody) {

	}

	@Override
	public int getObjectX() {
		return super.getObjectX();
	}

	@Override
	public int getObjectY() {
		return super.getObjectY();
	}

}
