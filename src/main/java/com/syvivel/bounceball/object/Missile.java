package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.data.GameData;

import java.util.Iterator;
import java.util.LinkedList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.modifier.IModifier;

/**
 * 왼쪽, 오른쪽, 위, 아래 4방향으로 미사일을 발사하는 missile 객체
 */
public class Missile extends GameObject {
	protected Sprite mSprite;					// 미사일 스프라이트
	protected Sprite mChargeSprite;			// 충전중 스프라이트
	
	protected Body mBody;						// 오브젝트 바디
	protected float mMissileGenTime;			// 미사일 생성 시간
	protected float mMissileSpeed;			// 미사일 스피드
	protected float mWaitTime;				// 대기 시간
	protected int mDirection;					// 방향 속성
	protected boolean mDroped;
	
	protected IEntityModifier mGenTimer;		// 미사일 생성 타이머
	protected LinkedList<GameObject> mMissileList; // 자식 미사일 리스트

	/**
	 * 미사일 발사대 생성자
	 *
	 * @param x x 좌표
	 * @param y y 좌표
	 * @param width 객체 width
	 * @param height 객체 height 
	 */	
	public Missile(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		setWall(true);
		
		FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0, 1);

		mSprite = new Sprite(x, y, GameData.getInstance().getTexture().mKinematic, GameData.getInstance().getEngine().getVertexBufferObjectManager());	
		// The charge bar sits at 22,2 inside the launcher; rotating it around x = -6 swings it to
		// face each firing direction.
		mChargeSprite = new Sprite(22, 2, 8, 28, GameData.getInstance().getTexture().mRedMissile, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mChargeSprite.setRotationCenterX(-6);
		mChargeSprite.setAlpha(0.5f);
		mSprite.attachChild(mChargeSprite);
		
		mBody = PhysicsFactory.createBoxBody(GameData.getInstance().getPhysicsWorld(), mSprite, BodyDef.BodyType.StaticBody, FIXTURE_DEF);
		GameData.getInstance().getPhysicsWorld().registerPhysicsConnector(new PhysicsConnector(mSprite, mBody, true, true));	
		mBody.setUserData(this);
		mSprite.setUserData(mBody);
		attachChild(mSprite);
		
		// Defaults used when the map gives no time or speed: one missile every 1.5 seconds at
		// speed 8.
		mMissileGenTime = 1.5f;
		mMissileSpeed = 8f;
		mWaitTime = 0;
		mMissileList = new LinkedList<GameObject>();		
	}

	/**
	 * 타이머 작동
	 */
	public void enableGenerator() {
		// A time of zero or less never starts the generator, so the launcher stays idle.
		if (0 < mMissileGenTime)
			mChargeSprite.registerEntityModifier(mGenTimer);
	}
	
	/**
	 * 리소스 초기화 시 호출
	 */
	public void reset() {
		Iterator<GameObject> listItr = mMissileList.iterator();
		while (listItr.hasNext()) {
			GameObject pGameObject = listItr.next();
			pGameObject.remove();
		}
		mMissileList.clear();
		
		// The old timer is detached before endProperty builds a new one, so timers do not stack
		// after a reset.
		mChargeSprite.unregisterEntityModifier(mGenTimer);
		endProperty();
	}
	
	/**
	 * 오브젝트 삭제 시 호출
	 */
	public void remove() {
		Iterator<GameObject> listItr = mMissileList.iterator();
		while (listItr.hasNext()) {
			// Each missile's remove may unlink itself from this list via setMissileList, so the
			// list is cleared after the loop rather than trusted to be empty.
			GameObject pGameObject = listItr.next();
			pGameObject.remove();
		}
		mMissileList.clear();
		
		// physic과 스프라이트를 삭제한다.
		PhysicsWorld pPhysicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = pPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(mSprite);

		pPhysicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		pPhysicsWorld.destroyBody(mBody);
		mBody = null;
		
		mChargeSprite.detachSelf();
		mChargeSprite.dispose();
		mChargeSprite = null;
		
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		
		detachChildren();
		detachSelf();
		dispose();
		
		super.remove();
	}
	
	public void setProperty(String pName, String pVaule) {
		if (pName.equals("speed")) {
			// 미사일 속도
			mMissileSpeed = Float.parseFloat(pVaule);
		}
		else if (pName.equals("time")) {
			// 미사일이 생성되는 간격 (초)
			mMissileGenTime = Float.parseFloat(pVaule);
		}
		else if (pName.equals("direction")) {
			mDirection = Integer.parseInt(pVaule);
		}
		else if (pName.equals("waittime")) {
			mWaitTime = Float.parseFloat(pVaule);
		}
	}

	public void endProperty() {
		// 미사일 자동생성을 위한 entitiy modifier 생성
		mGenTimer = new LoopEntityModifier (
				new SequenceEntityModifier(
						new AlphaModifier(mMissileGenTime - 0.25f, 0.25f, 0.25f),
						new AlphaModifier(0.5f, 0.25f, 1, new IEntityModifier.IEntityModifierListener() {
							public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {}

							public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
								// The timer can finish after remove() cleared mSprite, so firing
								// is skipped then.
								if (mSprite != null)
									createRedMissile();
							}
						})
				)
		);
		
		// Direction 1 is up, 2 right, 3 down; any other value points left, matching the spawn
		// positions below.
		switch(mDirection) {
		case 1:
			mChargeSprite.setRotation(-90);
			break;
		case 2:
			mChargeSprite.setRotation(0);
			break;		
		case 3:
			mChargeSprite.setRotation(90);
			break;
		default:
			mChargeSprite.setRotation(180);
			break;
		}		
		
