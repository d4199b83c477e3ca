/*
 * A moving block, built as a kinematic Box2D body, slides one 32-pixel tile away from its start
 * while unpowered and back while powered, with a pair of arrow child sprites shown lit or unlit to
 * match. The constructor builds the body and sprites, setProperty picks the direction and the
 * far-end coordinate, and endProperty registers the per-frame connector that drives the body and
 * sets the user data links. setPower only flips the flag that connector reads each frame. Player
 * contacts arrive through collisionStart and go on to collision, which adjusts the ball's flags
 * and velocity from the contact normal.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class Door extends GameObject implements IPowerAble {
	private Sprite mSprite;
	private Sprite mSpriteOn;
	private Sprite mSpriteOff;
	private Body mBody;
	/**
	 * When unpowered, direction 1 moves along +y, 2 along -x, 3 along -y and 4 along +x; only
	 * setProperty sets it.
	 */
	private int mDirection;
	/**
	 * Far-end tile corner in pixels; setProperty sets it only for the axis of the chosen
	 * direction, and the other one stays 0.
	 */
	private int mEY;
	private int mEX;
	/**
	 * Starting body center in pixels (Box2D meters times 32). It is the fixed home from which both
	 * the powered and the unpowered travel limits are measured.
	 */
	private float mBodyY;
	private float mBodyX;
	private boolean mON;
	/**
	 * Box2D meters per second; at 32 pixels per meter that is 96 pixels per second, so one tile of
	 * travel takes about a third of a second.
	 */
	private final int SPEED = 3;

	public Door(int x, int y) {
		mX = x;
		mY = y;
		setWall(true);
		mSprite = new Sprite(x, y, GameData.getInstance().getTexture().mKinematic, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSpriteOn = new Sprite(8, 0, GameData.getInstance().getTexture().mDoorDirectionOn, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSpriteOff = new Sprite(8, 0, GameData.getInstance().getTexture().mDoorDirectionOff, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		mSpriteOn.setRotationCenterY(16);
		mSpriteOff.setRotationCenterY(16);
		// The door starts powered, so only the lit arrow is visible; onUpdate then sets both
		// alphas every frame.
		mSpriteOff.setAlpha(0);
		mSprite.attachChild(mSpriteOn);
		mSprite.attachChild(mSpriteOff);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.KinematicBody,
				PhysicsFactory.createFixtureDef(0.5f, 0.0f, 0.0f));

		// Read once here, before any movement, so it stays the home position.
		mBodyY = mBody.getWorldCenter().y *32;
		mBodyX = mBody.getWorldCenter().x *32;
		attachChild(mSprite);
		mON = true;
	}

	@Override
	public void remove() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						mSprite);

		// The connector is unregistered before the body is destroyed, so its onUpdate, which reads
		// mBody, has stopped running first.
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mSprite.detachChildren();
		detachChild(mSprite);
		mSprite.dispose();
		detachSelf();
		dispose();
		
		super.remove();
	}

	public void collisionStart(Contact contact) {
		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;
		final Object userDataB = contact.getFixtureB().getBody().getUserData();
		final Object userDataA = contact.getFixtureA().getBody().getUserData();
		// Only one Player is handled per contact, and fixture B is checked before A.
		if (userDataB instanceof Player) {
			collision((Player) userDataB, x, y);
		} else if (userDataA instanceof Player) {
			collision((Player) userDataA, x, y);
		}
	}

	public void collision(Player pBall, final float x, final float y) {
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		GameData.getInstance().getSound().collision();

		// A normal with y exactly 0 and x above 0.8 or below -0.2 counts as a side hit; every
		// other normal goes to the top or bottom branch.
		if (!(y == 0 && (   (0.8 < x)   ||   ( x < -0.2 )    ))) {
			// A positive y leaves the ball's velocity unchanged. Only y at or below -0.5 sets the
			// vertical velocity to minus the jump ability and keeps the current accelerator. A y
			// between -0.5 and 0 changes only the flags set above.
			if ((0f < y)) {

			} else if (y <= (-0.5f)) {
				pBall.setVelocity( pBall.getAccelerator() ,
						(-pBall.getJumpAbility()));
			}
		} else {
			// On a side hit the accelerator becomes half the reflect ability times x: reflect 6
			// with x = 1 gives 3, and with x = -1 gives -3.
			pBall.setAccelerator( (pBall.getReflectAbility() * x) / 2);
		}
	}

	/**
	 * Only the "direction" key is handled, and any value other than "1", "2" or "3" selects
	 * direction 4. Direction 1 keeps the arrows unrotated; the others rotate both arrows by 90,
	 * 180 or 270 degrees and set the far end one tile along that axis.
	 */
	public void setProperty(String pName, String pVaule) {

		if (pName.equals("direction")) {
			if (pVaule.equals("1")) {
				mDirection = 1;
				mEY = mY + 32;
			} else if (pVaule.equals("2")) {
				mSpriteOn.setRotation(90);
				mSpriteOff.setRotation(90);
				mDirection = 2;
				mEX = mX - 32;
			} else if (pVaule.equals("3")) {
				mSpriteOn.setRotation(180);
				mSpriteOff.setRotation(180);
				mDirection = 3;
				mEY = mY - 32;
			} else {
				mSpriteOn.setRotation(270);
				mSpriteOff.setRotation(270);
				mDirection = 4;
				mEX = mX + 32;
			}
		}

	}

	/**
	 * The body's user data is set to this door, the same link DoubleJump and Drop set in their
	 * constructors, and the sprite's user data is set to the body.
	 */
	public void endProperty() {

		GameData
				.getInstance()
				.getPhysicsWorld()
				.registerPhysicsConnector(
						new PhysicsConnector(mSprite, mBody, true, true) {

							@Override
							public void onUpdate(final float pSecondsElapsed) {
								// getWorldCenter is scaled in place here, so pos is treated as a
								// scratch copy in pixels.
								Vector2 pos = mBody.getWorldCenter();
								pos.y = pos.y * 32;
								pos.x = pos.x * 32;

								// Powered: drive the body back toward the home center in mBodyY or
								// mBodyX, stop once it is reached, and snap any overshoot so the
								// body's corner sits exactly on mY or mX.
								if (mON) {
									if (mDirection == 1) {
										if (mBodyY < pos.y) {
											mBody.setLinearVelocity(0, -SPEED);
										} else {
											mBody.setLinearVelocity(0, 0);

											// Subtracting 16, half a tile, turns the body center
											// into its corner. For example mY 64 gives a snapped
											// center of (64+16)/32 = 2.5 m.
											if (mBody.getPosition().y * 32- 16 < mY) {
												mBody.setTransform(mBody.getPosition().x, (mY+ 16) / 32f,0);
											}
										}
									} else if (mDirection == 3) {
										if (mBodyY > pos.y) {
											mBody.setLinearVelocity(0, SPEED);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().y * 32- 16 > mY) {
												mBody.setTransform(mBody.getPosition().x, (mY+ 16) / 32f,0);
											}
										}
									} else if (mDirection == 2) {
										if (mBodyX > pos.x) {
											mBody.setLinearVelocity(SPEED, 0);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().x * 32- 16 > mX) {
												mBody.setTransform((mX+ 16) / 32f, mBody.getPosition().y,0);
											}
										}
									} else {
										if (mBodyX < pos.x) {
											mBody.setLinearVelocity(-SPEED, 0);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().x * 32- 16 < mX) {
												mBody.setTransform((mX+ 16) / 32f, mBody.getPosition().y,0);
											}
										}
									}
									mSpriteOn.setAlpha(1);
									mSpriteOff.setAlpha(0);
								}else{
									// Unpowered: move until the center is 32 pixels past home in
									// the chosen direction, then stop and snap any overshoot to
									// the far-end corner in mEY or mEX.
									if (mDirection == 1) {
										if (mBodyY > pos.y-32) {
											mBody.setLinearVelocity(0, SPEED);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().y * 32- 16 > mEY) {
												mBody.setTransform(mBody.getPosition().x, (mEY+ 16) / 32f,0);
											}
										}
									} else if (mDirection == 3) {
										if (mBodyY < pos.y+32) {
											mBody.setLinearVelocity(0, -SPEED);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().y * 32- 16 < mEY) {
												mBody.setTransform(mBody.getPosition().x, (mEY+ 16) / 32f,0);
											}
										}
									} else if (mDirection == 2) {
										if (mBodyX < pos.x+32) {
											mBody.setLinearVelocity(-SPEED, 0);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().x * 32- 16 < mEX) {
												mBody.setTransform((mEX+ 16) / 32f, mBody.getPosition().y,0);
											}
										}
									} else {
										if (mBodyX > pos.x-32) {
											mBody.setLinearVelocity(SPEED, 0);
										} else {
											mBody.setLinearVelocity(0, 0);

											if (mBody.getPosition().x * 32- 16 > mEX) {
												mBody.setTransform((mEX+ 16) / 32f, mBody.getPosition().y,0);
											}
										}
									}
									mSpriteOn.setAlpha(0);
									mSpriteOff.setAlpha(1);
									
								}
								// Velocities are set before the base update copies the body's
								// position and rotation onto mSprite.
								super.onUpdate(pSecondsElapsed);

							}
						});

		mBody.setUserData(this);
		mSprite.setUserData(mBody);

	}

	@Override
	public void setPower(boolean pPower) {
		mON = pPower;		
	}

	@Override
	public int getObjectX() {
		// Tile column from the sprite's left x, truncated, so x 96 gives 3.
		return (int) ((mSprite.getX()) / 32);
	}

	@Override
	public int getObjectY() {
		return (int) ((mSprite.getY())  / 32);
	}
	
}
