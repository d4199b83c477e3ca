/*
 * Builds a static switch tile that shows one of two stacked sprites and, when the player meets it
 * from below the side band, asks an attached IPowerBrick callback to flip the power state. Level
 * loading feeds setProperty and then endProperty, which snapshots the loaded state so reset can
 * hand it back to the callback. The collision handler only reads mPowerState, and the sprites
 * change only through setPowerState. remove tears down the connector, the body and both sprites
 * before detaching the brick itself.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class PowerBrick extends GameObject
{
	public static final int TILE_ID = 40;

	protected Sprite mPowerON;
	protected Sprite mPowerOFF;
	protected Body mBody;

	protected boolean mPowerState;
	/**
	 * Power state read from the level properties, captured by endProperty and replayed by reset.
	 */
	protected boolean mPowerStateOrogin;
	protected IPowerBrick mCallBack;

	public PowerBrick(int pX, int pY, int pW, int pH)
	{
		this.mX = pX;
		this.mY = pY;

		setWall(true);

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1F, 0.0F, 1F);

		mPowerON = new Sprite(pX, pY,
				GameData.getInstance().getTexture().mTileset.getTextureRegion(40),
				GameData.getInstance().getEngine().getVertexBufferObjectManager());

		mPowerOFF = new Sprite(pX, pY,
				GameData.getInstance().getTexture().mTileset.getTextureRegion(39),
				GameData.getInstance().getEngine().getVertexBufferObjectManager());

		// Both sprites sit at the same position and visibility is switched by alpha, so ON starts
		// opaque and OFF transparent.
		mPowerON.setAlpha(1f);
		mPowerOFF.setAlpha(0f);

		this.attachChild(mPowerON);
		this.attachChild(mPowerOFF);

		// The body is built from the ON sprite's bounds, so the connector and remove both look it
		// up through mPowerON.
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mPowerON, BodyDef.BodyType.StaticBody, objectFixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mPowerON, mBody, true, true));
		// Tagging the body with this brick lets contact handling map a fixture back to the brick,
		// and the sprite in turn holds the body.
		mBody.setUserData(this);
		mPowerON.setUserData(mBody);

		mPowerState = true;
	}

	@Override
	public void remove()
	{
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		// The connector is unregistered before the body is destroyed so the world stops syncing a
		// sprite to a freed body.
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mPowerON);

		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mPowerON.detachSelf();
		mPowerON.dispose();
		mPowerON = null;

		mPowerOFF.detachSelf();
		mPowerOFF.dispose();
		mPowerOFF = null;

		this.detachSelf();
		this.dispose();
		super.remove();
	}

	@Override
	public void reset()
	{
		// Restores the level's starting power through the callback; setCallBack must have been
		// called first.
		mCallBack.powerBrickAction(mPowerStateOrogin);
	}

	@Override
	public void collisionStart(Contact pContact)
	{
		float x = pContact.getWorldManifold().getNormal().x;
		float y = pContact.getWorldManifold().getNormal().y;

		// Either fixture may belong to the player, so B's body is checked first, then A's.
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
	}

	public void collision(final Player pBall, float x, float y)
	{
		GameData.getInstance().getSound().collision();

		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		// A normal with y exactly 0 and x above 0.8 or below -0.2 counts as a side hit, and the
		// accelerator becomes half of x times the reflect ability: x = 1 with reflect 8 gives 4. A
		// positive y normal does nothing beyond the sound and flag resets, and every other normal
		// bounces the player.
		if ((y == 0) && ((0.8 < x) || (x < -0.2)))
		{
			pBall.setAccelerator((x * pBall.getReflectAbility())/2);
		}
		else if (0 < y )
		{
		}
		else
		{
			// The bounce keeps the current horizontal accelerator and sets a vertical velocity of
			// minus the jump ability.
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());

			if (mCallBack != null)
			{
				// The toggle is posted to the update thread instead of running inside the contact
				// callback, and it negates mPowerState as read when the runnable runs.
				GameData.getInstance().getEngine().runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mCallBack.powerBrickAction(!mPowerState);
					}
				});
			}
		}
	}

	@Override
	public void setProperty(String pProperty, String pVariable)
	{
		// Only the "power" key is handled, and any value other than "true" turns power off; the
		// sprites are not updated here.
		if (pProperty.equals("power"))
		{
			if (pVariable.equals("true"))
			{
				mPowerState = true;
			}
			else
			{
				mPowerState = false;
			}
		}
	}

	@Override
	public void endProperty()
	{
		mPowerStateOrogin = mPowerState;
	}

	public void setCallBack(IPowerBrick pCallback)
	{
		mCallBack = pCallback;
	}

	/**
	 * Updates the flag and visibility together, so exactly one of the two sprites is opaque
	 * afterwards.
	 */
	public void setPowerState(boolean pState)
	{
		mPowerState = pState;
		if (mPowerState)
		{
			mPowerON.setAlpha(1f);
			mPowerOFF.setAlpha(0f);
		}
		else
		{
			mPowerON.setAlpha(0f);
			mPowerOFF.setAlpha(1f);
		}
	}

	public boolean isPowerOn()
	{
		return mPowerState;
	}

	public boolean getOroginPower()
	{
		return mPowerStateOrogin;
	}
}
