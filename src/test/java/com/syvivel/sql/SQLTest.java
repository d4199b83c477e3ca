package com.syvivel.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syvivel.util.BackupInfo;

/** The progress database: the rules the level locks, clears and backups rest on. */
@RunWith(RobolectricTestRunner.class)
public class SQLTest {
	private SQL mSql;

	@Before
	public void open() {
		mSql = new SQL(RuntimeEnvironment.getApplication());
	}

	private static SQLStage stage(int world, int level, boolean easy, boolean hard) {
		SQLStage s = new SQLStage();
		s.setWorld(world);
		s.setLevel(level);
		s.setClearEasy(easy);
		s.setClearHard(hard);
		return s;
	}

	@Test
	public void tableIsCreatedOnceAndUpdateLevelUpserts() {
		assertTrue(mSql.mIsFirstCreated);
		assertFalse(new SQL(RuntimeEnvironment.getApplication()).mIsFirstCreated);

		assertFalse(mSql.existStage(1, 2));
		mSql.updateLevel(stage(1, 2, true, false));
		SQLStage hard = stage(1, 2, false, true);
		hard.setClearCount(7);
		mSql.updateLevel(hard);

		SQLStage read = mSql.getLevel(1, 2);
		assertFalse(read.isClearEasy());
		assertTrue(read.isClearHard());
		assertEquals(7, read.getClearCount());
		BackupInfo[] all = new BackupInfo[1];
		assertEquals("one row for the pair", 1, mSql.getWorldInfo(1, all));
		assertNull(mSql.getLevel(1, 3));
	}

	@Test
	public void clearTypeIsZeroEasyHardOrBoth() {
		mSql.updateLevel(stage(1, 1, true, false));
		mSql.updateLevel(stage(1, 2, false, true));
		mSql.updateLevel(stage(1, 3, true, true));
		mSql.updateLevel(stage(1, 4, false, false));
		assertEquals(1, mSql.getCLearType(1, 1));
		assertEquals(2, mSql.getCLearType(1, 2));
		assertEquals(3, mSql.getCLearType(1, 3));
		assertEquals(0, mSql.getCLearType(1, 4));
		assertEquals(0, mSql.getCLearType(2, 1));
	}

	@Test
	public void worldAndBackupInfoFillByOneBasedLevelAndSkipRowsPastTheArray() {
		mSql.updateLevel(stage(1, 1, true, false));
		mSql.updateLevel(stage(1, 3, false, true));
		mSql.updateLevel(stage(2, 2, true, true));

		BackupInfo[] world = new BackupInfo[2];
		assertEquals(2, mSql.getWorldInfo(1, world));
		assertTrue(world[0].mEasy);
		assertNull(world[1]);

		BackupInfo[][] all = new BackupInfo[2][2];
		assertEquals(3, mSql.getBackupInfo(all));
		assertTrue(all[0][0].mEasy);
		assertNull(all[0][1]);
		assertTrue(all[1][1].mEasy && all[1][1].mHard);

		mSql.resetClearInfo();
		assertEquals(0, mSql.getBackupInfo(new BackupInfo[2][2]));
		assertFalse(mSql.existStage(1, 1));
	}
}
