/*
 * Collectible star tile with a sensor box that switches between two looks: the base sprite while
 * not eatable, and a star overlay while eatable. endProperty() builds the sprite, body and overlay
 * through create(), so properties are applied first. Contacts go from collisionStart() into eat().
 * A player able to eat stars consumes it, which plays a particle effect and defers body teardown
 * to the update thread. A monster only takes the star as an item and hides it. reset() and
 * setObjectPosition() bring an eaten star back, and reset() rebuilds it in full if the body was
 * already torn down.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;
import com.syvivel.util.EntityUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class ImStar extends GameObject implements IEatenable {

	public static int TILE_ID = 78;
	protected Body mBody;
	protected Sprite mSprite;
	protected Sprite mSpriteStar;
	/**
	 * Side length in pixels; create() scales the pooled sprite by mSize / 32, so a size of 16
	 * draws it at half scale.
	 */
	private float mSize;
	/**
	 * Set once the body is being torn down, by destory() or by a player eating the star; create()
	 * clears it, which lets reset() tell a torn-down star from one that is only hidden.
	 */
	private boolean mDestroid;

	/**
	 * mAte is true while anyone has eaten the star, mAteMonster only while a monster holds it;
	 * eat() ignores the star while mAte is set, and setEatable() still accepts changes in the
	 * monster case.
	 */
	private boolean mAte;
	private boolean mAteMonster;
	/**
	 * Only while true can the star be eaten, and only then does reset() do anything.
	 */
	private boolean mEatable;

	/**
	 * Stores position and size only; nothing is built until create() runs from endProperty().
	 */
	public ImStar(int ex, int ey, int esize, int height) {

		mX = ex;
		mY = ey;
		mSize = esize;
		setWall(false);
	}

	public void create() {
		// Sensor fixture: contacts reach collisionStart() but the star does not push bodies, and
		// the mask of -1 lets it meet every category.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0, 0.2f, true, PhysicsFilter.PLYAER_SENSOR, (short) -1, (short) 0);

		mSprite = GameObjectPool.obtainImStar();

		mSprite.setPosition(mX, mY);
		mSprite.setScale(mSize / 32f);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, wallFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));

		// Body user data lets contact handlers identify this star; the sprite in turn holds its
		// body.
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		attachChild(mSprite);

		// The overlay is a child of the base sprite, so it moves with it, and it starts hidden
		// until setEatable(true) swaps the alphas.
		mSpriteStar = GameObjectPool.obtainStar();
		mSpriteStar.setPosition(0, 0);
		mSpriteStar.setAlpha(0);
		mSprite.attachChild(mSpriteStar);

		// Fresh flags on every build are what let reset() restore a torn-down star simply by
		// calling create().
		mDestroid = false;
		mAte = false;
		mEatable = false;
		mAteMonster = false;
	}

	@Override
	public void remove() {
		// Physics and pooled sprites go first, then this entity leaves the scene and is disposed
		// before the parent's remove().
		destory();
		detachSelf();
		dispose();
		super.remove();
	}

	private void destory() {
		// Does nothing without a GameData instance; otherwise the connector is unregistered before
		// the body is destroyed so no later update reads a destroyed body.
		if (GameData.getInstance() != null) {
			mDestroid = true;
			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			if (mSprite != null) {
				final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}
			if (mBody != null) {
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}

			// Both pooled sprites are recycled and nulled, so a second call skips this block and
			// the body block.
			if (mSprite != null) {
				mSprite.detachChildren();

				GameObjectPool.recycleStar(mSpriteStar);
				mSpriteStar = null;

				mSprite.detachSelf();
				GameObjectPool.recycleImStar(mSprite);
				mSprite = null;
			}
		}
	}

	@Override
	public void reset() {

		if (mEatable) {
			// Torn down by a player: body and sprites are rebuilt from scratch through create(),
			// which clears every flag.
			if (mDestroid) {
				final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
				if (mSprite != null) {
					final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
					pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
				}
				if (mBody != null) {
					pPhysicsWorld.destroyBody(mBody);
					mBody = null;
				}

				if (mSprite != null) {
					// As in destory(), the star overlay comes off and goes back to its pool first.
					mSprite.detachChildren();
					GameObjectPool.recycleStar(mSpriteStar);
					mSpriteStar = null;

					mSprite.detachSelf();
					GameObjectPool.recycleImStar(mSprite);
					mSprite = null;
				}
				create();
			} else {

				// In this branch mAte can only have been set by a monster, which setEatable()
				// accepts; with mAteMonster still true it changes the flag but leaves the alphas
				// to the lines below. The +16 centers the body on the tile in meters, e.g. mX 64
				// gives 2.5.
				setEatable(false);
				mBody.setTransform((mX + 16) / 32.0f, (mY + 16) / 32.0f, 0.0f);
				mAte = false;
				mSprite.setAlpha(1.0f);
				mAteMonster = false;
			}
		}
	}

	@Override
	public void collisionStart(Contact contact) {

		final WorldManifold worldManifold = contact.getWorldManifold();
		final float collisionX = worldManifold.getNormal().x;
		final float collisionY = worldManifold.getNormal().y;

		// Fixture B is checked before A; a contact holding both a player and a monster handles
		// each of them.
		final Object obj1 = contact.getFixtureB().getBody().getUserData();
		final Object obj2 = contact.getFixtureA().getBody().getUserData();

		if (obj1 instanceof Player) {
			collision((Player) obj1, collisionX, collisionY);
		} else if (obj2 instanceof Player) {
			collision((Player) obj2, collisionX, collisionY);
		}

		// Monsters skip collision() and go to eat() directly.
		if (obj1 instanceof Monster) {
			eat((Monster) obj1);
		} else if (obj2 instanceof Monster) {
			eat((Monster) obj2);
		}

	}

	public void collision(final GameObject obj, float collisionX, float collisionY) {
		eat(obj);
	}

	@Override
	public void eat(final GameObject obj) {
		// All three guards must pass: eatable, not already eaten, not torn down.
		if (mEatable) {
			if (mAte == false && mDestroid == false) {

				if (obj instanceof Player) {
					final Player player = (Player) obj;

					if (player.isEnableEatStar()) {
						// Marked torn down at once so another contact before the deferred
						// destory() cannot eat it again.
						mDestroid = true;
						GameData.getInstance().getSound().star();
						mAte = true;
						mSprite.setAlpha(0.0f);
						mSpriteStar.setAlpha(0.0f);
						player.eatStarStart();
						effect(mSprite.getX(), mSprite.getY(), new IDefaultListener() {

							@Override
							public void started() {
							}

							@Override
							public void finishied() {
								player.eatStarEnd();
							}
						});

						// The body is destroyed on the update thread rather than inside the
						// contact callback, since Box2D does not allow destroying bodies while the
						// world is stepping.
						GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								// A reset in between has rebuilt the star, which stays.
								if (mDestroid) {
									destory();
								}
							}

						});

					}
				} else if (obj instanceof Monster) {

					final Monster monster = (Monster) obj;
					// The monster takes the star only if setHasItem() accepts it and gets the
					// overlay's texture; the star stays built and hidden with mDestroid false, so
					// it can be shown again without a rebuild.
					final boolean ret = monster.setHasItem(this, mSpriteStar.getTextureRegion());
					if (ret == true) {
						mAte = true;
						mSprite.setAlpha(0.0f);
						mSpriteStar.setAlpha(0.0f);
						mAteMonster = true;
					}
				}
			}
		}
	}

	@Override
	public void setObjectPosition(final float x, final float y) {

		// Runs on the update thread so the body moves outside the physics step; skipped once the
		// star has been torn down. Pixels become meters at 32 per meter.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				if (mBody != null) {
					mBody.setTransform(x / 32.0f, y / 32.0f, 0.0f);

					mAte = false;
					mSprite.setAlpha(1.0f);
					mAteMonster = false;
					// Re-applying the current flag restores the matching pair of alphas after the
					// line above forced the base sprite visible; with mAteMonster cleared it takes
					// the normal path.
					setEatable(mEatable);
				}

			}

		});

	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if (pName.equals("size")) {
			// Integer.parseInt throws on a non-integer value; other names are ignored.
			mSize = Integer.parseInt(pVaule);
		}
	}

	@Override
	public void endProperty() {
		// create() runs here, after every property, so the parsed size is applied.
		create();
	}

	public void effect(float ex, float ey, final IDefaultListener pListener) {

		// Empty parent for the particles. Its alpha modifier fades from 0 to 0 over 0.8 s and
		// serves only as a timer: when it ends, the particles are removed on the update thread and
		// the listener's finishied() is called.
		final Entity notifier = new Entity();

		notifier.registerEntityModifier(new AlphaModifier(0.8f, 0.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						notifier.detachChildren();
						notifier.detachSelf();
						notifier.dispose();
						pListener.finishied();
					}
				});
			}
		}));

		int effectLevel = GameData.getInstance().getOption().getStarEffect();

		// effectLevel * 4 particles, e.g. a level of 2 gives 8; at 0 none are made but the timer
		// still fires.
		for (int i = 0; i < effectLevel * 4; i++) {

			int scale = MathUtils.random(10, 20);

			// Each particle is a 10 to 20 px square offset 16 px on both axes from (ex, ey),
			// tinted with random channels in 0.3 to 0.8. It rotates while moving over 0.3 to 0.8 s
			// to a random point within 70 px of (ex, ey) on each axis.
			Sprite sprite = new Sprite(16.0f + ex, 16.0f + ey, scale, scale, GameData.getInstance().getTexture().mTileset.getTextureRegion(76), GameData
					.getInstance().getEngine().getVertexBufferObjectManager());
			notifier.attachChild(sprite);
			sprite.setAlpha(0.5f);
			sprite.setColor(MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));

			int moveToX = MathUtils.random((int) ex - 70, (int) ex + 70);
			int moveToY = MathUtils.random((int) ey - 70, (int) ey + 70);

			sprite.registerEntityModifier(new MoveModifier(MathUtils.random(0.3f, 0.8f), sprite.getX(), moveToX, sprite.getY(), moveToY, EntityUtil.getFinishedAlphaZero()));
			sprite.registerEntityModifier(EntityUtil.getRotationModifier());
		}

		attachChild(notifier);
	}

	public void setEatable(boolean flag) {

		// Ignored once a player has eaten the star or after teardown; while a monster holds it
		// only the flag changes and both sprites stay hidden.
		if (mAte == false || mAteMonster) {
			if (mSprite != null) {
				mEatable = flag;
				if (mAteMonster) {

				} else {
					// Eatable shows the star overlay and hides the base sprite; not eatable does
					// the reverse.
					if (mEatable) {
						mSprite.setAlpha(0.0f);
						mSpriteStar.setAlpha(1.0f);
					} else {
						mSprite.setAlpha(1.0f);
						mSpriteStar.setAlpha(0.0f);
					}
				}
			}
		}
	}

}
