/*
 * Builds an invisible static Box2D box of a given size and turns each player contact with it into
 * wall-jump state on the Player. collisionStart reads the contact normal and passes it to
 * collision. collision chooses between a side hit, a top hit and a bottom bounce. collisionEnd
 * clears wall-jump unless the player still reports a walling direction. The body and rectangle
 * refer to each other through user data, and remove tears them down.
 */
package com.syvivel.bounceball.object;

import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class WallJumpCollider extends GameObject {

	protected Rectangle mRect;
	protected Body mBody;

	public WallJumpCollider(int x, int y, int width, int height) {
		this.mX = x;
		this.mY = y;
		
		this.setWall(true);
		
		// Density 1, elasticity 0 and friction 1, in PhysicsFactory's argument order.
		FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1.0f, 0.0f, 1.0f);
		mRect = new Rectangle(x , y, width, height, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		// Fully transparent: the rectangle only gives the body its size and position.
		mRect.setAlpha(0.0f);

		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(
				new PhysicsConnector(mRect, mBody, true, true));

		// Contact handlers reach this object through the body's user data. The rectangle holds the
		// body.
		this.mBody.setUserData(this);
		this.mRect.setUserData(this.mBody);
	}

	@Override
	public void remove() {

		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		// The connector is unregistered before the body is destroyed, so it stops syncing the
		// rectangle to a body that is about to be freed.
		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(this.mRect);
		
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		this.mRect.detachSelf();
		this.mRect.dispose();
		this.mRect = null;

		this.detachSelf();
		this.dispose();
		super.remove();

	}

	@Override
	public void collisionEnd(Contact contact) {
		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;

		// Either fixture may belong to the player, so both bodies are checked, B first.
		final Object o1 = contact.getFixtureB().getBody().getUserData();
		final Object o2 = contact.getFixtureA().getBody().getUserData();

		if (o1 instanceof Player) {
			
			// Wall-jump is cleared only when the player's walling direction is 0.
			if(((Player) o1).getWallingDirection() == 0)
				((Player) o1).setWallJump(false, 0);
			
		} else if (o2 instanceof Player) {
			
			if(((Player) o2).getWallingDirection() == 0)
				((Player) o2).setWallJump(false, 0);
			
		}
	}
	
	@Override
	public void collisionStart(Contact contact) {

		final float x = contact.getWorldManifold().getNormal().x;
		final float y = contact.getWorldManifold().getNormal().y;
		Log.d("", x + "," + y);

		final Object o1 = contact.getFixtureB().getBody().getUserData();
		final Object o2 = contact.getFixtureA().getBody().getUserData();

		if (o1 instanceof Player) {
			collision((Player) o1, x, y);
		} else if (o2 instanceof Player) {
			collision((Player) o2, x, y);
		}
	}
	
	public void collision(Player pBall, float x, float y) {

		pBall.setGravity(true);
		pBall.setFlying(false);

		// Thresholds on the normal: y above 0.5 is top, y at or below -0.5 is bottom, x above 0.8
		// is left and x below -0.2 is right. The two side ranges are not symmetric.
		boolean topHit = (0.5f < y);
		boolean bottomHit = (y <= -0.5);
		boolean leftHit = (0.8f < x);
		boolean rightHit = (x < -0.2f);
		
		// A level normal is tested first. For example, (1, 0) sets direction 1 and (-0.5, 0) sets
		// direction -1. A level normal with x from -0.2 to 0.8 matches none of the branches, so
		// only gravity and flying change.
		if(y == 0 && (((0.8 < x)) || (x < -0.2)  )  )
		{
			if(0.8f < x)
			{
				pBall.setWallJump(true, 1);
			}
			else if(x < -0.2f)
			{
				pBall.setWallJump(true, -1);
			}
		}
		else if (topHit) {
			GameData.getInstance().getSound().collision();
			pBall.setWallJump(false, 0);
		} else if (bottomHit) {
			GameData.getInstance().getSound().collision();
			
			
			// Keeps the accelerator as x velocity and sets y to minus the jump ability. A jump
			// ability of 10 gives a y velocity of -10.
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
			pBall.setWallJump(false, 0);
		} else if (leftHit) {
			// Tilted normals that missed the level test still set wall-jump from their x
			// component.
			pBall.setWallJump(true, 1);
		} else if (rightHit) {
			
			pBall.setWallJump(true, -1);
		}
	}
}
