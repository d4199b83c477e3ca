/*
 * Builds an invisible static block that sorts player contacts by the contact normal. Side hits
 * reflect the player, a positive y normal only plays a sound, and any other normal moves the
 * player one unit right of the block, sets its accelerator to 10 with gravity off and plays a
 * one-shot animation one tile to the block's left. The body comes from a transparent 32 by 32
 * rectangle, and remove unregisters its connector, destroys the body and disposes the effect and
 * the rectangle.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class RightBrick extends GameObject
{
	protected Rectangle mRect;
	protected Body mBody;

	private AnimatedSprite mEffect;

	public RightBrick(int pX, int pY)
	{
		this.mX = pX;
		this.mY = pY;

		setWall(true);

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1F, 0.0F, 0.2F);

		mRect = new Rectangle(pX, pY, 32, 32, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// Only the physics shape matters, so the rectangle stays invisible.
		mRect.setAlpha(0f);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, objectFixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));
		mBody.setUserData(this);
		mRect.setUserData(mBody);

		// 이펙트는 블록 한 칸 왼쪽에 표시
		mEffect = new AnimatedSprite(pX-mRect.getWidth(), pY,
				GameData.getInstance().getTexture().mAniRight,
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// Hidden until an animation starts.
		mEffect.setAlpha(0f);

		this.attachChild(mEffect);
	}

	@Override
	public void remove()
	{
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mEffect.detachSelf();
		mEffect.dispose();
		mEffect = null;

		mRect.detachSelf();
		mRect.dispose();
		mRect = null;

		this.detachSelf();
		this.dispose();
		super.remove();
	}

	@Override
	public void collisionStart(Contact pContact)
	{
		float x = pContact.getWorldManifold().getNormal().x;
		float y = pContact.getWorldManifold().getNormal().y;

		// Either fixture may be the player's, so B's body is checked first, then A's.
		Object o1 = pContact.getFixtureB().getBody().getUserData();
		Object o2 = pContact.getFixtureA().getBody().getUserData();
		if (o1 instanceof Player)
		{
			collision((Player)o1, x, y);
		}
		else if (o2 instanceof Player)
		{
			collision((Player)o2, x, y);
		}
	}

	public void collision(final Player pBall, float x, float y)
	{
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		// A pooled offset of one unit to the right, returned to the pool after every branch.
		final Vector2 vec = Vector2Pool.obtain(1,0);

		// A side hit needs y exactly 0 with x above 0.6 or below -0.4, and sets the accelerator to
		// half of x times the reflect ability.
		if ((y == 0) && ((0.6 < x) || (x < -0.4)))
		{
			GameData.getInstance().getSound().collision();
			pBall.setAccelerator((x * pBall.getReflectAbility())/2);

		}
		else if (0 < y )
		{
			GameData.getInstance().getSound().collision();
		}
		else
		{
			GameData.getInstance().getSound().right();

			// The offset is added to the body position before multiplying by 32, so a body at (5,
			// 3) places the player at (192, 96).
			pBall.setPosition((mBody.getPosition().x + vec.x)*32, (mBody.getPosition().y + vec.y)*32);
			// A fixed accelerator of 10 replaces the player's current one, and gravity is switched
			// off; the brick collisions in this package switch it back on at their next contact.
			pBall.setAccelerator(10f);
			pBall.setGravity(false);

			// 이펙트 시작
			effect();
		}

		Vector2Pool.recycle(vec);
	}

	public void effect()
	{
		// Frames advance every 50 ms with no looping, and the sprite is opaque only between the
		// start and finish callbacks.
		mEffect.animate(50L, false, new AnimatedSprite.IAnimationListener()
		{
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
			{
				mEffect.setAlpha(1f);
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
			{
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
			{
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
			{
				mEffect.setAlpha(0f);
			}
		});
	}
}
