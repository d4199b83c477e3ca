/*
 * A walking enemy: a dynamic Box2D box whose sprite is moved by a physics connector that also
 * steers the body on every physics update. Each update casts a short ray below the body and looks
 * up grid cells through mCallBack to find ledges and walls ahead, then sets a horizontal speed
 * whose sign turns the monster around. A player contact with a strongly vertical normal kills the
 * monster with a fading particle effect, and any other player contact kills the player. mCallBack
 * is read without a null check in the update, so setCallBack is expected before the monster first
 * stands on ground. reset rebuilds sprite and body through create, and remove tears them down
 * through destoy.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.data.GameData;
import com.syvivel.util.EntityUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Monster extends GameObject implements ITeleportable {
	/**
	 * Drawn sprite, positioned by the physics connector; destoy sets it to null.
	 */
	protected Sprite mBodySprite;
	/**
	 * Box2D body; null after destoy, or after the queued task in effect has run.
	 */
	protected Body mBody;
	/**
	 * Signed horizontal body velocity in physics units; positive walks right, negative walks left.
	 */
	private float mSpeed;
	protected Rectangle mRect;
	/**
	 * Set once the monster is killed or torn down, so later contacts in collisionPlayer and
	 * collisionOther are ignored.
	 */
	private boolean mDestroied;
	/**
	 * Item carried by the monster; effect moves it to the monster's place when the monster dies.
	 */
	private GameObject mHasItem;
	private Sprite mHasItemSprite;

	/**
	 * True from a setPosition call until its queued transform runs; while true, the connector
	 * neither steers nor moves the sprite.
	 */
	private boolean mIsTeleporting;

	/**
	 * Configured speed, which create copies back into mSpeed so a reset undoes direction flips
	 * made during play.
	 */
	private float mOriginSpeed;

	public Monster(final int pX, final int pY) {
		setWall(true);
		mX = pX;
		mY = pY;

		mSpeed = 3;
		mOriginSpeed = 3;
		create();
	}

	private void create() {
		// Density 1, elasticity 0, friction 0, not a sensor. MONSTER is left out of the mask, so
		// two monsters never collide with each other.
		final FixtureDef lFixtureDef = PhysicsFactory.createFixtureDef(1, 0, 0, false, PhysicsFilter.MONSTER,
				(short) (PhysicsFilter.NORMAL | PhysicsFilter.PLYAER_SENSOR | PhysicsFilter.PLAYER | PhysicsFilter.PLAYER_WALL
						| PhysicsFilter.MISSILE_RED | PhysicsFilter.MISSILE_BLUE),
				(short) 0);
		// The 30x30 sprite is drawn 2 px lower, so its bottom edge (mY + 2 + 30) lines up with the
		// bottom of its 32 px cell.
		mBodySprite = new Sprite(mX, mY + 2, 30, 30, GameData.getInstance().getTexture().mNormalMonster, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		// Only gives createBoxBody the size and position of the box.
		mRect = new Rectangle(mX, mY + 2, 30, 30, GameData.getInstance().getEngine().getVertexBufferObjectManager());

		attachChild(mBodySprite);

		mSpeed = mOriginSpeed;
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.DynamicBody, lFixtureDef);
		// Arguments true and false make the sprite follow the body's position but not its
		// rotation.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mBodySprite, mBody, true, false) {

			int zeroCount = 0;
			boolean isOnTheLaserWall;
			// Assumed true on each update until the ray hits a fixture or the grid check finds
			// floor ahead.
			boolean isDropDown;
			// Whether the last step set a horizontal speed; false at spawn and while falling.
			boolean isWalking;

			@Override
			public void onUpdate(final float pSecondsElapsed) {
				if (!mIsTeleporting) {
					isOnTheLaserWall = false;
					isDropDown = true;
					// Current vertical velocity; clamped below so the monster never moves upward.
					float gravityY = mBody.getLinearVelocity().y;
					// Probe just below the monster to see whether it stands on something
					GameData.getInstance().getPhysicsWorld().rayCast(new RayCastCallback() {
						float distance = 1000;

						@Override
						public float reportRayFixture(Fixture pFixture, Vector2 pPoint, Vector2 pNormal, float pFraction) {
							// Assumes every body hit carries a GameObject as its user data.
							GameObject lObject = (GameObject) pFixture.getBody().getUserData();
							if (lObject instanceof LaserWall) {
								isOnTheLaserWall = true;
							}
							isDropDown = false;
							// Returning 1 keeps the ray at full length, so every fixture along it
							// is reported.
							return 1;
						}
					}, new Vector2((mBodySprite.getX() + mBodySprite.getWidth() / 2) / 32, (mBodySprite.getY() + mBodySprite.getHeight()) / 32), new Vector2(
							(mBodySprite.getX() + mBodySprite.getWidth() / 2) / 32, (mBodySprite.getY() + mBodySprite.getHeight() + 20) / 32));

					{
						GameObject lObject;
						boolean isFalled = false;
						boolean isWallCrashing = false;

						// Steering runs only when vertical speed rounds to 0 (|vy| < 0.5) and the
						// monster is not standing on a LaserWall.
						if (!isOnTheLaserWall && Math.round(mBody.getLinearVelocity().y) == 0) {

							if (0 < mSpeed) {

								// Cell to the right of the sprite's left column; for x = 70 the
								// sprite is in column 2 and column 3 is checked.
								lObject = mCallBack.getObject((int) (mBodySprite.getX() / 32) + 1, (int) (mBodySprite.getY() / 32));
								// A cell blocks only if it is a wall that is not a Monster or a
								// teleport entrance; otherwise the cell below it is checked for
								// floor.
								if (lObject == null || !lObject.isWall() || lObject instanceof Monster || lObject instanceof TeleportIn || lObject instanceof TeleportInFast) {
									lObject = mCallBack.getObject((int) (mBodySprite.getX() / 32) + 1, (int) (mBodySprite.getY() / 32) + 1);
									// No floor ahead, or the sprite touching the camera's right
									// edge, counts as a ledge and turns the monster left.
									if (lObject == null || (mBodySprite.getX() + mBodySprite.getWidth() >= BounceBallConstants.CAMERA_WIDTH)) {
										isFalled = true;
										mSpeed = -Math.abs(mSpeed);
									} else {
										// Floor ahead lets the monster walk on even when the ray
										// found nothing below it.
										if (lObject != null && 0 < mSpeed) {
											gravityY = 0;
											isDropDown = false;

										}
									}
								} else {
									isWallCrashing = true;
									mSpeed = -Math.abs(mSpeed);
								}
							} else {
								// Reached when mSpeed is zero or negative; checks the sprite's own
								// left column.
								lObject = mCallBack.getObject((int) (mBodySprite.getX() / 32), (int) (mBodySprite.getY() / 32));
								if (lObject == null || !lObject.isWall() || lObject instanceof Monster || lObject instanceof TeleportIn || lObject instanceof TeleportInFast) {
									lObject = mCallBack.getObject((int) (mBodySprite.getX() / 32), (int) (mBodySprite.getY() / 32) + 1);
									// No floor ahead, or the left edge at x <= 0, turns the
									// monster right.
									if (lObject == null || (mBodySprite.getX() <= 0)) {
										isFalled = true;
										mSpeed = Math.abs(mSpeed);
									} else {
										if (lObject != null && mSpeed < 0) {
											gravityY = 0;
											isDropDown = false;
										}
									}
								} else {
									isWallCrashing = true;
									mSpeed = Math.abs(mSpeed);
								}
							}
						}

						// Horizontal speed rounding to 0 after a walking step, with no ledge or wall
						// found, means something is blocking the body, so the direction flips.
						if (isWalking && Math.round(mBody.getLinearVelocity().x) == 0 && !isFalled && !isWallCrashing) {
							mSpeed = mSpeed * -1;
						}

						if (gravityY < 0) {
							gravityY = 0;
						}

						// Horizontal speed is zero while nothing is underneath, so a falling
						// monster drops straight down.
						mBody.setLinearVelocity(mSpeed * (isDropDown ? 0 : 1), gravityY);
						isWalking = !isDropDown;

						// Copies the body's position into the sprite, in pixels.
						super.onUpdate(pSecondsElapsed);
					}
				}
			};
		});
		// Lets collisionStart and the ray callback map a body back to this Monster.
		mBody.setUserData(this);
		mRect.setUserData(mBody);
		mDestroied = false;
		// Restores the wall flag that destoy clears, because reset rebuilds the monster through
		// create.
		setWall(true);
	}

	@Override
	public void reset() {
		// Removes the old connector and body before create builds new ones, so the old body does
		// not stay in the world.
		if (mBodySprite != null) {
			final PhysicsConnector facePhysicsConnector = GameData.getInstance().getPhysicsWorld().getPhysicsConnectorManager()
					.findPhysicsConnectorByShape(mBodySprite);
			GameData.getInstance().getPhysicsWorld().unregisterPhysicsConnector(facePhysicsConnector);
		}

		if (mBody != null) {
			GameData.getInstance().getPhysicsWorld().destroyBody(mBody);
			mBody = null;
		}

		if (mRect != null)
			mRect.detachSelf();
		mRect = null;
		if (mBodySprite != null) {
			mBodySprite.detachSelf();
			if (!mBodySprite.isDisposed())
				mBodySprite.dispose();
		}

		if (mHasItemSprite != null) {
			mHasItemSprite.detachSelf();
			mHasItemSprite.dispose();
			mHasItemSprite = null;
		}
		mHasItem = null;
		create();
	};

	@Override
	public void remove() {
		// Frees the physics objects first, then detaches and disposes this entity.
		destoy();
		detachChildren();
		detachSelf();
		dispose();
		mCallBack = null;
		super.remove();
	}

	private void destoy() {
		// Marks the monster dead and clears its wall flag, so grid lookups stop treating it as a
		// wall.
		if (GameData.getInstance() != null) {
			mDestroied = true;
			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			if (mBodySprite != null) {
				final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mBodySprite);
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}

			if (mBody != null) {
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}

			if (mRect != null)
				mRect.detachSelf();
			mRect = null;
			if (mBodySprite != null) {
				mBodySprite.detachSelf();
				if (!mBodySprite.isDisposed())
					mBodySprite.dispose();
			}

			if (mHasItemSprite != null) {
				mHasItemSprite.detachSelf();
				mHasItemSprite.dispose();
				mHasItemSprite = null;
			}
			mHasItem = null;
			setWall(false);
			mBodySprite = null;
		}
	}

	public void die() {
		// Plays the death effect, whose queued task removes the body, but neither sets mDestroied
		// nor calls destoy.
		effect(new IDefaultListener() {
			@Override
			public void started() {
			}

			@Override
			public void finishied() {
			}
		});
	};

	@Override
	// Collision Start
	public void collisionStart(final Contact pContact) {
		final float lAngle = pContact.getWorldManifold().getNormal().x;
		final float lAngleY = pContact.getWorldManifold().getNormal().y;
		// Fixture B's body is checked first; if neither body is a Player, the other body's user
		// data is cast to GameObject.
		final Object lUserdata1 = pContact.getFixtureB().getBody().getUserData();
		final Object lUserdata2 = pContact.getFixtureA().getBody().getUserData();

		if (lUserdata1 instanceof Player) {
			collisionPlayer((Player) lUserdata1, lAngle, lAngleY);
		} else if (lUserdata2 instanceof Player) {
			collisionPlayer((Player) lUserdata2, lAngle, lAngleY);
		} else if (lUserdata1 == this) {
			collisionOther((GameObject) lUserdata2, lAngle, lAngleY);
		} else {
			collisionOther((GameObject) lUserdata1, lAngle, lAngleY);
		}
	}

	public void collisionPlayer(final Player pBall, final float pAngle, final float pAngleY) {
		if (!mDestroied) {
			pBall.setGravity(true);
			pBall.setFlying(false);
			GameData.getInstance().getSound().collision();
			// Both signs are treated as a stomp because the manifold normal's direction depends on
			// which fixture is A; here negative y points up.
			if ((pAngleY < -0.5f)) {
				// Set first so contacts that arrive during the fade are ignored.
				mDestroied = true;
				pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
				mBodySprite.setAlpha(0);
				effect(new IDefaultListener() {
					@Override
					public void started() {
					}

					@Override
					public void finishied() {
						// Full teardown happens only after the fade timer ends.
						destoy();
					}
				});
				// Cleared at once so grid lookups stop blocking on this cell during the fade.
				setWall(false);
			} else if (0.7f < pAngleY) {
				mDestroied = true;
				pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
				mBodySprite.setAlpha(0);
				effect(new IDefaultListener() {
					@Override
					public void started() {
					}

					@Override
					public void finishied() {
						destoy();
					}
				});
				setWall(false);
			} else {
				// A contact with normal y between -0.5 and 0.7 is a side hit and kills the player.
				pBall.die(new IDefaultListener() {
					@Override
					public void started() {
					}

					@Override
					public void finishied() {
					}
				});
			}
		}
	}

	public void collisionOther(final GameObject pOther, final float pAngle, final float pAngleY) {
		if (!mDestroied && pOther.isWall()) {
			// Only a purely horizontal normal (y exactly 0) sets the direction: x > 0.8 walks
			// right, x < -0.2 walks left.
			if (pAngleY == 0 && 0.8f < pAngle) {
				mSpeed = Math.abs(mSpeed);
			} else if (pAngleY == 0 && -0.2f > pAngle) {
				mSpeed = Math.abs(mSpeed) * -1;
			}
		}
	}

	/**
	 * Hides the item icon, places any carried item after 0.075 s, and spawns pooled particles. A
	 * 0.5 s fade timer then cleans up and calls pListener.finishied.
	 */
	public void effect(final IDefaultListener pListener) {
		final Entity effectEntity = new Entity();
		attachChild(effectEntity);
		if (mHasItemSprite != null) {
			mHasItemSprite.setVisible(false);
		}
		if (mHasItem != null && mBodySprite != null) {
			mBodySprite.registerEntityModifier(new DelayModifier(0.075f, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
					// Offsets 16 and 15 put the item near the centre of the 30 px sprite.
					mHasItem.setObjectPosition(mBodySprite.getX() + 16, mBodySprite.getY() + 15);
				}
			}));
		}

		// Fading from alpha 0 to 0 keeps the sprite hidden and acts only as a 0.5 s timer.
		mBodySprite.registerEntityModifier(new AlphaModifier(0.5f, 0, 0, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				// Cleanup runs on the update thread, outside the modifier callback.
				GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < effectEntity.getChildCount(); i++) {
							// Assumes every child of effectEntity is a pooled Sprite.
							final Sprite pSprite = (Sprite) effectEntity.getChildByIndex(i);
							GameObjectPool.recycleWeak(pSprite);
						}
						effectEntity.detachChildren();
						effectEntity.detachSelf();
						effectEntity.dispose();

						if (mHasItemSprite != null) {
							mHasItemSprite.detachSelf();
							mHasItemSprite.dispose();
							mHasItemSprite = null;
						}
						pListener.finishied();
					};
				});
			}

		}));
		// Four particles per level; level 0 gives none and level 2 gives 8.
		final int effectLevel = GameData.getInstance().getOption().getStarEffect();
		for (int i = 0; i < effectLevel * 4; i++) {
			final float scale = MathUtils.random(0.15f, 0.45f);
			final Sprite sprite = GameObjectPool.obtainWeak();
			sprite.setPosition(mBodySprite.getX() + mBodySprite.getWidth() / 2, mBodySprite.getY() + mBodySprite.getHeight() / 2);
			sprite.setScale(scale);
			effectEntity.attachChild(sprite);
			sprite.setAlpha(0.5f);
			sprite.setColor(MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));

			int x;
			int y;
			// Each particle flies to a random point within 70 px of the sprite's top-left corner.
			x = MathUtils.random((int) mBodySprite.getX() - 70, (int) mBodySprite.getX() + 70);
			y = MathUtils.random((int) mBodySprite.getY() - 70, (int) mBodySprite.getY() + 70);

			sprite.registerEntityModifier(new MoveModifier(MathUtils.random(0.3f, 0.5f), sprite.getX(), x, sprite.getY(), y, EntityUtil
					.getFinishedAlphaZero()));
			sprite.registerEntityModifier(EntityUtil.getRotationModifier());
		}

		// The body is destroyed on the update thread because Box2D bodies cannot be destroyed
		// during a world step, and collisionStart runs inside one.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

				if (mBodySprite != null) {
					// The connector is unregistered first so it never reads a destroyed body.
					final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mBodySprite);
					pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
				}

				if (mBody != null) {
					pPhysicsWorld.destroyBody(mBody);
					mBody = null;
				}
			};
		});
	}

	@Override
	public void setProperty(final String pName, final String pVaule) {
		// Only "speed" is recognised; a non-integer value makes parseInt throw
		// NumberFormatException.
		if (pName.equals("speed")) {
			mOriginSpeed = mSpeed = Integer.parseInt(pVaule);
		}
	}

	/**
	 * Grid lookup that onUpdate uses to find cells ahead of and below the monster.
	 */
	private ITeleportBrick mCallBack;

	public void setCallBack(final ITeleportBrick pCallBack) {
		mCallBack = pCallBack;
	};

	@Override
	public void teleport(final float ex, final float ey, final Object pBody) {
		setPosition(ex, ey);
	}

	@Override
	public void setPosition(final float x, final float y) {
		// Steering stops until the move is applied. If the body is already gone, the flag stays
		// true.
		mIsTeleporting = true;
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (mBody != null) {
					// Pixels are divided by 32 and rotation is reset to 0.
					mBody.setTransform(x / 32, y / 32, 0);
					mIsTeleporting = false;
				}
			}
		});
	}

	public boolean setHasItem(final GameObject pItem, final ITextureRegion pTexutre) {
		// Only one item is carried; a second call returns false. The 18 px icon at (6, 6) is
		// centred in the 30 px sprite.
		if (mHasItem == null) {
			mHasItem = pItem;
			mHasItemSprite = new Sprite(6, 6, 18, 18, pTexutre, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			mBodySprite.attachChild(mHasItemSprite);
			return true;
		}
		return false;
	}

	// Box with slightly inset sides and bevelled bottom corners
	private static Body createMonsterHexagonBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {
		// Half-sizes in physics units: a 30 px sprite gives 0.46875. The insets 0.03125, 0.078125
		// and 0.2578125 are 1, 2.5 and 8.25 px.
		final float widthHalf = pAreaShape.getWidthScaled() * 0.5f / 32;
		final float heightHalf = pAreaShape.getHeightScaled() * 0.5f / 32;

		final float left = -widthHalf;
		final float right = widthHalf;
		final float top = -heightHalf;
		final float bottom = heightHalf;

		final float offsetLeft = left + 0.03125f;
		final float offsetRight = right - 0.03125f;
		final float offsetBottom = bottom - 0.2578125f;
		final float offsetTop = top + 0.2578125f;

		final Vector2[] vertices = {

		new Vector2(offsetLeft, top), // Top left
				new Vector2(offsetRight, top), // Top right
				new Vector2(offsetRight, offsetBottom), // Right side, lower end
				new Vector2(right - 0.078125f, bottom), // Bottom right
				new Vector2(left + 0.078125f, bottom), // Bottom left
				new Vector2(offsetLeft, offsetBottom) // Left side, lower end
		};
		return PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, pBodyType, pFixtureDef);
	}

	@Override
	public int getObjectX() {
		// Grid column of the sprite's centre, or -1 once destoy has cleared the sprite; x = 70
		// gives (70 + 15) / 32 = 2.
		return (mBodySprite != null) ? (int) ((mBodySprite.getX() + mBodySprite.getWidth() / 2) / 32) : -1;
	}

	@Override
	public int getObjectY() {
		return (mBodySprite != null) ? (int) ((mBodySprite.getY() + mBodySprite.getHeight() / 2) / 32) : -1;
	}

}
