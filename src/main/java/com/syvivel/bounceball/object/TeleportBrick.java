/*
 * A static brick on a 32-pixel tile grid that the player bounces off and, by hitting it from
 * below, pushes one cell in its set direction. The direction property picks the step, tile and
 * fade time, then builds the body. collisionStart passes player contacts to collision. For a hit
 * from below, collision destroys the body and fades the sprite. On a later update it looks up the
 * next cell through the callback, steps or stays, and rebuilds with destroy and create. It may
 * then jump through a TeleportIn or TeleportInFast exit, and it presses or releases any SwitchStar
 * on the cells involved. mCurrentX and mCurrentY hold the cell, and every step reads and moves
 * them.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.modifier.IModifier;

public class TeleportBrick extends GameObject implements ITeleportable {

	protected Body mBody;
	protected Sprite mSprite;
	/**
	 * Tileset ID chosen by the direction property. create() reads texture region mTileID - 1, and
	 * this field stays 0 until a direction of 1 to 4 is set.
	 */
	protected int mTileID;
	
	protected ITeleportBrick mCallBack;
	/**
	 * Grid cell the brick stands on, in tiles. create() places the sprite at this cell times 32,
	 * and the push and teleport code move it.
	 */
	protected int mCurrentX, mCurrentY;
	/**
	 * Cell offset of one push, e.g. (1, 0) for direction 2. The same offset is added past a
	 * teleport exit.
	 */
	protected int mBeTeleportX, mBeTeleportY;
	/**
	 * Fade-out length in seconds before the brick moves: 0.2 by default, 0.1 for directions 2 and
	 * 4.
	 */
	protected float mTime;
	
	public TeleportBrick(int pX, int pY, int pWidth, int pHeight) {
		super();
		this.setWall(true);
		mX = pX;
		mY = pY;
		// Pixel start position to tile cell by integer division, e.g. mX 100 gives cell 3. reset()
		// repeats this to bring the brick back here.
		mCurrentX = mX/32;
		mCurrentY = mY/32;
		mBeTeleportX = 0;
		mBeTeleportY = 0;
		mTime = 0.2f;
	}
	
	private void create() {
		FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1f);
		// The sprite snaps to the cell's top-left pixel, so the drawn brick always sits on whole
		// cells.
		mSprite = new Sprite(mCurrentX * 32, mCurrentY * 32 , GameData.getInstance().getTexture().mTileset.getTextureRegion(mTileID-1), GameData.getInstance().getEngine().getVertexBufferObjectManager());
		this.attachChild(mSprite);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, objectFixtureDef);
		// The connector makes the sprite follow the body, which is why teleport() moves only the
		// body.
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		// Contact handlers here and in other objects find this brick through the body's user data.
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
	}
	
	@Override
	public void remove() {
		destroy();
		this.detachSelf();
		this.dispose();
		super.remove();
	}
	
	@Override
	public void reset() {
		// Rebuilds at the starting cell, undoing every push and teleport since creation.
		destroy();
		mCurrentX = mX/32;
		mCurrentY = mY/32;
		create();
	}
	
	public void destroy() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		if(mSprite != null) {
			// The connector is unregistered before the body is destroyed, so the sprite is not
			// driven from a destroyed body. The null checks let destroy() run when nothing was
			// built or twice in a row.
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
			if (facePhysicsConnector != null) {
				pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			}
		}
		if(mBody != null){
			pPhysicsWorld.destroyBody(mBody);
			mBody = null;
		}
		if(mSprite != null) {
			mSprite.detachSelf();
			mSprite.dispose();
			mSprite = null;
		}
	}
	
	@Override
	public void collisionStart(Contact contact) {
		float normalx = contact.getWorldManifold().getNormal().x;
		float normaly = contact.getWorldManifold().getNormal().y;

		final Object uB = contact.getFixtureB().getBody().getUserData();
		final Object uA = contact.getFixtureA().getBody().getUserData();

		// Fixture B is checked first, so one contact gives at most one call to collision.
		if(uB instanceof Player) {
			collision((Player)uB, normalx, normaly);
		}
		else if(uA instanceof Player) {
			collision((Player)uA, normalx, normaly);
		}
	}

	public void collision(final Player pBall, float pNormalX, float pNormalY) {
		// Every hit lands the ball, whatever side was struck: gravity on, flying and wall jump
		// cleared, then a sound.
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		GameData.getInstance().getSound().collision();
		// A side hit needs a normal with y exactly 0 and x above 0.8 or below -0.2. The push is
		// reflectAbility times x over 2, e.g. x = 1 gives half the reflect ability. Normals with y
		// strictly between -0.5 and 0 match none of the branches.
		if (pNormalY == 0 && (0.8 < pNormalX || pNormalX < -0.2)){
			// left or right
			pBall.setAccelerator(pBall.getReflectAbility() * pNormalX / 2);
		}  else if (0 < pNormalY) {
			// top
		} else if (pNormalY <= -0.5) {
			// bottom: bounce the ball, fade the brick out and move it one tile in its direction
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
			// Removing the body is deferred to the update thread because Box2D does not allow
			// destroying bodies while contacts are being reported.
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
					if(mSprite != null) {
						PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);
						if (facePhysicsConnector != null) {
							pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
						}
					}
					if(mBody != null){
						pPhysicsWorld.destroyBody(mBody);
						mBody = null;
					}
					// The fade starts only if the sprite still exists. The rest of the push runs
					// when the fade finishes.
					if(mSprite != null) {
						mSprite.registerEntityModifier(new AlphaModifier(mTime, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
			                @Override
			                public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { }
	
			                @Override
			                public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
								GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										// Asks for the cell one step ahead, e.g. from (3, 5) with
										// direction 2 it asks for (4, 5).
										GameObject gameObject = mCallBack.getObject(mCurrentX + mBeTeleportX, mCurrentY + mBeTeleportY);
										// The cell the brick stands on, released below once it has left it.
										final int lastX = mCurrentX, lastY = mCurrentY;
										// The brick steps onto an empty cell, a non-wall or a
										// SwitchStar, and otherwise stays. Either way it is
										// rebuilt below with a new, unfaded sprite.
										if(gameObject == null || !gameObject.isWall() || gameObject instanceof SwitchStar) {
											mCurrentX += mBeTeleportX;
											mCurrentY += mBeTeleportY;
										}
										if(gameObject != null && gameObject instanceof SwitchStar) {
											((SwitchStar)gameObject).collisionStart(null);
										}
										destroy();
										create();
										// An exit X of -1 means the entry has no exit. Otherwise
										// the brick lands one cell past the exit in its direction.
										// If that cell holds an entry of the other kind that has
										// an exit, the brick is sent once more, so there are at
										// most two jumps.
										if(gameObject != null && (gameObject instanceof TeleportIn || gameObject instanceof TeleportInFast)) {
											if(gameObject instanceof TeleportIn) {
												if(((TeleportIn) gameObject).getCurrentTeleportOutX() >= 0) {
													teleport(((TeleportIn) gameObject).getCurrentTeleportOutX(), ((TeleportIn) gameObject).getCurrentTeleportOutY(), null);
													// This is the cell the brick just landed on, since
													// teleport() already added the direction.
													GameObject teleportPosObject = mCallBack.getObject(((TeleportIn) gameObject).getCurrentTeleportOutX()+mBeTeleportX, ((TeleportIn) gameObject).getCurrentTeleportOutY()+mBeTeleportY);
													if(teleportPosObject!=null && teleportPosObject instanceof TeleportInFast) {
														if(((TeleportInFast) teleportPosObject).getCurrentTeleportOutX() >= 0) {
															teleport(((TeleportInFast) teleportPosObject).getCurrentTeleportOutX(), ((TeleportInFast) teleportPosObject).getCurrentTeleportOutY(), null);
														}
													}
												}
	
											}else if(gameObject instanceof TeleportInFast) {
												if(((TeleportInFast) gameObject).getCurrentTeleportOutX() >= 0) {
													teleport(((TeleportInFast) gameObject).getCurrentTeleportOutX(), ((TeleportInFast) gameObject).getCurrentTeleportOutY(), null);
													GameObject teleportPosObject = mCallBack.getObject(((TeleportInFast) gameObject).getCurrentTeleportOutX()+mBeTeleportX, ((TeleportInFast) gameObject).getCurrentTeleportOutY()+mBeTeleportY);
													if(teleportPosObject!=null && teleportPosObject instanceof TeleportIn) {
														if(((TeleportIn) teleportPosObject).getCurrentTeleportOutX() >= 0) {
															teleport(((TeleportIn) teleportPosObject).getCurrentTeleportOutX(), ((TeleportIn) teleportPosObject).getCurrentTeleportOutY(), null);
														}
													}
												}
											}
											// teleport() moves only the body and the sprite follows
											// on the next step; it is put on the new cell now, so the
											// lookup below does not find the brick on the cell it left.
											mSprite.setPosition(mCurrentX * 32, mCurrentY * 32);
										}
										// The cell the brick left, by a step or a teleport, is
										// released so a SwitchStar there ends its press; a brick
										// that could not move has left none.
										if(lastX != mCurrentX || lastY != mCurrentY) {
											gameObject = mCallBack.getObject(lastX, lastY);
											if(gameObject != null && gameObject instanceof SwitchStar) {
												((SwitchStar)gameObject).collisionEnd(null);
											}
										}
										
									}
								});
			                }
			            }));
					}
				}
			});
		}
	}

	@Override
	public void setProperty(String key, String value) {
		// Only the key "direction" changes fields, and values outside 1 to 4 keep the earlier
		// step, tile and time.
		if (key.equals("direction")) {
			int direction = Integer.parseInt(value);
			switch (direction) {
			case 1: // moves y-
				mBeTeleportX = 0;
				mBeTeleportY = -1;
				mTileID = 42;
				break;
			case 2: // moves x+
				mBeTeleportX = 1;
				mBeTeleportY = 0;
				mTileID = 43;
				mTime = 0.1f;
				break;
			case 3: // moves x-
				mBeTeleportX = -1;
				mBeTeleportY = 0;
				mTileID = 44;
				break;
			case 4: // moves y+
				mBeTeleportX = 0;
				mBeTeleportY = 1;
				mTileID = 45;
				mTime = 0.1f;
				break;
			}
		} 
		// create() runs on every call, whatever the key, using whatever direction has been set by
		// then.
		create();
	}

	@Override
	public void endProperty() {
	}
	
	public void setCallBack(ITeleportBrick pCallBack) {
		mCallBack = pCallBack;
	}

	@Override
	public void teleport(float pX, float pY, Object pBody) {
		if(mBody != null) {
			// Cell c's centre is c + 0.5 world units. The brick lands one step past (pX, pY), e.g.
			// exit (7, 2) with direction 4 puts it on (7, 3).
			mBody.setTransform(pX + 0.5f + mBeTeleportX, pY + 0.5f + mBeTeleportY, 0);
			mCurrentX = (int)pX + mBeTeleportX;
			mCurrentY = (int)pY + mBeTeleportY;
			// A SwitchStar on the landing cell is pressed here, matching the press done after a
			// normal step.
			GameObject gameObject = mCallBack.getObject(mCurrentX, mCurrentY);
			if(gameObject != null && gameObject instanceof SwitchStar) {
				((SwitchStar)gameObject).collisionStart(null);
			}
		}
	}

	@Override
	public int getObjectX() {
		// Cell from the sprite's pixel position, which trails the body until the next physics step
		// after teleport().
		return (int)(mSprite.getX()/32.0f);
	}

	@Override
	public int getObjectY() {
		return (int)(mSprite.getY()/32.0f);
	}
}
