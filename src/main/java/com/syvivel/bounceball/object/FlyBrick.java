/*
 * A static 32-pixel brick that catches the player on contact, cycles a launch direction every
 * quarter second and then shoots the player out one cell in that direction. collisionStart finds
 * the player in either fixture and calls collision. collision freezes the player's body, snaps the
 * player onto the brick and registers a repeating timer that advances mDirection and moves the
 * arrow sprite. action reads mDirection to place and push the player, restores its dynamic body,
 * plays the jump effect and queues the timer's removal. reset clears this state and remove tears
 * the brick down.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class FlyBrick extends GameObject {

	/**
	 * Invisible 32x32 shape the static body is built from; its user data is the body, and remove
	 * finds the physics connector through it.
	 */
	protected Rectangle mRect;
	/**
	 * Static box body whose user data is this brick, so contact handlers can reach it; its
	 * position times 32 gives pixels in collision and action.
	 */
	protected Body mBody;
	
	/**
	 * Arrow for the current launch direction, hidden until the first timer tick and hidden again
	 * after launch or reset.
	 */
	private Sprite mSpriteDirection;
	/**
	 * Jump animation, visible only while it plays; action places it on the side of the brick
	 * opposite the launch.
	 */
	private AnimatedSprite mEffect;
	/**
	 * Repeating timer created by collision and unregistered by reset or by the task that action
	 * queues.
	 */
	private TimerHandler mTimer;
	// 1 = up, 2 = right, 3 = down, anything else = left
	private int mDirection;
	
	public FlyBrick(int pX, int pY) {
		super(); mX = pX; mY = pY;
		setWall(true);
		
		// Density 1, elasticity 0 so nothing rebounds off the brick, friction 0.2.
		FixtureDef box = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.2f);
		mRect = new Rectangle(pX, pY, 32.0f, 32.0f, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mRect.setAlpha(0);
		
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyType.StaticBody, box);
		// The two true flags make the connector copy both the body's position and its rotation
		// onto mRect.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true)); 
	    mBody.setUserData(this);
	    mRect.setUserData(mBody);
	    
	    mSpriteDirection = new Sprite(0, 0, GameData.getInstance().getTexture().mFlyDirection, GameData.getInstance().getEngine().getVertexBufferObjectManager());
	    mSpriteDirection.setAlpha(0);
	    
		attachChild(mSpriteDirection);
		
		mEffect = new AnimatedSprite(pX,  pY, GameData.getInstance().getTexture().mAniJump, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mEffect.setAlpha(0);
		attachChild(mEffect);
		
		// The timer never produces 0, so until its first tick action treats the brick as pointing
		// left through its else branch.
		mDirection = 0;
	}
	
	@Override public void reset() {
		// Back to 0 so the next catch starts the cycle at up, because the first tick makes it 1.
		mDirection = 0;
		// The timer exists only after a collision, so it may still be null here.
		if(mTimer != null) {
			unregisterUpdateHandler(mTimer);
		}
		mSpriteDirection.setAlpha(0);
	}
	
	@Override public void remove() {
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
    	// The connector is unregistered before the body is destroyed, so the world no longer syncs
    	// mRect to that body.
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
		
		detachSelf();
		dispose();

		// GameObject.remove has an empty body.
		super.remove();
	}
	
	@Override public void collisionStart(Contact pContact) {		
		float normalX = pContact.getWorldManifold().getNormal().x;
		float normalY = pContact.getWorldManifold().getNormal().y;
		// Either fixture may belong to the Player, so both are checked.
		Object userDataB = pContact.getFixtureB().getBody().getUserData();
		Object userDataA = pContact.getFixtureA().getBody().getUserData();
		
		// Fixture B is checked first; if both bodies held a Player, only B's would be handled.
		if(userDataB instanceof Player) {
			collision((Player) userDataB, normalX, normalY);
		}
		else if (userDataA instanceof Player) {
			collision((Player) userDataA, normalX, normalY);
		}
	}

	public void collision(final Player pBall, float pNormalX, float pNormalY) {  
    	// A static body ignores forces, so the player stays on the brick while the direction
    	// cycles.
    	pBall.getBody().setType(BodyType.StaticBody);
    	pBall.setAccelerator(0);
    	pBall.setFlying(true);
    	pBall.setWallJump(false, 0);
    	pBall.getSprite().setAlpha(0);
    	// Body position is in metres; times 32 gives pixels, the same factor action uses.
    	pBall.setPosition(mBody.getPosition().x * 32.0f, mBody.getPosition().y * 32.0f);
		pBall.setSpecialBrick(FlyBrick.this);
		
		// Fires every 0.25 s until it is unregistered: starting from 0, the ticks give 1, 2, 3, 4,
		// then 5 wraps to 1, so up, right, down and left each show for a quarter second.
		mTimer = new TimerHandler(0.25f, true, new ITimerCallback() {
			@Override public void onTimePassed(TimerHandler pTimerHandler) {
				GameData.getInstance().getSound().tick();
				mSpriteDirection.setAlpha(1);
				mDirection++;
				
				// Only values above 4 wrap, so 4 is reached and is drawn by the else branch as
				// left.
				if(4 <  mDirection) {
					mDirection = 1;
				}
				
				// Each direction pairs an offset inside the cell with a rotation of 270, 0, 90 or
				// 180 degrees.
				if(mDirection == 1) {
					mSpriteDirection.setPosition(mX + 11,  mY + 3);
					mSpriteDirection.setRotation(270);
				} else if(mDirection == 2) {
					mSpriteDirection.setPosition(mX + 19,  mY + 11);
					mSpriteDirection.setRotation(0);
				} else if(mDirection == 3) {
					mSpriteDirection.setPosition(mX + 12,  mY + 19);
					mSpriteDirection.setRotation(90);
				} else {
					mSpriteDirection.setPosition(mX + 3,  mY + 11);
					mSpriteDirection.setRotation(180);
				}
			}
		});
		
		registerUpdateHandler(mTimer);
	}
	
	/**
	 * Plays the jump animation once, 50 ms per frame, wherever mEffect was last placed.
	 */
	public void effect() {
		mEffect.animate(50, false, new IAnimationListener() {
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
				mEffect.setAlpha(1);
			}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				mEffect.setAlpha(0);
			}
		});
	}
	
	/**
	 * pObject must be a Player or the cast throws ClassCastException; the method always returns 0.
	 */
	@Override public int action(final Object pObject, Object pOther) {
		GameData.getInstance().getSound().jump();
		
		final Player ball = (Player) pObject;
		ball.setFlying(true);
		
		float accelerator = 0f;
		float acceleratorVertical = 0f;
		// One-cell offset in metres toward the launch side.
		Vector2 vector = Vector2Pool.obtain(0, 0);
		
		if(mDirection == 1) {
			vector.y = -1;
			acceleratorVertical = -10f;
			mEffect.setPosition(mX, mY +  32);
			mEffect.setRotation(0);
		} else if(mDirection == 2) {
			vector.x = 1;
			accelerator = 10f;
			mEffect.setPosition(mX - 32, mY);
			mEffect.setRotation(90);
		} else if(mDirection == 3) {
			vector.y = 1;
			acceleratorVertical = 10f;
			mEffect.setPosition(mX, mY - 32);
			mEffect.setRotation(180);
		} else {
			vector.x = -1;
			accelerator = -10f;
			mEffect.setPosition(mX + 32, mY);
			mEffect.setRotation(270);
		}
		
		if(ball.getBody() != null) {
			// For direction 2 with the body at (5, 3) metres, the player goes to (6 * 32, 3 * 32)
			// = (192, 96) pixels and gets accelerator 10.
			ball.setPosition((mBody.getPosition().x + vector.x) * 32.0f, (mBody.getPosition().y + vector.y) * 32.0f);
			ball.getBody().setType(BodyType.DynamicBody);
			ball.setAccelerator(accelerator);
			ball.setAcceleratorVertical(acceleratorVertical);
			// Undoes the setSpecialBrick(this) made in collision.
			ball.setSpecialBrick(null);
			
			// Queued to the engine's update thread instead of run here; it stops the cycle, drops
			// the timer and hides the arrow.
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				   @Override public void run() {
						unregisterUpdateHandler(mTimer);
						mTimer = null;
						mSpriteDirection.setAlpha(0);
				   }
			});
			
			mEffect.animate(50, false, new IAnimationListener() {
				@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					mEffect.setAlpha(1);
				}
				@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
				@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
				@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					mEffect.setAlpha(0);
				}
			});
		}
		
		return 0;
	}
}
