/*
 * Moves a spinning dagger hazard clockwise around a rectangle whose top-left corner is the spawn
 * point; touching it kills a Player or a Monster. The constructor only records the corners and a
 * default speed. Level loading may override the speed through setProperty, and endProperty then
 * calls create. create builds a kinematic sensor body and a connector whose onUpdate is a
 * four-state machine over mPositionNumber: 0 right, 1 down, 2 left, 3 up.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class Dagger extends GameObject {

	protected Sprite mSprite;

	protected Body mBody;
	protected Rectangle mRect;
	
	protected boolean mVerticalMode;
	
	protected float mSpeed;
	protected int mPositionNumber;
	protected PathModifier.Path mPath;
	
	public Dagger(int x, int y, int pWidth, int pHeight) 
	{
		this.mX = x;
		this.mY = y;
		this.mSpeed = 3.0f;
		this.mPositionNumber = 0;
		
		// Corners in clockwise order, in pixels. For example, x=64, y=32, w=96, h=64 gives
		// (64,32), (160,32), (160,96), (64,96). onUpdate reads only the X of corners 1 and 3 and
		// the Y of corners 0 and 2.
		this.mPath = new PathModifier.Path(4)
							.to(x, y)
							.to(x + pWidth, y)
							.to(x + pWidth, y + pHeight)
							.to(x, y + pHeight);
	}
	
	public void create() 
	{
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0.0f, 1, true, PhysicsFilter.NORMAL, (short) -1, (short) 0);
		
		// A 24x24 box at (mX-8, mY-8), so its center sits at (mX+4, mY+4).
		mRect = new Rectangle(this.mX + 4 - 12, this.mY + 4 - 12, 24, 24, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.KinematicBody, wallFixtureDef);
		// The starting velocity matches state 0 (rightward). With the 32 factor used below, a
		// speed of 3 covers 96 pixels per second.
		mBody.setLinearVelocity(mSpeed, 0);
        GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, false) {
        	
        	@Override
        	public void onUpdate(float pSecondsElapsed) {
        		
        		// move clockwise along the four corners of the path
        		Vector2 p = mBody.getWorldCenter();
        		// Scales the body center by 32 into pixels so it can be compared with the pixel
        		// corners in mPath.
        		p.x *= 32;
        		p.y *= 32;
        		
        		// Each state keeps driving along one edge until the center reaches the next
        		// corner's coordinate, then stops for this update and advances. The new direction
        		// starts on the following update. With the example path, state 0 runs while center
        		// x < 160, then state 1 runs while center y < 96.
        		if(mPositionNumber == 0) {
        			if(p.x < mPath.getCoordinatesX()[1]) {
        				mBody.setLinearVelocity(mSpeed, 0);
        			} else {
        				mBody.setLinearVelocity(0, 0);
        				mPositionNumber = 1;
        			}
        			
        		} else if(mPositionNumber == 1) {
        			if(p.y < mPath.getCoordinatesY()[2]) {
        				mBody.setLinearVelocity(0, mSpeed);
        			} else {
        				mBody.setLinearVelocity(0, 0);
        				mPositionNumber = 2;
        			}
        			
        		} else if(mPositionNumber == 2) {
        			if(p.x > mPath.getCoordinatesX()[3]) {
        				mBody.setLinearVelocity(-mSpeed, 0);
        			} else {
        				mBody.setLinearVelocity(0, 0);
        				mPositionNumber = 3;
        			}
        			
        		} else {
        			// State 3 closes the loop, returning to state 0 once the center is at or above
        			// the top edge's y.
        			if(p.y > mPath.getCoordinatesY()[0]) {
        				mBody.setLinearVelocity(0, -mSpeed);
        			} else {
        				mBody.setLinearVelocity(0, 0);
        				mPositionNumber = 0;
        			}
        		}
        		
        		// Runs after the velocity change; the connector then copies the body position (not
        		// rotation) to mRect.
        		super.onUpdate(pSecondsElapsed);
        		
        	}
        });
        
		mBody.setUserData(this);
		mRect.setUserData(mBody);
		// The rect is an invisible carrier. The visible dagger is its child sprite, offset by -4
		// and spun a full turn every 2.5 seconds, repeating forever.
		mRect.setAlpha(0);
		this.attachChild(mRect);
		
		mSprite = new Sprite(-4, -4, GameData.getInstance().getTexture().mDagger, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mRect.attachChild(mSprite);
		mSprite.registerEntityModifier(new LoopEntityModifier(new RotationModifier(2.5f, 0, 360)));
	}
	
	@Override
	public void remove() 
	{
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
        // remove requires that create has run, since mRect, mBody and mSprite are dereferenced
        // directly.
        final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
        pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;

		mRect.detachSelf();
		mRect.dispose();
		mRect = null;
		
        detachSelf();
        dispose();
		super.remove();
	}
	
	@Override
	public void collisionStart(Contact contact) 
	{
		final float collisionNX = contact.getWorldManifold().getNormal().x;
		final float collisionNY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		// The player check and the monster check are independent; each tries fixture B before A,
		// and a monster simply dies.
		if(userDataB instanceof Player) collision((Player)userDataB, collisionNX, collisionNY);
		else if(userDataA instanceof Player) collision((Player)userDataA, collisionNX, collisionNY);
		
		if(userDataB instanceof Monster) ((Monster)userDataB).die();
		else if(userDataA instanceof Monster) ((Monster)userDataA).die();
	}
	
	public void collision(Player pBall, float x, float y) {
   		// Clears the ball's gravity, flying and wall-jump modes before starting its death with a
   		// listener whose callbacks do nothing.
   		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		pBall.die(new IDefaultListener() {
			
			@Override
			public void started() {}
			
			@Override
			public void finishied() {}
		});
	}
	
	@Override
	public void setProperty(String pName, String pVaule) 
	{
		if(pName.equals("speed")) {
			// Float.parseFloat throws NumberFormatException on a non-numeric value, and other
			// names are ignored. The value must arrive before endProperty to set the starting
			// velocity, but onUpdate also reads mSpeed on every update.
			mSpeed = Float.parseFloat(pVaule);
		}
	}
	
	@Override
	public void endProperty() 
	{
		// The body is built only now, after all properties are known.
		this.create();
	}
}
