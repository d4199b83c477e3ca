/*
 * Implements a brick that blinks in and out. A border sprite stays drawn, while a fill sprite
 * fades in together with a new static physics body and fades out when that body is destroyed. A
 * repeating 0.1 s timer drives a three-phase cycle (wait, shown, hidden) held in mWait and mShow,
 * calling show and hide. reset and removeSelf stop that timer before touching the body. A player
 * touching the solid brick gets a sideways push or a bounce, chosen from the contact normal.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class BlinkBrick extends GameObject{
	
	protected Sprite mSpriteBoder;
	protected Sprite mSpriteFill;
	protected Body mBody;
	
	/**
	 * Reused for every body that show creates: density 1, no bounce, friction 0.2.
	 */
	FixtureDef mFixtureDef;
	
	private float mCurrentTime;
	private TimerHandler mTimer;
	
	private float mWaitTime;
	private float mShowTime;
	private float mHideTime;
	
	private boolean mShow;
	private boolean mWait;
	/**
	 * True after hide has freed the body, so removeSelf does not free it again; show clears it.
	 */
	private boolean mDestroidBody;
	
	public BlinkBrick(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		setWall(true);
		
		mFixtureDef = PhysicsFactory.createFixtureDef(1, 0.0f, 0.2f);
		
		mSpriteBoder = new Sprite(x, y,
				GameData.getInstance().getTexture().mTileset.getTextureRegion(GameObjectEnum.Blink.getValue()-1),
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		mSpriteFill = new Sprite(x, y,
				GameData.getInstance().getTexture().mBlinkFill,
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mSpriteFill.setAlpha(0);
		
		attachChild(mSpriteFill);
		attachChild(mSpriteBoder);
		
		mWaitTime = 0;
		// Defaults in seconds: no initial wait, shown for 3 and hidden for 2. setProperty may
		// override them before endProperty.
		mShowTime = 3;
		mHideTime = 2;
		
		mShow = false;
		mWait = true;
		mDestroidBody = false;
	}
	
	@Override
	public void remove() {
		removeSelf();
	}

	
	@Override
	public void reset() {
		// The old timer must be removed first, or it would keep ticking beside the one that
		// endProperty registers.
		unregisterUpdateHandler(mTimer);

		// Only a shown brick owns a body; in the wait or hidden phase there is nothing for hide to
		// free.
		if(mShow){
			hide();
		}
		
		mWait = true;
		mShow = false;
		mDestroidBody = false;
		mCurrentTime = 0;
		
		endProperty();
	}
	public void removeSelf() {
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		// Stopping the timer first keeps a pending tick from creating a new body during teardown.
		disableTimer();
		if(!mDestroidBody){
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSpriteFill);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
			if(mBody != null){
				pPhysicsWorld.destroyBody(mBody);
				mBody = null;
			}
		}
		mSpriteFill.detachSelf();
		mSpriteFill.dispose();
		mSpriteFill = null;
		
		mSpriteBoder.detachSelf();
		mSpriteBoder.dispose();
		mSpriteBoder = null;
		
		detachSelf();
		dispose();
		super.remove();
	}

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
	}
	
	public void collision(Player pBall, float dx, float dy){
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		GameData.getInstance().getSound().collision();
		// A horizontal normal above 0.8 or below -0.2 pushes the ball sideways: with dx = 1, the
		// accelerator becomes half the reflect ability. A positive dy does nothing. Any other
		// normal, including dy = 0 with dx between -0.2 and 0.8, sets the vertical velocity to
		// minus the jump ability and keeps the accelerator as the horizontal speed.
		if(dy == 0 && (0.8 < dx || dx < -0.2)){
			pBall.setAccelerator((pBall.getReflectAbility() * dx)/2);
		}else if(0 < dy){
		}else{
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}

	@Override
	public void setProperty(String pName, String pVaule) {
		if(pName.equals("showtime")){
			mShowTime = Float.parseFloat(pVaule);
		}else if(pName.equals("hidetime")){
			mHideTime = Float.parseFloat(pVaule);
		}else if(pName.equals("waittime")){
			mWaitTime = Float.parseFloat(pVaule);
		}
	}

	@Override
	public void endProperty() {
		enableTimer();
	}
	
	private void enableTimer(){
		// waits mWaitTime once, then alternates between shown (mShowTime) and hidden (mHideTime)
		mTimer = new TimerHandler(0.1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Because the timer repeats every 0.1 s, this adds 0.1 s per tick; the seconds
				// left over carry into the next tick. The phase length is therefore only checked
				// to about 0.1 s.
				mCurrentTime += pTimerHandler.getTimerSeconds();
				if(mWait){
					if(mCurrentTime < mWaitTime){
						return;
					}
				}
				// Runs once, on the first tick where the elapsed time reaches mWaitTime; with the
				// default 0, that is the first tick, at 0.1 s.
				if(mWait){
					mCurrentTime = 0;
					mWait = false;
					mShow = true;
					BlinkBrick.this.show();
				}else if(mShow){
					// A phase ends on the first tick where the count exceeds its length, and the
					// count restarts at 0 for the next phase.
					if(mShowTime < mCurrentTime){
						mCurrentTime = 0;
						mShow = false;
						hide();
					}
				}else {
					if(mHideTime < mCurrentTime){
						mCurrentTime = 0;
						mShow = true;
						BlinkBrick.this.show();
					}
				}
				
			}
		});
		this.registerUpdateHandler(mTimer);
	}

	private void disableTimer() {
		this.unregisterUpdateHandler(mTimer);
		mTimer = null;
	}
	
	private void show() {
		mDestroidBody = false;
		mSpriteFill.registerEntityModifier(new AlphaModifier(0.1f, 0, 0.75f));
		// A fresh static body is built each time, with this brick as user data so that contact
		// handlers can recognise it.
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSpriteFill, BodyDef.BodyType.StaticBody, mFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSpriteFill, mBody, true, true));
		mBody.setUserData(this);
		setWall(true);
		mSpriteFill.setUserData(mBody);
	}

	private void hide() {
		mSpriteFill.registerEntityModifier(new AlphaModifier(0.1f, 0.75f, 0));
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		// The connector and the body are both null-checked, so hide also works when no body
		// exists.
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSpriteFill);
		if(facePhysicsConnector != null){
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		}
		if(mBody != null){
			pPhysicsWorld.destroyBody(mBody);
		}
		mBody = null;
		mDestroidBody = true;
		setWall(false);
	}

}
