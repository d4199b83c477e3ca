/*
 * Models a spike tile whose static body covers the lower 22 of its 32 pixels. It kills a player or
 * monster that meets it from most directions, while side hits and positive-y contacts act like a
 * plain wall for the player. collisionStart routes each player and monster contact to one of two
 * collision overloads, which share the same side-hit test. remove unregisters the connector before
 * destroying the body and disposing the rectangle.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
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
import org.andengine.extension.physics.box2d.util.Vector2Pool;

public class SpikeBrick extends GameObject
{
	protected Rectangle mRect;
	protected Body mBody;

	public SpikeBrick(int pX, int pY)
	{
		this.mX = pX;
		this.mY = pY;

		setWall(true);

		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(1F, 0.0F, 0.2F);

		// Shifted down 10 and made 22 high so the body fills the bottom of the 32-pixel tile.
		mRect = new Rectangle(pX, pY+10, 32, 22, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mRect.setAlpha(0f);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, objectFixtureDef);

		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));
		mBody.setUserData(this);
		mRect.setUserData(mBody);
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

		// Monster handling is separate from the player check, so one contact can reach both
		// overloads.
		if (o1 instanceof Monster)
		{
			collision((Monster)o1, x, y);
		}
		else if (o2 instanceof Monster)
		{
			collision((Monster)o2, x, y);
		}
	}

	public void collision(final Player pBall, float x, float y)
	{
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);

		final Vector2 vec = Vector2Pool.obtain(-1,-0.25f);

		// A side hit means y exactly 0 with x above 0.8 or below -0.2; for x = -1 and reflect
		// ability 6, the accelerator becomes -3.
		if ((y == 0) && ((0.8 < x) || (x < -0.2)))
		{
			GameData.getInstance().getSound().collision();
			pBall.setAccelerator((x * pBall.getReflectAbility())/2);
		}
		else if (0 < y )
		{
			// A positive y normal only plays the sound, and the player survives.
			GameData.getInstance().getSound().collision();
		}
		else
		{
			// Every other normal, including y = 0 with x between -0.2 and 0.8, kills the player.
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
		Vector2Pool.recycle(vec);
	}

	public void collision(Monster pMonster, float x, float y)
	{
		// Monsters survive only the side-hit case; unlike the player, a positive y normal kills
		// them too.
		if ((y == 0) && ((0.8 < x) || (x < -0.2)))
		{

		}
		else
		{
			pMonster.die();
		}
	}
}
