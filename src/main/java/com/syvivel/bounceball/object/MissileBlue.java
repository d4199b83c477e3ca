/*
 * Spawns a straight-flying box missile that cancels gravity, kills players and monsters it touches
 * and breaks weak bricks and weak jump blocks. The constructor stores the pixel position and
 * default values. setProperty can then override speed and direction. endProperty builds the pooled
 * sprite, the dynamic Box2D body and a physics connector whose per-frame update steers the body
 * and destroys the missile once it leaves the level. collisionStart and the off-level check both
 * end in destroy, which drops the missile from an optional shared list and schedules remove on the
 * update thread, where connector, body and sprite are released.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;

import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.modifier.IModifier;

public class MissileBlue extends GameObject implements ITeleportable {
	public MissileBlue(int x, int y) {
		super();
		mX = x;
		mY = y;
		
		setWall(true);
		// Defaults used when the level supplies no speed or direction; direction 1 drives the body
		// toward negative y.
		mMissileSpeed = 10f;
		mDirection = 1;
	}
	
	@Override
	public void remove() {
		// Only the reference to the shared list is dropped here; taking the missile out of that
		// list happens in destroy, not in remove.
		if (mMissileList != null) {
			mMissileList = null;
		}
		
		if (mSprite != null) {
			PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			// The connector is found by sprite and unregistered before the body is destroyed, so
			// its onUpdate stops running against a body that no longer exists.
			final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		
			// The sprite goes back to the pool and mSprite is nulled, so a second call to remove
			// skips this whole block.
			GameObjectPool.recycleBlueMissile(mSprite);
			mSprite.detachSelf();
			mSprite = null;
		
			if (mBody != null) {
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}
		
		
		}
		
	
		detachSelf();
		
		if (isDisposed() == false) {
			dispose();
		}
		super.remove();
	}
	
	@Override
	public void setProperty(String pName, String pVaule) {
		// Unknown names are ignored, and a value that does not parse throws NumberFormatException;
		// direction and speed are read on every frame, so later changes still take effect.
		if (pName.equals("speed")) {
			mMissileSpeed = Float.parseFloat(pVaule);
		}
		else if (pName.equals("direction")) {
			mDirection = Integer.parseInt(pVaule);
		}
	}	
	
	@Override
	public void endProperty() {
		mSprite = GameObjectPool.obtainBlueMissile();
		mSprite.setPosition(mX, mY);
		// Density 1, elasticity 0, friction 1, not a sensor, in the blue-missile category with
		// mask bits 69 and group index 0.
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1, 0, 1, false,
				PhysicsFilter.MISSILE_BLUE, (short)69, (short)0);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.DynamicBody, fixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, false) {
			@Override
			public void onUpdate(float pSecondsElapsed)
			{
				/* Prevent from gravity */
				float m = mBody.getMass();
				float gravityY = GameData.getInstance().getPhysicsWorld().getGravity().y;
		        // Force is mass times minus gravity: with mass 2 and gravity y 9.8 it is -19.6,
		        // cancelling the pull on the body.
		        float fY = m * (-1.f * gravityY);
		        mBody.applyForce(new Vector2(0, fY), mBody.getWorldCenter(), true);
				
		        // Velocity is reset every frame: 1 moves toward negative y, 2 toward positive x, 3
		        // toward positive y, and every other value, 4 included, toward negative x.
		        switch(mDirection) {
		        case 1:
		        	mBody.setLinearVelocity(new Vector2(0, -mMissileSpeed));
		        	break;
		        case 2:
		        	mBody.setLinearVelocity(new Vector2(mMissileSpeed, 0));
		        	break;
		        case 3:
		        	mBody.setLinearVelocity(new Vector2(0, mMissileSpeed));
		        	break;
		        default:
		        	mBody.setLinearVelocity(new Vector2(-mMissileSpeed, 0));
		        break;	
		        }
		        
		        /* Missle auto destroy */
		        float posY = mSprite.getY();
				float posX = mSprite.getX();
				// Self-destructs once the sprite is more than 8 pixels past the top or left edge,
				// beyond y 512, or beyond x 32*40 = 1280.
				if (posY > (512) || posY < (-8) || posX < (-8) || posX > ((int)(32 * 40))) {
					MissileBlue.this.destroy();
				}
				
				super.onUpdate(pSecondsElapsed);
			}
		});
		
		mSprite.setUserData(mBody);
		mBody.setUserData(this);
		
		attachChild(mSprite);
	}
	
	@Override
	public void collisionStart(final Contact pContact) {
		float x = pContact.getWorldManifold().getNormal().x;
		float y = pContact.getWorldManifold().getNormal().y;
		
		// Body user data holds the owning game object, as endProperty sets for this missile;
		// object1 comes from fixture B and object2 from fixture A.
		Object object1 = pContact.getFixtureB().getBody().getUserData();
		Object object2 = pContact.getFixtureA().getBody().getUserData();
		// A player on either side of the contact dies; the empty listener ignores the death
		// callbacks.
		if(object1 instanceof Player || object2 instanceof Player) {
			destroy();
			Player player = (object1 instanceof Player) ? (Player)object1 : (Player)object2;
			player.die(new IDefaultListener() {
				public void started() {
				}
				public void finishied() {
					
				}
			});
		}
		
		if(object1 instanceof Monster) {
			((Monster)object1).die();
		}
		else if(object2 instanceof Monster) {
			((Monster)object2).die();
		}
		
		// The missile is destroyed on contact with anything except a switch star or a teleport
		// entrance, which leaves it alive; a weak brick or weak jump it hits is broken with its
		// effect.
		if(object1 instanceof MissileBlue) {
			if(!(object2 instanceof SwitchStar) && !(object2 instanceof TeleportIn)  && !(object2 instanceof TeleportInFast)) {
				destroy();
				
				if(object2 instanceof WeakBrick) {
					((WeakBrick)object2).destoryWithEffect();
				}
				else if(object2 instanceof WeakJump) {
					((WeakJump)object2).destoryWithEffect();
				}
				
			}
		}
		else if(object2 instanceof MissileBlue) {
			if(!(object1 instanceof SwitchStar) && !(object1 instanceof TeleportIn) && !(object1 instanceof TeleportInFast)) {
				destroy();
				if(object1 instanceof WeakBrick) {
					((WeakBrick)object1).destoryWithEffect();
				}
				else if(object1 instanceof WeakJump) {
					((WeakJump)object1).destoryWithEffect();
				}
			}
		}

	}
	/**
	 * Removal is deferred to the update thread because Box2D does not allow destroying bodies
	 * while the world steps, which is when contact callbacks run.
	 */
	public void destroy() {
		if(mMissileList != null) {
			mMissileList.remove(this);
			mMissileList = null;
		}
		effect(mSprite.getX(), mSprite.getY(), new IDefaultListener() {
			public void started() {
			
			}
			public void finishied() {
			}
		});
		
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MissileBlue.this.remove();
			}
		});
		
	}
	public void effect(float x, float y, final IDefaultListener pListener) {
		final Entity effectEntity = new Entity();
		attachChild(effectEntity);
		// A 0.5-second alpha modifier from 0 to 0 keeps this entity fully transparent; only its
		// start callback is forwarded to the listener.
		registerEntityModifier(new AlphaModifier(0.5f, 0f, 0f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				pListener.started();
			}
		}));
	}


	protected Sprite mSprite;
	protected Body mBody;
	protected boolean mDroped;
	/**
	 * List that holds this missile, if one was set; destroy removes the missile from it.
	 */
	protected LinkedList<GameObject> mMissileList;
	/**
	 * Box2D velocity in metres per second: the default 10 is 320 pixels per second at 32 pixels
	 * per metre.
	 */
	protected float mMissileSpeed;
	protected int mDirection;

	@Override
	public void teleport(final float ex, final float ey, final Object pBody) {
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Moves the body given in pBody rather than this missile's own body; pixels are
				// divided by 32 to get physics metres.
				if(pBody != null) 
				{
					Body body = (Body)pBody;
					body.setTransform(ex/32, ey/32, 0.0f);
				}
			}
		});
	}
	public void setMissileList(LinkedList<GameObject> pMissileList) {
		mMissileList = pMissileList;
	}

}
