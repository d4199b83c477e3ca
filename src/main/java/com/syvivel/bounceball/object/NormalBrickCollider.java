/*
 * An invisible static Box2D box covering a given pixel rectangle that acts as a wall for the
 * player. On contact it clears the player's flying and wall-jump state, turns gravity on and plays
 * the collision sound. Side hits push the player back horizontally and top hits bounce it upward.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class NormalBrickCollider extends GameObject {
	protected Rectangle mRect;
	protected Body mBody;

	public NormalBrickCollider(final int pX, final int pY, final int width, final int height) {
		mX = pX;
		mY = pY;
		setWall(true);

		// Density 1, elasticity 0, friction 1.
		final FixtureDef lFixtureDef = PhysicsFactory.createFixtureDef(1, 0, 1);

		mRect = new Rectangle(pX, pY, width, height, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		// Alpha 0 makes the box invisible; it only gives the body its size and position.
		mRect.setAlpha(0);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, lFixtureDef);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));

		mBody.setUserData(this);
		mRect.setUserData(mBody);
	}

	@Override
	public void remove() {
		// Unregisters the connector before destroying the body, so nothing reads the body after it
		// is gone.
		final PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();

		final PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);

		pPhysicsWorld.destroyBody(mBody);
		mBody = null;

		mRect.detachSelf();
		mRect.dispose();
		mRect = null;
		
		detachSelf();
		dispose();
		super.remove();
	}

	@Override
	// Collision Start
	public void collisionStart(final Contact pContact) {
		final float lAngle = pContact.getWorldManifold().getNormal().x;
		final float lAngleY = pContact.getWorldManifold().getNormal().y;

		final Object lUserdata1 = pContact.getFixtureB().getBody().getUserData();
		final Object lUserdata2 = pContact.getFixtureA().getBody().getUserData();

		// Fixture B's body is checked first; contacts that involve no Player are ignored.
		if (lUserdata1 instanceof Player) {
			collision((Player) lUserdata1, lAngle, lAngleY);
		} else if (lUserdata2 instanceof Player) {
			collision((Player) lUserdata2, lAngle, lAngleY);
		}
	}

	public void collision(final Player pBall, final float pAngle, final float pAngleY) {
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);
		GameData.getInstance().getSound().collision();
		// Side hit: accelerator = reflect ability × normal x / 2, so reflect 10 with x = 1 gives
		// 5.
		if (pAngleY == 0 && (0.8 < pAngle || pAngle < -0.2)) {
			pBall.setAccelerator(pBall.getReflectAbility() * pAngle / 2);
		} else if (0 < pAngleY) {

		} else if (pAngleY <= -0.5f) {
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}

}
