/*
 * A static sensor tile that sends whatever ITeleportable touches it to the first exit in a list it
 * is given, and reports where that exit is. The constructor builds the sprite and body once.
 * setTeleportOutList must be called before any contact or exit query, because both read the list
 * without a null check. Only the list's first TeleportOut is used, by collisionStart and by the
 * coordinate getters, which return -1 when the list is empty.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import java.util.LinkedList;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class TeleportIn extends GameObject {

	public static final int TILE_ID = 52;
	
	private int targetTeleportID;
	
	protected Sprite mSprite;
	protected Body mBody;
	
	private LinkedList<TeleportOut> mTelportOutList;

	public TeleportIn(int pX, int pY) {
		super();
		mX = pX;
		mY = pY;
		
		this.setWall(true);
		
		// The last argument makes the fixture a sensor, so bodies pass through and only the
		// contact callback acts.
		FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.2f, true);
		// The texture region index is one below TILE_ID, as with TeleportBrick's mTileID - 1.
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(51), GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, objectFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
	}
	
	@Override
	public void reset() {}
	
	@Override
	public void remove() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		// Teardown goes connector, body, sprite, then the entity itself, the same order as
		// TeleportBrick.destroy.
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		this.detachSelf();
		this.dispose();
		super.remove();
	}
	
	@Override
	public void collisionStart(Contact contact) {
		float normalx = contact.getWorldManifold().getNormal().x;
		float normaly = contact.getWorldManifold().getNormal().y;

		final Object uB = contact.getFixtureB().getBody().getUserData();
		final Object uA = contact.getFixtureA().getBody().getUserData();
		if(mTelportOutList.size()>0) {
			TeleportOut outer = mTelportOutList.get(0);
			// The owner of fixture B is tried first. The exit's pixel centre is passed together
			// with the touching body.
			if(uB instanceof ITeleportable) {
				((ITeleportable)uB).teleport(outer.getTeleportX(), outer.getTeleportY(), contact.getFixtureB().getBody());
			}else if(uA instanceof ITeleportable) {
				((ITeleportable)uA).teleport(outer.getTeleportX(), outer.getTeleportY(), contact.getFixtureA().getBody());
			}
		}
	}
	

	@Override
	public void setProperty(String key, String value) {
		if (key.equals("target")) {
			targetTeleportID = Integer.parseInt(value);
		}
	}

	@Override
	public void endProperty() {
	}

	public void setTeleportOutList(LinkedList<TeleportOut> pTeleportOutList) {
		this.mTelportOutList = pTeleportOutList;
	}
	
	private TeleportOut getCurrentTeleportOut() {
		TeleportOut out = null;
		if(mTelportOutList.size()>0) {
			out = mTelportOutList.get(0);
		}
		return out;
	}
	
	public int getCurrentTeleportOutX() {
		// -1 marks a missing exit, and TeleportBrick checks for >= 0 before jumping. The value is
		// the exit's getObjectX(), not its pixel centre.
		return getCurrentTeleportOut()==null?-1:getCurrentTeleportOut().getObjectX();
	}
	
	public int getCurrentTeleportOutY() {
		return getCurrentTeleportOut()==null?-1:getCurrentTeleportOut().getObjectY();
	}
}
