/*
 * Keeps six static sprite pools, one per sprite kind, each of which builds a fixed-size sprite
 * from one texture in GameData when it has no recycled sprite to hand out. Callers take a sprite
 * with an obtain method and give it back with the matching recycle method. Five of the six recycle
 * methods first restore alpha, color, scale and rotation and drop modifiers and update handlers,
 * so the next caller gets a sprite in its default look. destroy empties all six pools at once.
 * Allocation reads GameData's texture and engine, so both must be ready before the first obtain.
 */
package com.syvivel.bounceball.object;

import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.adt.pool.GenericPool;

public class GameObjectPool {

	/**
	 * Asteroid sprites are 28x28, while the weak and both star kinds are 32x32 and the two missile
	 * kinds are 24x24.
	 */
	private static final GenericPool<Sprite> ASTEROID = new GenericPool<Sprite>() {
		// GenericPool calls this only when no recycled sprite is waiting, so a new sprite starts
		// at 0,0 and the caller has to place it.
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 28, 28,
					GameData.getInstance().getTexture().mAsteroid, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	private static final GenericPool<Sprite> WEAK = new GenericPool<Sprite>() {
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 32, 32,
					GameData.getInstance().getTexture().mWeak1, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	private static final GenericPool<Sprite> STAR = new GenericPool<Sprite>() {
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 32, 32,
					GameData.getInstance().getTexture().mStar, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	private static final GenericPool<Sprite> IMSTAR = new GenericPool<Sprite>() {
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 32, 32,
					GameData.getInstance().getTexture().mImStar, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	private static final GenericPool<Sprite> BLUEMISSILE = new GenericPool<Sprite>() {
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 24, 24,
					GameData.getInstance().getTexture().mBlueMissile, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	private static final GenericPool<Sprite> REDMISSILE = new GenericPool<Sprite>() {
		protected Sprite onAllocatePoolItem() {
			return new Sprite(0, 0, 24, 24,
					GameData.getInstance().getTexture().mRedMissile, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
		}
	};
	
	/**
	 * dumpPoolItems drops only the sprites waiting inside each pool; this method does nothing with
	 * sprites that callers still hold.
	 */
	public static void destroy() {
		ASTEROID.dumpPoolItems();
		WEAK.dumpPoolItems();
		STAR.dumpPoolItems();
		IMSTAR.dumpPoolItems();
		BLUEMISSILE.dumpPoolItems();
		REDMISSILE.dumpPoolItems();
	}
	
	public static Sprite obtainAsteroid() {
		return ASTEROID.obtainPoolItem();
	}

	/**
	 * Unlike the other recycle methods, this one hands the sprite back as it is, so its next user
	 * must reset alpha, scale, rotation and modifiers itself.
	 */
	public static void recycleAsteroid(Sprite sprite) {
		ASTEROID.recyclePoolItem(sprite);
	}
	
	public static Sprite obtainWeak() {
		return WEAK.obtainPoolItem();
	}

	/**
	 * Modifiers and update handlers are cleared before recycling so that a running fade or handler
	 * cannot change the sprite after another caller obtains it. Position is not reset here.
	 */
	public static void recycleWeak(Sprite sprite) {
		sprite.setAlpha(1);
		sprite.setColor(1,1,1);
		sprite.setScale(1);
		sprite.setRotation(0);
		sprite.clearEntityModifiers();
		sprite.clearUpdateHandlers();
		WEAK.recyclePoolItem(sprite);
	}
	
	public static Sprite obtainStar() {
		return STAR.obtainPoolItem();
	}

	public static void recycleStar(Sprite sprite) {
		sprite.setAlpha(1);
		sprite.setColor(1,1,1);
		sprite.setScale(1);
		sprite.setRotation(0);
		sprite.clearEntityModifiers();
		sprite.clearUpdateHandlers();
		STAR.recyclePoolItem(sprite);
	}
	
	public static Sprite obtainImStar() {
		return IMSTAR.obtainPoolItem();
	}

	public static void recycleImStar(Sprite sprite) {
		sprite.setAlpha(1);
		sprite.setColor(1,1,1);
		sprite.setScale(1);
		sprite.setRotation(0);
		sprite.clearEntityModifiers();
		sprite.clearUpdateHandlers();
		IMSTAR.recyclePoolItem(sprite);
	}
	
	public static Sprite obtainBlueMissile() {
		return BLUEMISSILE.obtainPoolItem();
	}

	public static void recycleBlueMissile(Sprite sprite) {
		sprite.setAlpha(1);
		sprite.setColor(1,1,1);
		sprite.setScale(1);
		sprite.setRotation(0);
		sprite.clearEntityModifiers();
		sprite.clearUpdateHandlers();
		BLUEMISSILE.recyclePoolItem(sprite);
	}
	
	public static Sprite obtainRedMissile() {
		return REDMISSILE.obtainPoolItem();
	}

	public static void recycleRedMissile(Sprite sprite) {
		sprite.setAlpha(1);
		sprite.setColor(1,1,1);
		sprite.setScale(1);
		sprite.setRotation(0);
		sprite.clearEntityModifiers();
		sprite.clearUpdateHandlers();
		REDMISSILE.recyclePoolItem(sprite);
	}
}
