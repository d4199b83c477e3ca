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

/**
 * LaserWall 벽을 생성하는 브릭 클래스
 */
public class LaserWallBrick extends GameObject implements ITeleportable, ILaserListener {
	protected int mDirection;		// direction 속성
	protected int mTileID;			// 브릭의 타일 ID
	
	protected Body mBody;			// 브릭의 바디
	protected Sprite mSprite;		// 브릭의 스프라이트
	
	protected LaserWall mChildLaser; 	// 자식 레이저 벽
	protected int mChildLaserCount = 0;

	protected int mLaserStartX, mLaserStartY;
	protected int mLaserEndX, mLaserEndY;
	protected int mRivisionX, mRivisionY;
	
	/**
	 * Laser 벽 브릭 생성자
	 *
	 * @param x x 좌표
	 * @param y y 좌표
	 */	
	public LaserWallBrick(int x, int y) {
		// Marked as a wall so it is treated like other solid wall tiles.
		setWall(true);		// wall 타입 지정
		
		mX = x;
		mY = y;
	}
	
	/**
	 * 레이저 벽 생성
	 */
	public void create() {
		FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0, 1);
		// The tileset region index is zero-based, so tile ID 57 maps to region 56; mTileID must
		// already be set by setProperty before this runs.
		mSprite = new Sprite(mX, mY, GameData.getInstance().getTexture().mTileset.getTextureRegion(mTileID - 1), GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		attachChild(mSprite);
	
		// The child laser starts at the brick's own position and takes the brick's direction, so
		// it is created only after mDirection is known.
		mChildLaser = new LaserWall(mX, mY);
		mChildLaser.setLaserListener(this);
		mChildLaser.setProperty("direction", "" + mDirection);
		// Flags the child as owned by a brick; remove() clears this flag before removing the
		// child.
		mChildLaser.setLaserParent(true);
		attachChild(mChildLaser);
	}	
	
	/**
	 * 오브젝트 삭제 시 호출
	 */
	public void remove() {
		// physic과 스프라이트를 삭제한다.
		mChildLaser.setLaserParent(false);
		// The child laser is removed before the body and sprite it hangs off are destroyed.
		mChildLaser.remove();

		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);

		// The connector is unregistered before the body is destroyed so the world no longer syncs
		// a sprite to a dead body.
		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		detachSelf();
		// Guarded so a second remove does not dispose an entity that is already disposed.
		if (!isDisposed())
			dispose();
		
		super.remove();
	}
	
	/**
	 * 리소스 초기화 시 호출
	 */
	public void reset() {}
	
	/**
	 * collision 시작
	 *
	 * @param contact Contact 정보
	 */
	public void collisionStart(Contact contact) {
		float x = contact.getWorldManifold().getNormal().x;
		float y = contact.getWorldManifold().getNormal().y;

		// Either fixture may belong to the player, so both user data objects are checked, B first.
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
		pBall.setGravity(true);
		pBall.setFlying(false);
		pBall.setWallJump(false, 0);			// 벽에서 나왔으므로 walljump enable
		GameData.getInstance().getSound().collision();

		// A purely horizontal normal counts as a side hit; the band is asymmetric, so x must
		// exceed 0.8 on one side but only drop below -0.2 on the other.
		if (y == 0 && ((0.8 < x || x < -0.2))) {
			// 좌우 벽과 닿았을 경우 가속도만 다시 되돌림
			pBall.setAccelerator(pBall.getReflectAbility() * x / 2);
		}
		else if (y <= -0.5) {
			// 그 외 다른 면은 공 화살표 방향으로 규칙적으로 튀도록 처리
			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}	
	
	@Override
	public void setProperty(String pName, String pVaule) {
		// Setting the direction builds the brick, so it must be set exactly once; an unknown value
		// leaves mTileID at 0 and create() then asks for region -1.
		if (pName.equals("direction")) {
			int direction = Integer.parseInt(pVaule);
			switch(direction) {
			case 1:
				mTileID = 57;
				break;
			case 2:
				mTileID = 58;
				break;
			case 3:
				mTileID = 59;
				break;
			case 4:
				mTileID = 60;
				break;			
			}
			
			mDirection = direction;
			
			create();
		}
	}

	@Override
	public void teleport(float ex, float ey, Object pBody) {
		// 레이저 벽 브릭은 텔레포트까지 적용되지 않는다.
	}
	
	@Override
	public synchronized void createChildLaserByTeleport() {
		// Counts live child lasers made by teleport; synchronized because they may be created and
		// removed from different threads.
		mChildLaserCount++;
	}

	@Override
	public synchronized void removeChildLaserByTeleport() {
		mChildLaserCount--;
	}
	
	@Override
	public boolean isEnableCreate() {
		// At most three teleported child lasers may exist at once.
		return mChildLaserCount < 3;
	}
}
