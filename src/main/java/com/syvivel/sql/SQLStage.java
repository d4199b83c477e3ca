/*
 * Carries one stage's progress between the game and the SQL helper, and names the stage table and
 * its columns. Clear and death counts are kept in t_protect objects and handed out as ints; the
 * flags are plain booleans that SQL stores as 1 or 0.
 */
package com.syvivel.sql;

import com.syvivel.enc.t_protect;

public class SQLStage {
	public static final String TABLENAME = "stage";

	/**
	 * These are the table's column names; SQL reads the columns back by position, not by these
	 * names.
	 */
	public static final String WORLD = "_1";
	public static final String LEVEL = "_2";
	public static final String NONE = "_3";
	public static final String CLEAREASY = "_4";
	public static final String CLEARHARD = "_5";
	public static final String CASH = "_6";
	public static final String CLEARCOUNT = "_7";
	public static final String DEATHCOUNT = "_8";

	int mWorld = 0;
	int mLevel = 0;
	int mNone0 = 0;
	t_protect mClearCount = new t_protect(0L);
	t_protect mDeathCount = new t_protect(0L);
	boolean mClearEasy = false;
	boolean mClearHard = false;
	boolean mCash = false;

	public SQLStage() {
	}

	/**
	 * Clears world, level and the three flags; the counts and mNone0 are left as they are.
	 */
	public void reset() {
		mWorld = 0;
		mLevel = 0;
		mClearEasy = false;
		mClearHard = false;
		mCash = false;
	}

	public void setWorld(int pWorld) {
		mWorld = pWorld;
	}

	public int getWorld() {
		return mWorld;
	}

	public void setLevel(int pLevel) {
		mLevel = pLevel;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setClearEasy(boolean pEasy) {
		mClearEasy = pEasy;
	}

	public boolean isClearEasy() {
		return mClearEasy;
	}

	public void setClearHard(boolean pHard) {
		mClearHard = pHard;
	}

	public boolean isClearHard() {
		return mClearHard;
	}

	public void setCash(boolean pCash) {
		mCash = pCash;
	}

	public boolean isCash() {
		return mCash;
	}

	public void setClearCount(int pClearCount) {
		mClearCount.SetValue(pClearCount);
	}

	public int getClearCount() {
		return (int) mClearCount.GetDisplayValue();
	}

	public void setDeathCount(int pDeathCount) {
		mDeathCount.SetValue(pDeathCount);
	}

	public int getDeathCount() {
		return (int) mDeathCount.GetDisplayValue();
	}
}
