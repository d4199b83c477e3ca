/*
 * Builds a collectible star from a pooled sprite and a static Box2D sensor body, and handles what
 * happens when it is picked up. Contacts reach collisionStart and are routed to eat. A Player
 * allowed to eat stars hides the sprite, plays a sound and shows a particle burst, and the body's
 * teardown is queued on the update thread. A Monster may instead take the star as an item. The
 * flags mAte and mDestroid are shared by eat, reset and destory: reset rebuilds through create
 * when the star was torn down, and otherwise only moves the body back and shows the sprite.
 * setProperty may change the size before endProperty calls create.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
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

public class Star extends GameObject implements IEatenable {
	public static final int TILE_ID = 77;
	protected Body mBody;
	protected Sprite mSprite;
	/**
	 * Edge length in pixels; the sprite is scaled by mSize / 32, so the default 32 gives scale 1
	 * and a "size" of 48 gives 1.5.
	 */
	private float mSize;
	private boolean mAte;
	/**
	 * True once the body has been torn down or its teardown is queued; reset uses it to choose
	 * between rebuilding and simply repositioning.
	 */
	private boolean mDestroid;
	private boolean mAteMonster;

	public Star(int pX, int pY, int pWidth, int pHeight) {
		mX = pX;
		mY = pY;

		mSize = 32;
		setWall(false);
	}

	public void create() {
		// The true argument makes this a sensor, so contacts are reported with no physical
		// response; the mask of -1 lets it meet every category.
		FixtureDef fixtureDef = PhysicsFactory
				.createFixtureDef(1, 0.0f, 0.2f, true, PhysicsFilter.PLYAER_SENSOR,
						(short) -0x1, (short) 0x0);

		mSprite = GameObjectPool.obtainStar();
		mSprite.setScale(mSize / 32f);
		mSprite.setPosition(mX, mY);

		// The box body takes its placement from the sprite, so scale and position are set on the
		// sprite first.
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(),
				mSprite, BodyDef.BodyType.StaticBody, fixtureDef);
		GameData.getInstance()
				.getPhysicsWorld()
				.registerPhysicsConnector(
						new PhysicsConnector(mSprite, mBody, true, true));
		// The body's user data lets contact handlers on other objects identify this Star.
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		attachChild(mSprite);
		// create is also the rebuild step of reset, so both flags are cleared here.
		mDestroid = false;
		mAte = false;
	}

	@Override
	public void remove() {
		destory();

		detachSelf();
		dispose();
		super.remove();
	}
	
	private void destory() {
		// Without GameData there is no physics world to release from, so nothing is torn down and
		// mDestroid stays unchanged.
		if (GameData.getInstance() == null)
			return;

		mDestroid = true;
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		if (mSprite != null) {
			// The connector is unregistered before its body is destroyed, so the sprite is no
			// longer synced to a body that no longer exists.
			PhysicsConnector facePhysicsConnector = pPhysicsWorld
					.getPhysicsConnectorManager()
					.findPhysicsConnectorByShape(mSprite);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		}

		if (mBody != null) {
			pPhysicsWorld.destroyBody(mBody);
			mBody = null;
		}

		if (mSprite != null) {
			mSprite.detachSelf();
			// The sprite is returned to the pool rather than disposed, because create obtains
			// sprites from the same pool.
			GameObjectPool.recycleStar(mSprite);
			mSprite = null;
		}
	}

	@Override
	public void reset() {
		// A star the player ate has already been torn down by destory, so it is rebuilt from
		// scratch; the null guards skip the parts that are already gone.
		if (mDestroid) {
			PhysicsWorld pPhysicsWorld = GameData.getInstance()
					.getPhysicsWorld();

			if (mSprite != null) {
				PhysicsConnector facePhysicsConnector = pPhysicsWorld
						.getPhysicsConnectorManager()
						.findPhysicsConnectorByShape(mSprite);
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}

			if (mBody != null) {
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}

			if (mSprite != null) {
				mSprite.detachSelf();
				GameObjectPool.recycleStar(mSprite);
				mSprite = null;
			}

			create();
		} else {
			// body position is the tile centre, in meters
			mBody.setTransform(
					(mX + 16) / 32.0f,
					(mY + 16) / 32.0f, 0);
			// This path only ever has to undo a hide, such as a Monster taking the star, so
			// clearing mAte and the alpha restores it.
			mAte = false;
			mSprite.setAlpha(1f);
		}

	}

	@Override
	public void collisionStart(Contact contact) {
		float normalX = contact.getWorldManifold().getNormal().x;
		float normalY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		//Check is Ball
		if (userDataB instanceof Player) {
			collision((Player)userDataB, normalX, normalY);
		} else if (userDataA instanceof Player) {
			collision((Player)userDataA, normalX, normalY);
		} 
		
		//Check is Monster
		if (userDataB instanceof Monster) {
			eat((Monster)userDataB);
		} else if (userDataA instanceof Monster) {
			eat((Monster)userDataA);
		} 
	}

	public void collision(GameObject pBall, float pNormalX, float pNormalY) {
		eat(pBall);
	}

	@Override
	public void eat(GameObject pBall) {
		if(pBall instanceof Player) {
			final Player player = (Player)pBall;
			//Ball Eat Star
			if (!mAte && !mDestroid && player.isEnableEatStar()) {
				mDestroid = true;
				GameData.getInstance().getSound().star();
				mAte = true;
				mSprite.setAlpha(0f);
				player.eatStarStart();
				// The burst is placed at the sprite's corner before destory clears mSprite;
				// eatStarEnd runs when the burst's timer finishes.
				effect(mSprite.getX(), mSprite.getY(), new IDefaultListener() {
					@Override
					public void started() {
					}

					@Override
					public void finishied() {
						player.eatStarEnd();

					}
				});
				// Box2D does not allow bodies to be destroyed while the world is stepping, and
				// contact callbacks run inside the step, so the teardown is deferred.
				GameData.getInstance().getEngine()
						.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								destory(); 
							}
						});
			}			
		}
		//Monster eat Star
		if (pBall instanceof Monster && !mAte) {
			Monster pNextMonster = (Monster) pBall;
			if (pNextMonster.setHasItem(this, mSprite.getTextureRegion())) {
				mAte = true;
				mSprite.setAlpha(0f);
			}
		}
	}

	@Override
	public void setObjectPosition(final float pX, final float pY) {
		GameData.getInstance().getEngine()
				.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						// A player pickup may already have destroyed the body. Unlike reset, no
						// 16-pixel offset is added here, so pX and pY are treated as the centre:
						// 48 becomes 1.5 m.
						if (mBody == null)
							return;
						mBody.setTransform(pX
								/ 32.0f, pY
								/ 32.0f, 0);
						mAte = false;
						mSprite.setAlpha(1f);
					}
				});
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if (pName.equals("size")) {
			// Integer.parseInt throws NumberFormatException on a value that is not an integer.
			mSize = Integer.parseInt(pVaule);
		}
	}

	@Override
	public void endProperty() {
		create();
	}

	public void effect(float pX, float pY, final IDefaultListener pListener) {
		// The notifier owns the burst sprites. Its 0.8 s alpha modifier, which goes from 0 to 0,
		// serves only as a timer; when it finishes, the sprites are recycled and the listener is
		// called.
		Entity notifier = new Entity();
		notifier.registerEntityModifier(new AlphaModifier(0.8f, 0, 0,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								// The children are recycled before detachChildren, because
								// getChildCount and getChildByIndex need them to still be
								// attached.
								for (int i = 0; i < notifier.getChildCount(); ++i) {
									Sprite pSprite = (Sprite)notifier.getChildByIndex(i);
									GameObjectPool.recycleStar(pSprite);
								}
								
								notifier.detachChildren();
								notifier.detachSelf();
								notifier.dispose();
								pListener.finishied();
								
							}
						});
						
					}
				}));

		float scale = 1f;
		int i = 0;
		// Four sprites are created for each step of the star-effect option, so a value of 2 gives
		// 8; with 0 the timer still runs and still calls finishied.
		final int COUNT = 4 * GameData.getInstance().getOption().getStarEffect();
		for (i = 0; i < COUNT; ++i) {
			scale = MathUtils.random(0.3f, 0.65f);
			Sprite pStar = GameObjectPool.obtainStar();
			pStar.setPosition(16 + pX, 16 + pY);
			pStar.setScale(scale);
			notifier.attachChild(pStar);
			pStar.setAlpha(0.5f);
			pStar.setColor(MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));
			
			
			// Each target lies within 70 pixels of the star's corner on each axis, while each
			// sprite starts 16 pixels in, at the centre.
			int nX = MathUtils.random((int) pX - 70, (int) pX + 70);
			int nY = MathUtils.random((int) pY - 70, (int) pY + 70);
			// Each move lasts 0.3 to 0.8 s, never longer than the notifier's 0.8 s timer.
			pStar.registerEntityModifier(new MoveModifier(
					MathUtils.random(0.3f, 0.8f), pStar.getX(), nX, pStar.getY(),
					nY, EntityUtil.getFinishedAlphaZero()));
			pStar.registerEntityModifier(EntityUtil
					.getRotationModifier());

		}

		attachChild(notifier);

	}
}
