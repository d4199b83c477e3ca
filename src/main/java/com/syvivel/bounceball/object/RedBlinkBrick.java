/*
 * Runs a hazard tile that cycles between shown and hidden on a 0.1-second timer, killing any
 * player or monster that touches it while its body exists. The physics body lives only in the
 * shown phase: show builds it from the fill sprite and hide destroys it, with mDestroidBody
 * recording which happened last. Level loading sets the wait, show and hide durations through
 * setProperty and must then call endProperty, which starts the timer. reset stops the timer, hides
 * the tile and restarts the cycle from the wait phase.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class RedBlinkBrick extends GameObject
{
	protected Body mBody;
	protected Sprite mSpriteBoder;
	protected Sprite mSpriteFill;
	/**
	 * Kept as a field because show builds a new body with it each time the tile appears.
	 */
	FixtureDef mFixtureDef;

	/**
	 * Seconds elapsed in the current phase, zeroed at each phase change.
	 */
	private float mCurrentTime;
	private float mWaitTime;
	private float mShowTime;
	private float mHideTime;

	/**
	 * mWait stays true until the first show; after that, mShow alternates between the shown and
	 * hidden phases.
	 */
	private boolean mShow;
	private boolean mWait;
	/**
	 * True once hide has destroyed the body, so removeSelf skips tearing it down again.
	 */
	private boolean mDestroidBody;

	private TimerHandler mTimer;

	public RedBlinkBrick(final int pX, final int pY, int pW, int pH)
	{
		this.mX = pX;
		this.mY = pY;

		setWall(true);
		mFixtureDef = PhysicsFactory.createFixtureDef(1F, 0.0F, 0.2F);

		// 테두리 Sprite
		mSpriteBoder = new Sprite(pX, pY,
				GameData.getInstance().getTexture().mTileset.getTextureRegion(GameObjectEnum.RedBlink.getValue() - 1),
				GameData.getInstance().getEngine().getVertexBufferObjectManager());

		// 내부를 채우는 Sprite
		mSpriteFill = new Sprite(pX, pY,
				GameData.getInstance().getTexture().mRedBlinkFill,
				GameData.getInstance().getEngine().getVertexBufferObjectManager());

		// The fill starts transparent, and no body exists until the timer first calls show.
		mSpriteFill.setAlpha(0f);

		this.attachChild(mSpriteFill);
		// Attached after the fill so the border draws on top of it.
		this.attachChild(mSpriteBoder);

		// 바로 등장
		mWaitTime = 0f;

		// 3초 보여주기
		mShowTime = 3f;

		// 2초 숨기기
		mHideTime = 2f;
		mShow = false;
		mWait = true;
		mDestroidBody = false;
	}

	@Override
	public void remove()
	{
		this.removeSelf();
	}

	@Override
	public void reset()
	{
		// The current timer has to go before endProperty registers a fresh one, or two timers
		// would both advance the cycle.
		unregisterUpdateHandler(mTimer);

		// Hiding a shown tile frees its body, so the restart begins with no body, like a newly
		// built tile.
		if (mShow)
		{
			hide();
		}
		mWait = true;
		mShow = false;
		mDestroidBody = false;

		mCurrentTime = 0;
		endProperty();
	}

	public void removeSelf()
	{
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		disableTimer();

		// Only a shown tile still has a connector and body; the null check on mBody also covers a
		// tile that was never shown.
		if (!mDestroidBody)
		{
			PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSpriteFill);
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

			if (mBody != null)
			{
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

		this.detachSelf();
		this.dispose();
		super.remove();
	}

	@Override
	public void collisionStart(Contact pContact)
	{
		float x = pContact.getWorldManifold().getNormal().x;
		float y = pContact.getWorldManifold().getNormal().y;

		Object o1 = pContact.getFixtureB().getBody().getUserData();
		Object o2 = pContact.getFixtureA().getBody().getUserData();

		if (o1 instanceof Player)
		{
			collision((Player)o1, x, y);
		}
		else if (o2 instanceof Player)
		{
			collision((Player)o2, x, y);
		}

		// Monster checks run independently of the player checks, so one contact can handle both.
		if (o1 instanceof Monster)
		{
			((Monster)o1).die();
		}
		else if (o2 instanceof Monster)
		{
			((Monster)o2).die();
		}
	}

	public void collision(final Player pBall, float x, float y)
	{
		// The player dies on any contact, whatever the normal.
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		pBall.die(new IDefaultListener() {

			@Override
			public void started()
			{
			}

			@Override
			public void finishied()
			{
			}
		});
	}

	@Override
	public void setProperty(String pProperty, String pVariable)
	{
		// Values are parsed as seconds; unknown keys are ignored and a malformed number throws
		// NumberFormatException.
		if (pProperty.equals("showtime"))
		{
			mShowTime = Float.parseFloat(pVariable);
		}
		else if (pProperty.equals("hidetime"))
		{
			mHideTime = Float.parseFloat(pVariable);
		}
		else if (pProperty.equals("waittime"))
		{
			mWaitTime = Float.parseFloat(pVariable);
		}
	}

	@Override
	public void endProperty()
	{
		enableTimer();
	}

	private void enableTimer()
	{
		// 0.1초 Update
		mTimer = new TimerHandler(0.1f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Each tick adds the interval; the time left over on the timer carries into the
				// next tick.
				mCurrentTime += pTimerHandler.getTimerSeconds();

				// The wait phase ends on the first tick with mCurrentTime at or above mWaitTime,
				// so the default wait of 0 shows the tile on the first tick. The shown and hidden
				// phases end only on the first tick strictly past mShowTime or mHideTime, which
				// with the defaults means just over 3 seconds shown and just over 2 hidden.
				if (!mWait || !(mCurrentTime < mWaitTime))
				{
					if (mWait)
					{
						mCurrentTime = 0;
						mWait = false;
						mShow = true;
						show();
					}
					else
					{
						if (mShow)
						{
							if (mShowTime < mCurrentTime)
							{
								mCurrentTime = 0;
								mShow = false;
								hide();
							}
						}
						else
						{
							if (mHideTime < mCurrentTime)
							{
								mCurrentTime = 0;
								mShow = true;
								show();
							}
						}
					}
				}

			}
		});

		registerUpdateHandler(mTimer);
	}

	private void disableTimer()
	{
		unregisterUpdateHandler(mTimer);
		mTimer = null;
	}

	private void show()
	{
		mDestroidBody = false;

		// The fill fades to 0.75 alpha over 0.1 seconds, while the body appears at once.
		mSpriteFill.registerEntityModifier(new AlphaModifier(0.1f, 0f, 0.75f));

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSpriteFill, BodyDef.BodyType.StaticBody, mFixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSpriteFill, mBody, true, true));
		// Tagging the body with this brick lets contacts find it, and setWall(true) marks the tile
		// solid again.
		mBody.setUserData(this);

		this.setWall(true);

		mSpriteFill.setUserData(mBody);
	}

	private void hide()
	{
		mSpriteFill.registerEntityModifier(new AlphaModifier(0.1f, 0.75f, 0f));

		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSpriteFill);

		// The lookups are null-checked so hide does no harm when no body or connector exists.
		if (facePhysicsConnector != null)
		{
			pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		}

		if (mBody != null)
		{
			pPhysicsWorld.destroyBody(mBody);
		}

		mBody = null;
		mDestroidBody = true;
		// A hidden tile is no longer a wall and has no body until the next show.
		this.setWall(false);
	}
}
