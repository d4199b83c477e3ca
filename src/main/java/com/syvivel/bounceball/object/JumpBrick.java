/*
 * Solid brick that launches the player harder than a normal bounce. The constructor builds
 * everything at once: an invisible 32x32 rectangle with a static box body linked through a
 * connector, plus a hidden jump animation sprite. collisionStart() passes player contacts to
 * collision(), which picks one of three responses from the contact normal. Only the launch
 * response plays the animation. remove() unregisters the physics link before destroying the body
 * and then disposes both shapes.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class JumpBrick extends GameObject {

	protected Body mBody;
	protected Rectangle mRect;
	private AnimatedSprite mEffect;

	public JumpBrick(int ex, int ey) {

		mX = ex;
		mY = ey;

		// Marked as a wall, which grid lookups such as Kinematic's obstacle check test for.
		setWall(true);

		// Solid fixture: density 1, no bounce, friction 0.2.
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0f, 0.2f);

		mRect = new Rectangle(ex, ey, 32.0f, 32.0f, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// Serves only as the body's outline; the rectangle is never drawn.
		mRect.setAlpha(0);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, wallFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));

		mBody.setUserData(this);
		mRect.setUserData(mBody);

		// The animation is offset one rectangle height along y from the brick's corner and stays
		// hidden until effect() plays it.
		mEffect = new AnimatedSprite(ex, ey + mRect.getHeight(), GameData.getInstance().getTexture().mAniJump, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mEffect.setAlpha(0);
		attachChild(mEffect);
	}

	@Override
	public void remove() {

		// The connector is unregistered before the body is destroyed so its update never reads a
		// destroyed body.
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mEffect.detachSelf();
		mEffect.dispose();
		mEffect = null;

		mRect.detachSelf();
		mRect.dispose();
		mRect = null;

		detachSelf();
		dispose();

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

		// Every contact restores gravity and clears flying and wall-jump state before the response
		// is chosen.
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		// Side hit: the normal is purely horizontal and beyond the asymmetric thresholds, and the
		// player is pushed along x by half its reflect ability, e.g. reflect 10 and x -1 give -5.
		// A horizontal normal between -0.4 and 0.6 falls through to the launch.
		if (collisionY == 0 && (0.6 < collisionX || collisionX < -0.4)) {
			GameData.getInstance().getSound().collision();
			pBall.setAccelerator((pBall.getReflectAbility() * collisionX) / 2.0f);
		} else if (0 < collisionY) {
			GameData.getInstance().getSound().collision();
		} else {
			// Launch: 1.5 times the jump ability as upward speed, e.g. 8 gives -12, keeping the
			// current horizontal accelerator.
			GameData.getInstance().getSound().jump();
			float jumpVeloc = pBall.getJumpAbility();
			jumpVeloc *= 1.5f;
			pBall.setVelocity(pBall.getAccelerator(), -jumpVeloc);
			effect();
		}

	}

	public void effect() {

		// Plays once at 50 ms per frame without looping, and the sprite is visible only during the
		// run.
		mEffect.animate(50, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				mEffect.setAlpha(1);
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				mEffect.setAlpha(0);
			}
		});
	}
}
