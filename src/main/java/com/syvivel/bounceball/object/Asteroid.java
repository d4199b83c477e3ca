/*
 * Implements an asteroid spawner. After an optional delay, it repeatedly fades in a marker sprite,
 * and each time the fade ends it drops a dynamic physics box taken from GameObjectPool. Every
 * spawned sprite is kept in mAsteroidList and linked both ways with its body. The sprite's user
 * data holds the body, and the body's user data holds this Asteroid, so destroy, reset and remove
 * can find and tear down the physics side. Contacts kill players and monsters and destroy the
 * asteroid, and so does falling past 512 px; each destruction plays a particle burst before the
 * sprite returns to the pool.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;
import com.syvivel.util.EntityUtil;

import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Asteroid extends GameObject implements ITeleportable{

	/**
	 * Spawn period in seconds. Each loop cycle keeps the marker invisible for mTime - 0.5 s and
	 * then fades it in over 0.5 s, so the default 1 gives one asteroid per second. Set by the
	 * speed property.
	 */
	protected float mTime;
	protected boolean mDroped;
	
	protected float mWaittime;
	protected Sprite mSprite;
	
	protected LinkedList<Sprite> mAsteroidList;
	public Asteroid(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		mSprite = new Sprite(mX+2, mY+2, 28, 28,
				GameData.getInstance().getTexture().mAsteroid, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSprite.setAlpha(0);
		attachChild(mSprite);
		mAsteroidList = new LinkedList<Sprite>();
		mTime = 1;
		mWaittime = 0;
	}

	public void enableGenerator() {
		mSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(mTime - 0.5f, 0, 0),
				new AlphaModifier(0.5f, 0, 1, new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						Sprite sprite = GameObjectPool.obtainAsteroid();
						sprite.setPosition(mX+2, mY +2);
						sprite.setWidth(28);
						sprite.setHeight(28);
						
						// Density 1, no bounce and friction 1 on a solid fixture; the collision
						// filter uses PhysicsFilter.NORMAL and the mask 69.
						FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(1, 0.0f, 1, false, PhysicsFilter.NORMAL, (short) 69, (short) 0);
						final Body body = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), sprite, BodyDef.BodyType.DynamicBody, fixtureDef);
						// The connector copies the body's position to the sprite but not its
						// rotation.
						GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(sprite, body, true, false){
							@Override
							public void onUpdate(float pSecondsElapsed) {
								// destroy asteroids that fell below the bottom of the screen
								if(body.getPosition().y*32.0f > 512.0f){
									// Body y is in meters at 32 px each, so y = 16.5 m is 528 px
									// and triggers destroy. destroy drops the sprite from
									// mAsteroidList at once, so calls on later frames, before the
									// body is freed, find no match and do nothing.
									destroy(body);
								}
								super.onUpdate(pSecondsElapsed);
							}
						});
						// Both links are required: teardown reads the body from the sprite, and
						// collision code recognises an asteroid body by its user data being this
						// Asteroid.
						mAsteroidList.add(sprite);
						sprite.setUserData(body);
						body.setUserData(Asteroid.this);
						attachChild(sprite);
					}
				})))					
		);
	}

	/**
	 * Frees every spawned asteroid's body and sprite immediately and disposes the sprites instead
	 * of pooling them. The marker and its spawn loop keep running.
	 */
	@Override
	public void reset() {
		for(Sprite pSprite : mAsteroidList){
			final Body body = (Body) pSprite.getUserData();
			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(pSprite);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			pPhysicsWorld.destroyBody(body);
			pSprite.detachSelf();
			pSprite.dispose();
		}
		mAsteroidList.clear();
	}
	
	/**
	 * Performs the same teardown as reset, then detaches and disposes the marker and this entity
	 * before the base class removal.
	 */
	@Override
	public void remove() {
		for(Sprite pSprite : mAsteroidList){
			final Body body = (Body) pSprite.getUserData();
			final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(pSprite);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			pPhysicsWorld.destroyBody(body);
			pSprite.detachSelf();
			pSprite.dispose();
		}
		mAsteroidList.clear();
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		detachChildren();
		detachSelf();
		dispose();
		super.remove();
	}
	
	
	/**
	 * speed sets the spawn period and waittime the initial delay, both in seconds. Other names are
	 * ignored, and a non-numeric value throws NumberFormatException.
	 */
	@Override
	public void setProperty(String pName, String pVaule) {
		if(pName.equals("speed")){
			mTime = Float.parseFloat(pVaule);
		}else if(pName.equals("waittime")){
			mWaittime = Float.parseFloat(pVaule);
		}
	}

	@Override
	public void endProperty() {
		// Must follow all setProperty calls, because the spawn loop reads mTime when it is built.
		// A wait of 0 or less starts it at once.
		if(0 < mWaittime){
			// a modifier that does not move anything, used as a delay before the generator starts
			registerEntityModifier(new MoveXModifier(mWaittime, getX(), getX(), new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					enableGenerator();
				}
			}));
		}else{
			enableGenerator();
		}
	}
	
	/**
	 * Either fixture may be the asteroid, so each check looks at both bodies. The asteroid body is
	 * destroyed unless the other body is a SwitchStar, TeleportIn or TeleportInFast, which leaves
	 * it alive for those objects. When both bodies are asteroids, only fixture B's body is
	 * destroyed.
	 */
	@Override
	public void collisionStart(Contact contact) {
		final float dx = contact.getWorldManifold().getNormal().x;
		final float dy = contact.getWorldManifold().getNormal().y;
		
		final Object object1 = contact.getFixtureB().getBody().getUserData();
		final Object object2 = contact.getFixtureA().getBody().getUserData();
		if(object1 instanceof Player){
			final Player player = (Player) object1;
			collision(player, dx, dy);
		}else if(object2 instanceof Player){
			final Player player = (Player) object2;
			collision(player, dx, dy);
		}
		
		if(object1 instanceof Monster){
			final Monster pMonster = (Monster) object1;
			pMonster.die();
		}else if(object2 instanceof Monster){
			final Monster pMonster = (Monster) object2;
			pMonster.die();
		}
		if(object1 instanceof Asteroid && !(object2 instanceof SwitchStar) && !(object2 instanceof TeleportIn) && !(object2 instanceof TeleportInFast)){
			destroy(contact.getFixtureB().getBody());
		}else if(object2 instanceof Asteroid && !(object1 instanceof SwitchStar) && !(object1 instanceof TeleportIn) && !(object1 instanceof TeleportInFast)){
			destroy(contact.getFixtureA().getBody());
		}
		
	}
	
	
	/**
	 * Clears gravity, flying and wall-jump state before starting the player's death with a
	 * listener that does nothing.
	 */
	public void collision(Player pBall, float dx, float dy){
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		pBall.die(new IDefaultListener() {
			
			@Override
			public void started() {
			}
			
			@Override
			public void finishied() {
			}
		});
	}
	
	public void destroy(final Body pBody) {
		Sprite destroySprite = null;
		for(Sprite pSprite : mAsteroidList){
			final Body body = (Body) pSprite.getUserData();
			if(body == pBody){
				destroySprite = pSprite;
				break;
			}
		}
		if(destroySprite != null){
			final Sprite destroySprite2 = destroySprite;
			// The sprite is removed from the list at once, so repeated calls are no-ops. The body
			// teardown waits for the update thread, outside Box2D's step and contact callbacks,
			// where bodies must not be destroyed.
			mAsteroidList.remove(destroySprite2);
			effect(destroySprite2.getX(), destroySprite2.getY(), new IDefaultListener() {
				
				@Override
				public void started() {
				}
				
				@Override
				public void finishied() {
				}
			});
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				
				@Override
				public void run() {
					final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
					PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(destroySprite2);
					pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
					pPhysicsWorld.destroyBody((Body) destroySprite2.getUserData());
					destroySprite2.detachSelf();
					// Pooled instead of disposed, so the generator can reuse the sprite.
					GameObjectPool.recycleAsteroid(destroySprite2);
				}
			});
		}
	}
	/**
	 * Bursts pooled particles from the given point and frees them after 0.5 s. The listener is
	 * told at the start and again after cleanup.
	 */
	public void effect(final float x, final float y, final IDefaultListener pListener) {
		final Entity effectEntity = new Entity();
		attachChild(effectEntity);
		Sprite sprite;
		// An alpha change from 0 to 0 on this entity serves only as a 0.5 s timer, after which
		// cleanup is queued on the update thread.
		registerEntityModifier(new AlphaModifier(0.5f, 0, 0, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				pListener.started();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
					
					@Override
					public void run() {
						for(int i=0;i<effectEntity.getChildCount();i++){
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
		}));
		
		int effectLevel = GameData.getInstance().getOption().getAsteroidEffect();
		// Two particles per option level: level 3 gives 6, and level 0 gives none, while the timer
		// still cleans up.
		for(int i=0;i<effectLevel*2;i++){
			float size = MathUtils.random(0.15f, 0.65f);
			sprite = GameObjectPool.obtainWeak();
			sprite.setPosition(16+x,16+y);
			sprite.setScale(size);
			effectEntity.attachChild(sprite);
			sprite.setAlpha(0.5f);
			sprite.setColor(MathUtils.random(0.3f, 0.8f),MathUtils.random(0.3f, 0.8f),MathUtils.random(0.3f, 0.8f));
			// Each particle starts 16 px right of and below the point, then moves over 0.3 to 0.5
			// s to a random spot within 70 px of it.
			sprite.registerEntityModifier(new MoveModifier(MathUtils.random(0.3f, 0.5f), sprite.getX(),MathUtils.random((int) x - 70, (int) x + 70), sprite.getY() ,MathUtils.random((int) y - 70, (int) y + 70),EntityUtil.getFinishedAlphaZero()));
			sprite.registerEntityModifier(EntityUtil.getRotationModifier());
		}
	}


	/**
	 * Converts pixels to meters at 32 px each, sets the angle to 0 and queues the move on the
	 * update thread; a null body is ignored. setTransform keeps the body's velocity.
	 */
	@Override
	public void teleport(final float x, final float y, final Object pBody) {
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if(pBody != null){
					Body body = (Body) pBody;
					body.setTransform(x/32.0f, y/32.0f, 0);
				}
			}
		});	
	}
}
