package com.syvivel.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.util.debug.Debug;

/**
 * The game's sound effects, played through a SoundPool while the "config" preference "sound"
 * (default true) is on; reload() reads that switch again.
 *
 * Asset files: sfx/button.ogg, sfx/collision.ogg, sfx/dash.ogg, sfx/die.ogg, sfx/jump.ogg,
 * sfx/left.ogg, sfx/right.ogg, sfx/star.ogg, sfx/tick.ogg
 */
public class SoundData {
	private Context mContext;
	private SoundPool mSoundPool;
	private boolean mSoundOn;

	private int mButton, mCollision, mDash, mDie, mJump, mLeft, mRight, mStar, mTick;

	public SoundData(Engine pEngine, Context pContext) {
		mContext = pContext;
		// Eight streams let a burst of collisions overlap the other effects.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		mButton = load("button");
		mCollision = load("collision");
		mDash = load("dash");
		mDie = load("die");
		mJump = load("jump");
		mLeft = load("left");
		mRight = load("right");
		mStar = load("star");
		mTick = load("tick");

		// The switch is read after loading, so the sounds load even when muted.
		reload();
	}

	/**
	 * A file that cannot be opened is logged and its effect stays silent (sound id 0).
	 */
	private int load(String pName) {
		try {
			AssetFileDescriptor file = mContext.getAssets().openFd("sfx/" + pName + ".ogg");
			// SoundPool loads asynchronously, so a play call made before the load completes makes
			// no sound.
			int soundID = mSoundPool.load(file, 1);
			file.close();
			return soundID;
		} catch(IOException e) {
			Debug.e(e);
			return 0;
		}
	}

	public void reload() {
		mSoundOn = mContext.getSharedPreferences("config", 0).getBoolean("sound", true);
	}

	private void play(int pSoundID) {
		// Uses the cached switch; after the preference changes, call reload() for it to take
		// effect.
		if(mSoundOn) {
			// Plays at full volume on both sides, priority 1, with no loop, at normal speed.
			mSoundPool.play(pSoundID, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	public void button() {
		play(mButton);
	}

	public void collision() {
		play(mCollision);
	}

	public void dash() {
		play(mDash);
	}

	public void die() {
		play(mDie);
	}

	public void jump() {
		play(mJump);
	}

	public void left() {
		play(mLeft);
	}

	public void right() {
		play(mRight);
	}

	public void star() {
		play(mStar);
	}

	public void tick() {
		play(mTick);
	}
}
