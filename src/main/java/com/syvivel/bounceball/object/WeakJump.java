/*
 * A one-use jump pad: a 32 by 32 sprite on a static Box2D box that launches the player at 1.7
 * times the normal jump and then breaks. collisionStart passes player contacts to collision. A
 * side hit reflects horizontal speed and a top hit only plays a sound. Any other contact plays the
 * jump sound, launches the player and calls destoryWithEffect, which starts effect. effect removes
 * the body on the next update and, after a 0.5 s timer, clears the particles and calls destoy to
 * drop the sprite. reset rebuilds a broken pad through create.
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
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class WeakJump extends GameObject {
	protected Body mBody;
	protected int mHeight;
	protected int mWidth;
	/**
	 * True from the launch until create runs again. Only reset reads it.
	 */
	private boolean mDestroied;
	private Sprite mSprite;
	/**
	 * Animated sprite placed just below the pad, which create keeps fully transparent.
	 */
	private AnimatedSprite mEffect;
	public final static int TILE_ID = 39;

	public WeakJump(int x, int y, int width, int height) {

		mX = x;
		mY = y;
		this.mWidth = width;
		this.mHeight = height;

		create();
	}

	public void create() {
		// Density 1, elasticity 0, friction 1.
		FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1.0f);

		// The sprite is always 32 by 32, so the box body has that size whatever width and height
		// were given.
		mSprite = new Sprite(mX, mY, 32, 32, GameData.getInstance().getTexture().mWeakJump, 
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mSprite);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));

		mBody.setUserData(this);
		mSprite.setUserData(mBody);

		// Placed at the pad's x and one sprite-height lower.
		mEffect = new AnimatedSprite(mX, (mY + mSprite.getHeight()), GameData.getInstance().getTexture().mAniJump, 
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mEffect.setAlpha(0.0f);
		attachChild(mEffect);

		mDestroied = false;

		this.setWall(true);
	}

	@Override
	public void reset() {

		// Only a broken pad is torn down and rebuilt. An intact one is left as is.
		if (this.mDestroied) {

			if (this.mSprite != null) {
				final PhysicsConnector facePhysicsConnector = 
						GameData.getInstance().getPhysicsWorld().getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
				GameData.getInstance().getPhysicsWorld().unregisterPhysicsConnector(facePhysicsConnector);
			}

			if (this.mBody != null) {
				GameData.getInstance().getPhysicsWorld().destroyBody(mBody);
				mBody = null;
			}

			if (this.mSprite != null) {
				this.mSprite.detachSelf();
				// The isDisposed check keeps a sprite from being disposed a second time.
				if (mSprite.isDisposed() == false)
					this.mSprite.dispose();
			}
			mSprite = null;
			// create makes a new effect sprite each time, so the old one is detached and disposed
			// here.
			this.mEffect.detachSelf();
			this.mEffect.dispose();

			create();
		}
	}
	@Override
	public void remove() {
		destoy();
		detachChildren();
		this.detachSelf();
		this.dispose();
		super.remove();
	}

	public void destoryWithEffect() {
		// Set before the effect starts, so a reset during the particle burst rebuilds the pad.
		mDestroied = true;

		this.setWall(false);

		effect(new IDefaultListener() {

			@Override
			public void started() {}

			@Override
			public void finishied() {
				destoy();
			}
		});
	}

	private void destoy() {
		// Without a GameData instance nothing is freed and mDestroied is left as it was.
		if (GameData.getInstance() != null) {
			mDestroied = true;

			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

			if (this.mSprite != null) {
				final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}

			if (this.mBody != null) {
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}

			if (this.mSprite != null) {
				this.mSprite.detachSelf();
				if (mSprite.isDisposed() == false)
					this.mSprite.dispose();
			}

			// From here getObjectX and getObjectY return -1.
			this.setWall(false);

			this.mSprite = null;
		}
	}

	@Override
	public void collisionStart(Contact contact) {
		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;

		final Object o1 = contact.getFixtureB().getBody().getUserData();
		final Object o2 = contact.getFixtureA().getBody().getUserData();

		if (o1 instanceof Player) {
			collision((Player) o1, x, y);
		} else if (o2 instanceof Player) {
			collision((Player) o2, x, y);
		}

	}

	public void collision(Player pBall, float x, float y) {
		// Side thresholds are x above 0.6 or below -0.4. They differ from WeakBrick's and are
		// checked before y.
		boolean leftHit = (0.6 < x);
		boolean rightHit = (x < -0.4);

		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		if (leftHit || rightHit) {
			GameData.getInstance().getSound().collision();

			// With a reflect ability of 4, x = -1 sets the accelerator to -2.
			pBall.setAccelerator(pBall.getReflectAbility() * x / 2);
		} else if (0.0f < y) {
			GameData.getInstance().getSound().collision();
		} else {
			
			// Any normal that is neither a side hit nor positive y counts as a landing.
			GameData.getInstance().getSound().jump();

			// A jump ability of 10 gives a y velocity of -17.
			float Speed = pBall.getJumpAbility() * 1.7f;
			pBall.setVelocity(pBall.getAccelerator(), -Speed);

			destoryWithEffect();
		}
	}

	public void effect(final IDefaultListener pListener) {
		final Entity effectEntity = new Entity();

		attachChild(effectEntity);

		// An alpha fade from 0 to 0 over 0.5 s acts only as a timer. Its finish callback does the
		// cleanup on the update thread.
		this.mSprite.registerEntityModifier(
				new AlphaModifier(0.5f, 0.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(final IModifier<IEntity> pEntityModifier, IEntity pItem) {
						GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								// These particles are built new rather than taken from a pool, so
								// they are only detached along with the container.
								effectEntity.detachChildren();
								effectEntity.detachSelf();
								effectEntity.dispose();

								pListener.finishied();
							}
						});
					}

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				}));

		// Four particles per unit of the star-effect option, so 0 means no particles.
		int STAR_EFFECT_VALUE = GameData.getInstance().getOption().getStarEffect();
		for (int i = 0; i < STAR_EFFECT_VALUE * 4; i++) {

			// Each particle is a square of 5 to 20 pixels that starts at the pad's centre.
			int size = MathUtils.random(5, 20);
			Sprite pSprite = new Sprite(mSprite.getX() + mSprite.getWidth() / 2, mSprite.getY() + mSprite.getHeight() / 2, size, size, 
					GameData.getInstance().getTexture().mTileset.getTextureRegion(38),
					GameData.getInstance().getEngine().getVertexBufferObjectManager());

			effectEntity.attachChild(pSprite);

			pSprite.setAlpha(0.5f);
			pSprite.setColor(MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));

			// The target lies within 70 pixels of the pad's position on each axis and is reached
			// in 0.3 to 0.5 s.
			int x = MathUtils.random((int) this.mSprite.getX() - 70, (int) this.mSprite.getX() + 70);
			int y = MathUtils.random((int) this.mSprite.getY() - 70, (int) this.mSprite.getY() + 70);

			pSprite.registerEntityModifier(new MoveModifier(MathUtils.random(0.3f, 0.5f), pSprite.getX(), x, pSprite.getY(), y, 
					EntityUtil.getFinishedAlphaZero()));

			pSprite.registerEntityModifier(EntityUtil.getRotationModifier());
		}

		// The body goes on the next update, so the player cannot land twice while the effect
		// plays. destoy later finds mBody null and skips it.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

				if (WeakJump.this.mSprite != null) {
					final PhysicsConnector facePhysicsConnector = 
							pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
					pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
				}

				if (WeakJump.this.mBody != null) {
					pPhysicsWorld.destroyBody(mBody);
					mBody = null;
				}
			}
		});
	}

	@Override
	public int getObjectX() {
		// Returns -1 instead of a position once the pad is no longer a wall.
		if (this.isWall())
			return super.getObjectX();
		else
			return -1;
	}

	@Override
	public int getObjectY() {
		if (this.isWall())
			return super.getObjectY();
		else
			return -1;
	}
}
