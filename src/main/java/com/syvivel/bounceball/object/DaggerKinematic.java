/*
 * Moves a spinning dagger back and forth along one axis, reversing when the tile just ahead holds
 * a wall or an ElipsePoint; touching it kills a Player or a Monster. Properties set speed, axis
 * and starting sign. endProperty builds the circle body and a connector whose onUpdate does the
 * steering, and reset puts the body back at its start. Tile lookups go through the ITeleportBrick
 * passed to setCallBack, which must be set before the first physics update. Pixel positions
 * convert to physics units by dividing by 32.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.syvivel.data.GameData;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class DaggerKinematic extends GameObject {

	private float mX;
	private float mY;
	private Sprite mSprite;
	private Body mBody;
	private boolean mModeHorizon;
	private ITeleportBrick mCallBack;
	private boolean mArrowChange;
	
	private Vector2 mTempVelocity;
	
	private float mSpeed;
	
	private boolean mON;
	private boolean mReverse;
	
	public DaggerKinematic(int x, int y) 
	{
		this.setWall(true);
		this.mX = x;
		this.mY = y;
		this.mModeHorizon = true;
		this.mSpeed = 3;
		mON = true;
		mReverse = false;
	}
	
	@Override
	public void reset() 
	{
		// Clears any pending reversal so the restart keeps the configured direction.
		mArrowChange = false;
		
		if(this.mModeHorizon) {
			// Horizontal start: center x = (mX + sprite width / 2) / 32 and center y = mY / 32 +
			// 0.5. For example, mX=64 and mY=128 with a 32-pixel sprite give (3.0, 4.5).
			this.mBody.setTransform((this.mX + mSprite.getWidth() / 2) / 32.0f, (this.mY / 32.0f) + 0.5f, 0);
			// The sign comes from mReverse, as in endProperty.
			mBody.setLinearVelocity(mReverse ? -mSpeed : mSpeed, 0);
		} else {
			this.mBody.setTransform((this.mX / 32.0f) + 0.5f, (this.mY / 32.0f) + 0.5f, 0);
			mBody.setLinearVelocity(0, mReverse ? -mSpeed : mSpeed);
		}
	}
	
	@Override
	public void remove() 
	{
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
        // Found by mSprite, the shape the connector was registered with in endProperty.
        final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
        pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);

		mSprite.detachChildren();
		detachChild(mSprite);
		mSprite.dispose();
		
        detachSelf();
        dispose();
		
		mCallBack = null;
		super.remove();
	}
	
	@Override
	public void collisionStart(Contact contact) 
	{
		final float collisionNX = contact.getWorldManifold().getNormal().x;
		final float collisionNY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		if(userDataB instanceof Player) collision((Player)userDataB, collisionNX, collisionNY);
		else if(userDataA instanceof Player) collision((Player)userDataA, collisionNX, collisionNY);
		
		if(userDataB instanceof Monster) ((Monster)userDataB).die();
		else if(userDataA instanceof Monster) ((Monster)userDataA).die();
	}
	
	public void collision(Player pBall, float x, float y) {
		

		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		
		// Unlike Dagger, die receives null instead of a listener.
		pBall.die(null);
		
	}
	
	@Override
	public void setProperty(String pName, String pVaule) 
	{
		// Only "vertical" switches the axis and only "true" enables reverse; other values keep the
		// constructor defaults. These must arrive before endProperty, which reads mModeHorizon and
		// mReverse to set the first velocity. The speed is also read on every update.
		if(pName.equals("speed")) {
			this.mSpeed = Float.parseFloat(pVaule);
		} else if(pName.equals("direction")) {
			if(pVaule.equals("vertical")) {
				this.mModeHorizon = false;
			}
		} else if (pName.equals("reverse")) { 
			if(pVaule.equals("true")) {
				mReverse = true;
			}
		}
	}
	
	@Override
	public void endProperty() 
	{
		this.mSprite = new Sprite(this.mX, this.mY, GameData.getInstance().getTexture().mDagger, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// A sensor circle sized from the sprite, so contacts are reported without a physical push.
		// Being kinematic, it moves only by the velocities set here and in onUpdate.
		this.mBody = PhysicsFactory.createCircleBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.KinematicBody, PhysicsFactory.createFixtureDef(0.5f, 0, 0, true));
		
		if(mModeHorizon) {
			mBody.setLinearVelocity(mReverse ? -mSpeed : mSpeed, 0);
			mTempVelocity = Vector2Pool.obtain(mSpeed, 0);
		} else {
			mBody.setLinearVelocity(0, mReverse ? -mSpeed : mSpeed);
			mTempVelocity = Vector2Pool.obtain(0, mSpeed);
		}
			
		// Both flags are true, so the sprite follows the body's position and angle.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true) {
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				
				Vector2 v = mBody.getLinearVelocity();
				Vector2 p = mBody.getWorldCenter();
				
				p.x *= 32;
				p.y *= 32;
				
				// reverse direction when the next tile ahead is a wall or an ellipse point
				if(mModeHorizon) {
					
	        		// Rewriting the component to exactly ±mSpeed keeps the speed constant while
	        		// keeping the current direction's sign.
	        		if(v.x < 0) {
	        			v.x = -mSpeed;
	        			
	        			// Moving left probes the tile under the sprite's left edge, e.g. x 95
	        			// gives column 2. Moving right probes the right edge, e.g. x 100 with
	        			// width 32 gives 132/32, column 4. The sprite position read here is the
	        			// one the connector wrote on its previous update.
	        			GameObject next = mCallBack.getObject((int)(mSprite.getX() / 32.0f), (int)(mSprite.getY() / 32.0f));
						if(next != null && (next.isWall() || next instanceof ElipsePoint)) mArrowChange = true;
	        		} else {
	        			v.x = mSpeed;
	        			
	        			GameObject next = mCallBack.getObject((int)((mSprite.getX() + mSprite.getWidth()) / 32.0f), (int)(mSprite.getY() / 32.0f));
						if(next != null && (next.isWall() || next instanceof ElipsePoint)) mArrowChange = true;
	        		}
					
				} else { 
					// Vertical mode always uses the column of the sprite's left edge. It uses the
					// row of the top edge when moving up and of the bottom edge when moving down.
					if(v.y < 0) {
	        			v.y = -mSpeed;
	        			
	        			GameObject next = mCallBack.getObject((int) (mSprite.getX() / 32.0f), (int)(mSprite.getY() / 32.0f));
						if(next != null && (next.isWall() || next instanceof ElipsePoint))  mArrowChange = true;
	        		
	        		} else {
	        			v.y = mSpeed;
	        			
	        			GameObject next = mCallBack.getObject((int) (mSprite.getX() / 32.0f), (int)((mSprite.getY() + mSprite.getHeight()) / 32.0f));
						if(next != null && (next.isWall() || next instanceof ElipsePoint)) mArrowChange = true;
	        		}
					
				}
				
				// The reversal flag is consumed in the same update; flipping both components
				// leaves the zero component at zero.
				if(mArrowChange) { 
					mArrowChange = false;
					v.x *= -1;
					v.y *= -1;
				}
					
        		// The velocity is applied before super.onUpdate copies the body pose to the
        		// sprite.
        		mBody.setLinearVelocity(v);
        		
        		super.onUpdate(pSecondsElapsed);
        		
        	}
			
		});
		
		this.attachChild(mSprite);
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
			
		// Same spin as Dagger: a full turn every 2.5 seconds, repeating forever.
		mSprite.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2.5f, 0, 360)));
	}
	
	/**
	 * Source of the tile lookups in onUpdate; it must be set before the body's first update.
	 */
	public void setCallBack(ITeleportBrick pCallBack) {
		this.mCallBack = pCallBack;
	}
	
}
