/*
 * Fires a straight-flying red missile that works like the blue one: pooled sprite, dynamic Box2D
 * body, and a connector that cancels gravity, resets velocity and self-destructs off-level each
 * frame. It kills monsters on either side of a contact. It kills a player only when the player is
 * fixture B's owner, and it never breaks weak blocks. destroy drops it from an optional shared
 * list and defers remove to the update thread, which releases connector, body and pooled sprite in
 * that order.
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

public class MissileRed extends GameObject implements ITeleportable  {
	public MissileRed(int x, int y) {
		super();
		mX = x;
		mY = y;
		
		setWall(true);
		mMissileSpeed = 10f;
		mDirection = 1;
	}
	
	@Override
	public void remove() {
		// Clears the list reference only; destroy is what takes the missile out of the list.
		if (mMissileList != null) {
			mMissileList = null;
		}
		
		if (mSprite != null) {
			PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
			// Unregistering the connector first stops its onUpdate from steering a body destroyed
			// just below.
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		
			// The sprite returns to the red pool and mSprite becomes null, so repeated removal
			// skips this block.
			GameObjectPool.recycleRedMissile(mSprite);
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
		if (pName.equals("speed")) {
			// Unrecognised names are ignored; a malformed number throws NumberFormatException.
			mMissileSpeed = Float.parseFloat(pVaule);
		}
		else if (pName.equals("direction")) {
			mDirection = Integer.parseInt(pVaule);
		}
	}
	
	@Override
	public void endProperty() {
		mSprite = GameObjectPool.obtainRedMissile();
		mSprite.setPosition(mX, mY);
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1, 0, 1, false,
				PhysicsFilter.MISSILE_RED, (short)69, (short)0);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.DynamicBody, fixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, false) {
			@Override
			public void onUpdate(float pSecondsElapsed)
			{
				
				/* Prevent from gravity */
				float m = mBody.getMass();
				float gravityY = GameData.getInstance().getPhysicsWorld().getGravity().y;
		        // The upward force equals mass times minus gravity, so the net vertical force from
		        // gravity is zero.
		        float fY = m * (-1.f * gravityY);
		        mBody.applyForce(new Vector2(0, fY), mBody.getWorldCenter(), true);
				
		        // Any direction other than 1, 2 or 3 falls to the default and moves toward
		        // negative x.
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
				// Destroyed once past 8 pixels outside the top or left edge, beyond y 512, or
				// beyond x 1280.
				if (posY > (512) || posY < (-8) || posX < (-8) || posX > ((int)(32 * 40))) {
					MissileRed.this.destroy();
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
		
		Object object1 = pContact.getFixtureB().getBody().getUserData();
		Object object2 = pContact.getFixtureA().getBody().getUserData();
		// Only fixture B's owner is checked, so a player reported as fixture A is not killed by
		// this branch.
		if(object1 instanceof Player) {
			destroy();
			((Player)object1).die(new IDefaultListener() {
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
		
		// If object1 is a red missile, it is destroyed unless object2 is a switch star or teleport
		// entrance; otherwise object1 is tested the same way, so a missile that is fixture A is
		// destroyed on most contacts too.
		if(object1 instanceof MissileRed) {
			if(!(object2 instanceof SwitchStar) && !(object2 instanceof TeleportIn) && !(object2 instanceof TeleportInFast)) {
				destroy();
				
			}

		}
		else {
			if(!(object1 instanceof SwitchStar) && !(object1 instanceof TeleportIn) && !(object1 instanceof TeleportInFast)) {
				destroy();
			}
		}
	}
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
		
		// Removal waits for the update thread, since bodies cannot be destroyed during the physics
		// step that delivers contacts.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MissileRed.this.remove();
			}
		});
	}
	public void effect(float x, float y, final IDefaultListener pListener) {
		final Entity effectEntity = new Entity();
		attachChild(effectEntity);
		// Holds this entity's alpha at 0 for half a second and forwards only the start event.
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
	protected LinkedList<GameObject> mMissileList;
	protected float mMissileSpeed;
	/**
	 * Values outside 1 to 3 behave as 4.
	 */
	protected int mDirection;/* 1:up, 2:right, 3:down, 4:left */
	

	@Override
	public void teleport(final float ex, final float ey, final Object pBody) {
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Moves the body passed in, not necessarily this missile's own; pixels divide by
				// 32 into metres, so 320,160 becomes 10,5 with the angle reset to 0.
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
