/*
 * Marks a tile that gives a touching Player super rotation. A static sensor box never moves; its
 * contact callbacks switch the player's flag and swap two overlaid star sprites. create builds the
 * physics body and a 32-pixel sprite tree, and destoy tears both down. reset runs destoy then
 * create, so the tile returns to its idle look: outline star visible, fill star transparent.
 * Contact start inverts the two stars and contact end restores them.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class BouncyBallRotater extends GameObject {
	public static final int TILE_ID = 97;
	
	protected Sprite mSprite;
	protected Sprite mSpriteStar1;
	protected Sprite mSpriteStar2;

	protected Body mBody;
	protected Rectangle mRect;

	private boolean mIsOn;
	
	public BouncyBallRotater(int x, int y) 
	{
		this.mX = x;
		this.mY = y;
		
		create();
	}
	
	private void create() 
	{
		mIsOn = false;
		// Sensor fixture (fourth argument true), so the player passes through the tile and only
		// begin and end contact callbacks fire.
		FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1, 0.0f, 0.0f, true, PhysicsFilter.NORMAL, (short) -1, (short) 0);
		
		// The 28x28 shape is inset 2 pixels on each side of the 32-pixel tile. For example, a tile
		// at (64, 96) gets a body spanning 66..94 horizontally and 98..126 vertically.
		mRect = new Rectangle(this.mX + 2, this.mY + 2, 28, 28, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, wallFixtureDef);
        // Both update flags are false, so the connector never moves mRect. destoy later finds this
        // connector through mRect to unregister it.
        GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, false, false));
		
		// Contact callbacks identify this object through the body's user data, and the rect keeps
		// a reference to its body.
		mBody.setUserData(this);
		mRect.setUserData(mBody);
		
		// create blink sprite
		mSprite = new Sprite(this.mX, this.mY, 32, 32, GameData.getInstance().getTexture().mBlinkBorder, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		
		// create star sprite
		mSpriteStar1 = new Sprite(0, 0, GameData.getInstance().getTexture().mBouncyBallRotater, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSprite.attachChild(mSpriteStar1);
		
		mSpriteStar2 = new Sprite(0, 0, GameData.getInstance().getTexture().mBouncyBallRotaterFill, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// The fill star starts transparent; only the contact callbacks below change the two stars'
		// alpha.
		mSpriteStar2.setAlpha(0);
		mSprite.attachChild(mSpriteStar2);
		
	}
	
	@Override
	public void reset() 
	{
		// Full teardown then rebuild, which also restores the idle star alphas and sets mIsOn back
		// to false.
		this.destoy();
		this.create();
	}
	
	@Override
	public void remove() 
	{
		this.destoy();

        // destoy has already released the body, connector and sprites; only then is this entity
        // detached and disposed before the superclass removal runs.
        detachSelf();
        dispose();
		super.remove();
	}
	
	private void destoy()
	{
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		if(mRect != null) {
	        // Finds the connector registered in create by its shape.
	        final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
	        pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		}
		
		if(mBody != null) {
			// Nulling mBody makes a repeated destoy skip destroyBody.
			pPhysicsWorld.destroyBody(mBody);
			mBody = null;
		}

		if(mSprite != null) {
			// The stars are detached from mSprite before disposal, and the isDisposed checks keep
			// a sprite from being disposed twice.
			mSprite.detachChildren();
			if(!mSpriteStar1.isDisposed()) mSpriteStar1.dispose();
			mSpriteStar1 = null;
			
			if(!mSpriteStar2.isDisposed()) mSpriteStar2.dispose();
			mSpriteStar2 = null;
			
			mSprite.detachSelf();
			if(!mSprite.isDisposed()) mSprite.dispose();
		}
		mSprite = null;
		
	}
	
	@Override
	public void collisionStart(Contact contact) 
	{
		final float collisionNX = contact.getWorldManifold().getNormal().x;
		final float collisionNY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		// Either fixture of the contact may belong to the player, so B is checked first and then
		// A; only one branch runs.
		if(userDataB instanceof Player) {
			((Player)userDataB).enableSuperRotation(true);
			mSpriteStar1.setAlpha(0);
			mSpriteStar2.setAlpha(1);
		} else if(userDataA instanceof Player) {
			((Player)userDataA).enableSuperRotation(true);
			mSpriteStar1.setAlpha(0);
			mSpriteStar2.setAlpha(1);
		}
	}

	@Override
	public void collisionEnd(Contact contact) 
	{
		final float collisionNX = contact.getWorldManifold().getNormal().x;
		final float collisionNY = contact.getWorldManifold().getNormal().y;

		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		// Mirrors collisionStart: when contact with the player ends, the flag is cleared and the
		// outline star is shown again.
		if(userDataB instanceof Player) {
			((Player)userDataB).enableSuperRotation(false);
			mSpriteStar1.setAlpha(1);
			mSpriteStar2.setAlpha(0);
		} else if(userDataA instanceof Player) {
			((Player)userDataA).enableSuperRotation(false);
			mSpriteStar1.setAlpha(1);
			mSpriteStar2.setAlpha(0);
		}
		
	}
	
}
