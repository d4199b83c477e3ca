/*
 * A static sensor tile that works like TeleportIn but reads a list of TeleportOutFast exits. The
 * constructor builds the sprite and body. setTeleportOutList has to come before any contact or
 * exit query, since both read the list unchecked. Only the first exit counts, both for sending a
 * touching ITeleportable and for the getters, which give -1 when the list is empty.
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

public class TeleportInFast extends GameObject {

	public static final int TILE_ID = 54;
	
	private int targetTeleportID;
	
	protected Sprite mSprite;
	protected Body mBody;
	
	private LinkedList<TeleportOutFast> mTelportOutList;

	public TeleportInFast(int pX, int pY) {
		super();
		mX = pX;
		mY = pY;
		
		this.setWall(true);
		
		// A sensor fixture: nothing bounces off this tile, and contacts only trigger the teleport.
		FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 0.2f, true);
		// Region 53 is one below TILE_ID 54, following the same tile-to-region offset as the other
		// tiles.
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(53), GameData.getInstance().getEngine().getVertexBufferObjectManager());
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
		// The connector is released before the body is destroyed, and the sprite after, mirroring
		// TeleportIn.remove.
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
			TeleportOutFast outer = mTelportOutList.get(0);
			// Fixture B wins when both sides are teleportable. The target is the exit's pixel
			// centre, not its cell.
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

	public void setTeleportOutList(LinkedList<TeleportOutFast> pTeleportOutList) {
		this.mTelportOutList = pTeleportOutList;
	}
	
	private TeleportOutFast getCurrentTeleportOut() {
		TeleportOutFast out = null;
		if(mTelportOutList.size()>0) {
			out = mTelportOutList.get(0);
		}
		return out;
	}
	
	public int getCurrentTeleportOutX() {
		// -1 when no exit is linked. TeleportBrick uses this cell value to chain a TeleportIn jump
		// into this entry's exit.
		return getCurrentTeleportOut()==null?-1:getCurrentTeleportOut().getObjectX();
	}
	
	public int getCurrentTeleportOutY() {
		return getCurrentTeleportOut()==null?-1:getCurrentTeleportOut().getObjectY();
	}
}