		if (0 < mWaitTime) {
			// 더미 entitiy modifier 추가 해서 wait time 처리
			registerEntityModifier(
					new MoveXModifier(mWaitTime, getX(), getX(),
							new IEntityModifier.IEntityModifierListener() {
								public void onModifierStarted(IModifier<IEntity> pEntityModifier, IEntity pItem) {}
	
								public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pItem) {
									enableGenerator();
								}
							})
			);
		}
		else {
			enableGenerator();
		}
	}
	
	/**
	 * collision 시작
	 *
	 * @param contact Contact 정보
	 */
	public void collisionStart(Contact contact) {
		float x = contact.getWorldManifold().getNormal().x;
		float y = contact.getWorldManifold().getNormal().y;

		Object object1 = contact.getFixtureB().getBody().getUserData();
		Object object2 = contact.getFixtureA().getBody().getUserData();
		if (object1 instanceof Player) {
			collision((Player)object1, x, y);
		}
		else if (object1 instanceof Asteroid || object2 instanceof Asteroid) {
			// blue 미사일 생성
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (mSprite != null)			// 객체가 삭제되었을 경우 처리하지 않음
						createBlueMissile();
				}
			});			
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
		// The side band matches the laser brick: above 0.8 or below -0.2.
		if (y == 0 && ((0.8 < x || x < -0.2))) {
			// 좌우 벽과 닿았을 경우 가속도만 다시 되돌림
			pBall.setAccelerator(pBall.getReflectAbility() * x / 2);
		}
		else if (y <= -0.5) {
			// 그 외 다른 면은 공 화살표 방향으로 규칙적으로 튀도록 처리					
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (mSprite != null)			// 객체가 삭제되었을 경우 처리하지 않음
						createBlueMissile();
				}
			});

			pBall.setVelocity(pBall.getAccelerator(), -pBall.getJumpAbility());
		}
	}

	/**
	 * red missile 생성
	 */
	private void createRedMissile() {
		// A pooled sprite is borrowed only to read the missile size for placement and is returned
		// straight after.
		Sprite pMissileSprite = GameObjectPool.obtainRedMissile();
		MissileRed pMissile;
			
		// 미사일이 방향에 따라 생성 위치 조정
		switch (mDirection) {
			case 1:		// up
				// Up: centred horizontally and placed 4 px above the launcher so it starts clear
				// of the body; for example a 32 px launcher at x 100 and an 8 px missile gives x
				// 112.
				pMissile = new MissileRed((int) (mX + mSprite.getWidth() / 2 - pMissileSprite.getWidth() / 2),
						(int) (mY - pMissileSprite.getHeight() - 4));
				break;
			case 2:		// right
				pMissile = new MissileRed((int) (mX + mSprite.getWidth() + 2),
						(int) (mY + mSprite.getHeight() / 2 - pMissileSprite.getHeight() / 2));
				break;
			case 3:		// down
				pMissile = new MissileRed((int) (mX + mSprite.getWidth() / 2 - pMissileSprite.getWidth() / 2),
						(int) (mY + mSprite.getHeight() + 2));
				break;
			default:	// left
				pMissile = new MissileRed((int) (mX - pMissileSprite.getWidth() - 2),
						(int) (mY + mSprite.getHeight() / 2 - pMissileSprite.getHeight() / 2));
				break;
		}
		GameObjectPool.recycleRedMissile(pMissileSprite); 	// 스프라이트는 반환
		
		// The missile gets the shared list so it can remove itself when it dies.
		pMissile.setMissileList(mMissileList);
		mMissileList.add(pMissile);
		attachChild(pMissile);
		pMissile.setProperty("direction", "" + mDirection);
		pMissile.setProperty("speed", "" + mMissileSpeed);
		pMissile.endProperty();
	}
	
	/**
	 * blue missile 생성
	 */
	private void createBlueMissile() {
		Sprite pMissileSprite = GameObjectPool.obtainBlueMissile();		
		MissileBlue pMissile;
			
		// 미사일이 방향에 따라 생성 위치 조정
		switch (mDirection) {
			case 1:		// up
				pMissile = new MissileBlue((int) (mX + mSprite.getWidth() / 2 - pMissileSprite.getWidth() / 2),
						(int) (mY - pMissileSprite.getHeight() - 1));
				break;
			case 2:		// right
				pMissile = new MissileBlue((int) (mX + mSprite.getWidth() + 1),
						(int) (mY + mSprite.getHeight() / 2 - pMissileSprite.getHeight() / 2));
				break;
			case 3:		// down
				pMissile = new MissileBlue((int) (mX + mSprite.getWidth() / 2 - pMissileSprite.getWidth() / 2),
						(int) (mY + mSprite.getHeight() + 1));
				break;
			default:	// left
				pMissile = new MissileBlue((int) (mX - pMissileSprite.getWidth() - 1),
						(int) (mY + mSprite.getHeight() / 2 - pMissileSprite.getHeight() / 2));
				break;
		}
		GameObjectPool.recycleBlueMissile(pMissileSprite);
		
		pMissile.setMissileList(mMissileList);
		mMissileList.add(pMissile);
		attachChild(pMissile);
		pMissile.setProperty("direction", "" + mDirection);
		pMissile.setProperty("speed", "" + mMissileSpeed);
		pMissile.endProperty();
	}
}
