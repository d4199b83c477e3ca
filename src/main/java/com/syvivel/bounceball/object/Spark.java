/*
 * Sets up a small sensor that kills any player or monster it touches while powered, with
 * IPowerAble.setPower switching that on or off. Its body is a static sensor fixture, so contacts
 * are reported without physically blocking anything, and contacts during the off state are ignored
 * entirely. remove unregisters the connector, destroys the body and disposes the rectangle.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class Spark extends GameObject implements IPowerAble
{
	protected Rectangle mRect;
	protected Body mBody;
	protected boolean mON;	

	public Spark(int pX, int pY, int pW, int pH)
	{
		// The fixture is a sensor in the PLYAER_SENSOR category with mask -1, which sets every bit
		// so it can meet any category.
		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1F, 0.0F, 0.2F, true, PhysicsFilter.PLYAER_SENSOR, (short)-1, (short)0);

		// The hit box is 16.8 by 16, offset 7.6 and 8 into the tile, leaving a margin around it.
		mRect = new Rectangle(pX + 7.6F, pY + 8, 16.8f, 16f, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mRect.setAlpha(0);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, objectFixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));
		mBody.setUserData(this);
		mRect.setUserData(mBody);

		// Starts powered.
		mON = true;
	}

	@Override
	public void remove()
	{
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mRect.detachSelf();
		mRect.dispose();
		mRect = null;

		this.detachSelf();
		this.dispose();
		super.remove();
	}

	@Override
	public void collisionStart(Contact pContact)
	{
		// While off, contacts are dropped without reading the manifold.
		if (mON)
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

			if (o1 instanceof Monster)
			{
				((Monster)o1).die();
			}
			else if (o2 instanceof Monster)
			{
				((Monster)o2).die();
			}
		}
	}

	public void collision(final Player pBall, float x, float y)
	{
		// Death happens on any contact, and the wall-jump state is left as it is.
		pBall.setGravity(true);
		pBall.setFlying(false);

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
	public void setPower(boolean pPowerON)
	{
		// Only gates later collisionStart calls; the body stays in the world either way.
		mON = pPowerON;
	}
}
