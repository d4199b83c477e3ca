/*
 * Builds an invisible 32x32 static physics brick that pushes the player's ball leftward: when a
 * contact normal is neither a clear sideways hit nor pointing upward, it moves the ball one unit
 * left of the brick, sets a leftward accelerator with gravity off, and plays a one-shot animation
 * beside the brick. The constructor links body and rectangle through user data so contact handling
 * can reach this object. collisionStart picks the Player from either fixture and passes the normal
 * to collision, which chooses the branch. remove undoes the physics setup before disposing the
 * sprites.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;

/**
 *  왼쪽 면 충돌 객체  
 */
public class LeftBrick extends GameObject {
	protected Rectangle mRect;			// 오브젝트 스프라이트
	protected Body mBody;				// 오브젝트의 바디

	private AnimatedSprite mEffect;
	
	/**
	 * 왼쪽 면 생성자
	 *
	 * @param x x 좌표
	 * @param y y 좌표
	 */
	public LeftBrick(int x, int y) {
		mX = x;
		mY = y;
		
		setWall(true);			// wall 타입 지정

		FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0, 0.2f);
		
		mRect = new Rectangle(x,  y, 32, 32, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mRect.setAlpha(0);
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mRect, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mRect, mBody, true, true));
		// Body user data points back here so contact dispatch can reach this brick; the rectangle
		// holds the body for the reverse lookup.
		mBody.setUserData(this);
		mRect.setUserData(mBody);

		// The effect sits just right of the brick and starts hidden; effect() shows it only while
		// it plays.
		mEffect = new AnimatedSprite(x + mRect.getWidth(), y, GameData.getInstance().getTexture().mAniLeft, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mEffect.setAlpha(0);
		attachChild(mEffect);
	}
	
	/**
	 * 오브젝트 삭제 시 호출
	 */
	public void remove() {
		// physic과 스프라이트를 삭제한다.
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mRect);

		// The connector is unregistered before the body is destroyed, so the world stops syncing
		// the rectangle to that body.
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		mEffect.detachSelf();
		mEffect.dispose();
		mEffect = null;
		mRect.detachSelf();
		mRect.dispose();
		mRect = null;
		detachSelf();
		dispose();
		
		super.remove();
	}
	
	/**
	 * collision 시작
	 *
	 * @param contact Contact 정보
	 */
	public void collisionStart(Contact contact) {
		float x = contact.getWorldManifold().getNormal().x;
		float y = contact.getWorldManifold().getNormal().y;

		// Fixture B is checked first, so if both bodies held a Player, the one on B would be used.
		Object object1 = contact.getFixtureB().getBody().getUserData();
		Object object2 = contact.getFixtureA().getBody().getUserData();
		if (object1 instanceof Player) {
			collision((Player)object1, x, y);
		}
		else if (object2 instanceof Player) {
			collision((Player)object2, x, y);
		}
	}

	/**
	 * 공과 충돌 처리
	 *
	 * @param pBall 충돌 대상 공 객체
	 * @param x Normal의 x 방향 값 (왼쪽 0 ~ -1 / 오른쪽 0 ~ 1)
	 * @param y Normal의 y 방향 값 (위쪽 0 ~ 1 / 아래쪽 0 ~ -1)
	 */
	public void collision(Player pBall, float x, float y) {
		// 충돌 처리한다.
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);			// 벽에서 나왔으므로 walljump enable
		
		// Pooled offset of one physics unit to the left; it is recycled after the branches so
		// every path returns it to the pool.
		final Vector2 PLAYER_POS_FIX = Vector2Pool.obtain(-1, 0);
		// Only an exactly sideways normal with x above 0.6 or below -0.4 is a side hit: x = 1 sets
		// the accelerator to half the reflect ability, keeping the sign of x.
		if (y == 0 && ((0.6 < x || x < -0.4))) {
			// 좌우 벽과 닿았을 경우
			GameData.getInstance().getSound().collision();
			pBall.setAccelerator(pBall.getReflectAbility() * x / 2);
		}
		else if (0 < y) {
			GameData.getInstance().getSound().collision();
		}
		else {
			// 공을 브릭 왼쪽으로 옮기고 왼쪽으로 밀어낸다.
			GameData.getInstance().getSound().left();
			// Body position times 32 gives pixels: a body centred at (5.5, 3.5) puts the ball at
			// (144, 112).
			pBall.setPosition((mBody.getPosition().x + PLAYER_POS_FIX.x) * 32, (mBody.getPosition().y + PLAYER_POS_FIX.y) * 32);
			pBall.setAccelerator(-10f);
			pBall.setGravity(false);
			effect();
		}
		Vector2Pool.recycle(PLAYER_POS_FIX);		
	}
	
	public void effect() {
		// 50 ms per frame, played once; the listener shows the sprite when it starts and hides it
		// when it finishes.
		mEffect.animate(50, false,
				new AnimatedSprite.IAnimationListener() {

					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
						mEffect.setAlpha(1);
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						mEffect.setAlpha(0);
					}
			
		});
	}
}
