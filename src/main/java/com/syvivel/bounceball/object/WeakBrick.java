/*
 * A breakable static brick: a pooled sprite on a static Box2D box that the player bounces off and
 * breaks by landing on it. collisionStart passes player contacts to collision, which plays a sound
 * and adjusts the player's motion. On a bottom hit it calls destoryWithEffect, which hides the
 * sprite and starts a particle burst through effect. When the burst's timer ends, destoy frees the
 * body and returns the sprite to GameObjectPool. reset rebuilds a broken brick through create.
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

public class WeakBrick extends GameObject {
	/**
	 * Set when the brick starts breaking and cleared only by create. While it is true, collision
	 * ignores contacts.
	 */
	private boolean mDestroied;
	protected Sprite mSprite;
	protected Body mBody;

	public WeakBrick(int x, int y) {
		this.setWall(true);
		
		mX = x;
		mY = y;

		create();
	}
	
	private void create()
	{
		// Density 1, elasticity 0, friction 0.
		FixtureDef objFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.0f);

		// The sprite comes from GameObjectPool and goes back through recycleWeak rather than being
		// disposed.
		mSprite = GameObjectPool.obtainWeak();
		mSprite.setPosition(mX, mY);
		this.attachChild(mSprite);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, objFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));

		// Contact handlers find this brick through the body's user data.
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		
		mDestroied = false;
		
		this.setWall(true);
	}
	
	@Override
	public void reset() {
		// Only a broken brick is rebuilt. An intact one keeps its body and sprite, so a repeated
		// reset changes nothing.
		if(mDestroied)
		{
			if(mSprite != null)
			{
				// The connector is unregistered, then the body destroyed, then the sprite
				// recycled. Each step checks for null because destoy or effect may already have
				// freed that part.
				final PhysicsConnector facePhysicsConnector = 
						GameData.getInstance().getPhysicsWorld().getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
				GameData.getInstance().getPhysicsWorld().unregisterPhysicsConnector(facePhysicsConnector);
			}
			
			if(mBody != null)
			{
				GameData.getInstance().getPhysicsWorld().destroyBody(mBody);
				mBody = null;
			}
			
			if(mSprite != null)
			{
				mSprite.detachSelf();
				GameObjectPool.recycleWeak(mSprite);
			}
			
			mSprite = null;
			
			create();
		}
	}
	
	@Override
	public void remove()
	{
		// Physics and the pooled sprite are released before this entity detaches and disposes
		// itself.
		destoy();
		detachChildren();
		this.detachSelf();
		this.dispose();
		super.remove();
	}

	
	private void destoy()
	{
		// Without a GameData instance nothing is freed and mDestroied is left as it was.
		if(GameData.getInstance() != null)
		{
			mDestroied = true;
			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

			if(mSprite != null)
			{
				final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}
			
			if(mBody != null)
			{
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}
			
			if(mSprite != null)
			{
				mSprite.detachSelf();
				GameObjectPool.recycleWeak(mSprite);
			}
			
			// From here getObjectX and getObjectY return -1.
			this.setWall(false);
			
			mSprite = null;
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

	public void destoryWithEffect()
	{
		// Set first, so contacts during the effect no longer reach collision's body.
		mDestroied = true;
		
		// The brick vanishes at once. Its sprite stays attached until the effect's timer runs
		// cleanup.
		mSprite.setAlpha(0);
		this.setWall(false); 
		
		effect(new IDefaultListener(){
			@Override
			public void started() {}
			@Override
			public void finishied() {
				destoy();
			}
		});
		
		this.setWall(false); 
	}
    

	public void collision(Player pBall, float x, float y) {
		if(mDestroied == false)
		{
			pBall.setGravity(true);
			pBall.setFlying(false);
			pBall.setWallJump(false, 0);
			
			GameData.getInstance().getSound().collision();
	
			// A level side normal reflects the accelerator. With a reflect ability of 4, x = 1
			// gives 2 and x = -1 gives -2.
			if(y == 0.0f && (0.8 < x || x < -0.2 ) )
			{
				pBall.setAccelerator(pBall.getReflectAbility() * x / 2);
			}
			else if(0.0f < y)
			{
			}
			else if (y <= -0.5) {
				// A landing normal (y at or below -0.5) launches the player with y velocity minus
				// the jump ability and breaks the brick. Normals with y between -0.5 and 0 that
				// are not level side hits change nothing here.
				pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());				
			
				destoryWithEffect();
			}
		}
	}

	public void effect(final IDefaultListener pListener)
	{
		// Holds all particles so they can be recycled together when the timer ends.
		final Entity effectEntity = new Entity();
		
		attachChild(effectEntity);
		
		// An alpha fade from 0 to 0 over 0.5 s acts only as a timer. Its finish callback does the
		// cleanup.
		this.mSprite.registerEntityModifier(
				new AlphaModifier(
						0.5f, 
						0.0f, 
						0.0f, 
						new IEntityModifier.IEntityModifierListener()
			{
				@Override
				public void onModifierFinished(final IModifier<IEntity> pEntityModifier, IEntity pItem) {
					// Detaching and recycling are posted to the engine's update thread rather than
					// done inside the modifier callback.
					GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
					{
				         public void run()
				         {
				        	 // Each particle is a pooled weak sprite, so it returns to the pool
				        	 // before the container is cleared and disposed.
				        	 for (int i = 0; i < effectEntity.getChildCount(); i++) {
				 				Sprite pSprite = (Sprite) effectEntity.getChildByIndex(i);
				 				GameObjectPool.recycleWeak(pSprite);
				 			}
				 			effectEntity.detachChildren();
				 			effectEntity.detachSelf();
				 			effectEntity.dispose();

				 			pListener.finishied();
				         }
				    });
				}

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
			}));

		// Four particles per unit of the star-effect option: 0 gives none and 3 gives 12.
		int STAR_EFFECT_VALUE = GameData.getInstance().getOption().getStarEffect();


		for (int i = 0; i < STAR_EFFECT_VALUE * 4; i++) {
			// Scale is random from 0.15 to 0.65, and each colour channel from 0.3 to 0.8.
			float size = MathUtils.random(0.15f, 0.65f);
			Sprite pSprite = GameObjectPool.obtainWeak();
			pSprite.setPosition(mSprite.getX() + mSprite.getWidth() / 2, mSprite.getY() + mSprite.getHeight() / 2);
			pSprite.setScale(size);
			effectEntity.attachChild(pSprite);

			pSprite.setAlpha(0.5f);
			pSprite.setColor(MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));

			// Each particle moves to a random point within 70 pixels of the brick's position on
			// each axis, over 0.3 to 0.5 s.
			int x = MathUtils.random((int) this.mSprite.getX() - 70, (int) this.mSprite.getX() + 70);
			int y = MathUtils.random((int) this.mSprite.getY() - 70, (int) this.mSprite.getY() + 70);

			pSprite.registerEntityModifier(new MoveModifier(MathUtils.random(0.3f, 0.5f), pSprite.getX(), x, pSprite.getY(), y,
					EntityUtil.getFinishedAlphaZero()));

			pSprite.registerEntityModifier(EntityUtil.getRotationModifier());
		}
		
		// The body is removed on the next update, so the player stops colliding while the
		// particles play. The later destoy then finds mBody null and skips it.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
		{
	         public void run()
	         {
	        	 final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

					if(mSprite != null)
					{
						final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
						pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					}
					
					if(mBody != null)
					{
						pPhysicsWorld.destroyBody(mBody);
						mBody = null;
					}
	         }
	    });	
	}
	

	@Override
	public int getObjectX() {
		// Returns -1 instead of a position once the brick is no longer a wall.
		if(this.isWall())
			return super.getObjectX();
		else
			return -1;
	}

	@Override
	public int getObjectY() {
		if(this.isWall())
			return super.getObjectY();
		else
			return -1;
	}
}
