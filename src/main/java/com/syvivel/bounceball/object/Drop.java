/*
 * A platform tile falls once it is bounced on. It is a zero-mass static box pinned horizontally to
 * mX, and a contact from above switches it to a dynamic body on the update thread so gravity takes
 * it down. create builds the sprite, body and connector at the origin tile. reset tears them down
 * and calls create again, but only after a drop. teleport moves the body and updates the mX/mY
 * corner that the connector reads.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.syvivel.data.GameData;

import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class Drop extends GameObject implements ITeleportable {
	public static final int TILE_ID = 37;

	protected Sprite mSprite;

	protected Body mBody;
	/**
	 * Spawn tile corner; create always rebuilds the tile here, which undoes any teleport.
	 */
	protected int mOriginX;
	protected int mOriginY;

	/**
	 * Set on a bounce from above and cleared by create. reset rebuilds only a dropped tile, and
	 * the queued release runs only while this is still true.
	 */
	protected boolean mDroped;
	
	public Drop(final int pX, final int pY, final int pTileColumns,
			final int pTileRows) {
		setWall(true);
		mX = pX;
		mOriginX = pX;
		mY = pY;
		mOriginY = pY;

		create();
	}
	
	public void create(){
		mX = mOriginX;
		mY = mOriginY;
		
		final FixtureDef lFixtureDef = PhysicsFactory.createFixtureDef(1,
				0.0f, 1f);

		// The sprite is 30 pixels wide and placed at x+1, which leaves a 1-pixel gap on each side
		// of the 32-pixel tile.
		mSprite = new Sprite(mOriginX + 1, mOriginY, 30.0f, 32, GameData.getInstance()
				.getTexture().mDrop, GameData.getInstance().getEngine()
				.getVertexBufferObjectManager());
		mSprite.setAlpha(0.5f);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody,
				lFixtureDef);

		GameData
				.getInstance()
				.getPhysicsWorld()
				.registerPhysicsConnector(
						new PhysicsConnector(mSprite, mBody, true, false) {

							@Override
							public void onUpdate(final float pSecondsElapsed) {
								final IShape shape = mShape;
								final Body body = mBody;

								if (mUpdatePosition) {

									// Each frame the body's x is forced back to the column at mX,
									// so a falling body moves only vertically. For example mX 64
									// with a half width of 15 gives (64+1+15)/32 = 2.5 m.
									body.setTransform(((Drop.this.mX + 1 + mShapeHalfBaseWidth)/ 32),body.getPosition().y, 0);

									final Vector2 position = body.getPosition();
									final float pixelToMeterRatio = mPixelToMeterRatio;
									// The sprite's top-left corner is the body center converted to
									// pixels, minus half the sprite's size.
									shape.setPosition(position.x	* pixelToMeterRatio - mShapeHalfBaseWidth, position.y	* pixelToMeterRatio - mShapeHalfBaseHeight);
								}
							}
						});
		mBody.setUserData(this);
		
		// Mass 0 is applied while the body is still static.
		MassData massData = new MassData();
		massData.mass = 0.0f;
		mBody.setMassData(massData);

		mSprite.setUserData(mBody);

		attachChild(mSprite);
		
		mDroped = false;
	}
	
	@Override
	public void reset() {
		// A tile that never dropped is left as it is. A dropped one loses its connector, body and
		// sprite in that order and is rebuilt by create.
		if(mDroped){
			if (mSprite != null) {
				final PhysicsConnector facePhysicsConnector = GameData
						.getInstance().getPhysicsWorld()
						.getPhysicsConnectorManager()
						.findPhysicsConnectorByShape(mSprite);

				GameData.getInstance().getPhysicsWorld()
						.unregisterPhysicsConnector(facePhysicsConnector);
			}

			if (mBody != null) {
				GameData.getInstance().getPhysicsWorld().destroyBody(mBody);
				mBody = null;
			}
			if (mSprite != null) {
				mSprite.detachSelf();
				if (!mSprite.isDisposed()) {
					mSprite.dispose();
				}
			}
			mSprite = null;

			create();
		}				
	}
	
	@Override
	public void remove() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						mSprite);

		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;

		detachSelf();
		dispose();
		
		super.remove();
	}

	public void collisionStart(Contact contact) {
		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;
		final Object userDataB = contact.getFixtureB().getBody().getUserData();
		final Object userDataA = contact.getFixtureA().getBody().getUserData();
		if (userDataB instanceof Player) {
			collision((Player) userDataB, x, y);
		} else if (userDataA instanceof Player) {
			collision((Player) userDataA, x, y);
		}
	}

	public void collision(Player pBall, final float x, final float y) {
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		GameData.getInstance().getSound().collision();

		// Side-hit threshold is |y| < 0.05 here, looser than exact zero, so slightly tilted side
		// normals also count as side hits.
		if (!(Math.abs(y) < 0.05f && (0.8f < x || x < -0.2f))) {
			// A hit from below changes nothing. Any other normal that is not a side hit, with y at
			// or below 0, bounces the ball and releases the tile.
			if ((0f < y)) {

			} else {
				pBall.setVelocity(pBall.getAccelerator(),(-pBall.getJumpAbility()));
				
				mDroped = true;
				// Box2D forbids changing a body's type inside the contact callback, while the world
				// steps, so the release is queued to the update thread; a reset or remove that ran
				// first leaves the new or removed body alone.
				GameData.getInstance().getEngine().runOnUpdateThread( new Runnable(){
					@Override
					public void run() {
						if(mDroped && mBody != null){
							mBody.setType(BodyDef.BodyType.DynamicBody);
						}
					}});
			}
		} else {
			pBall.setAccelerator((pBall.getReflectAbility() * x) / 2);
		}
	}

	@Override
	public int getObjectX() {
		// Tile from the sprite's center: x 65 with width 30 gives (65+15)/32 = 2.
		return (int) ((mSprite.getX()+(mSprite.getWidth()/2)) / 32);
	}

	@Override
	public int getObjectY() {
		return (int) ((mSprite.getY()+(mSprite.getHeight()/2)) / 32);
	}	
	
	/**
	 * ex and ey are a body center in pixels, and pBody is cast to Body, so it may be a body other
	 * than mBody. The move is queued on the update thread and skipped when pBody is null. mX and
	 * mY become the matching corner, so the pin in onUpdate holds the body at the new column: ex
	 * 112 gives mX 96 and a pinned x of (96+1+15)/32 = 3.5 m, which is back at 112 pixels.
	 */
	public void teleport( final float ex, final float ey , final Object pBody){
		GameData.getInstance().getEngine().runOnUpdateThread( new Runnable(){
			@Override
			public void run() {
				if(pBody!=null){
					Body body = (Body) pBody;
					
					body.setTransform(ex/32, ey/32, 0);
					
					mX = (int)(ex-16);
					mY = (int)(ey-16);
				}
			}});
	}
}
