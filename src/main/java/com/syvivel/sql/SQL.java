/*
 * Keeps per-stage progress in a SQLite table named by SQLStage: world, level, easy and hard clear
 * flags, a cash flag and clear and death counts. The constructor creates the table at once, and
 * later calls open the database again through SQLiteOpenHelper. Writes go through updateLevel,
 * which updates the row for a world and level or inserts it when none matched; reads come back as
 * an SQLStage, a clear-type number, or BackupInfo arrays. Every read uses column positions, so the
 * column order in createStageTable is a rule the readers depend on.
 */
package com.syvivel.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syvivel.util.BackupInfo;

public class SQL extends SQLiteOpenHelper {
	/**
	 * Stays true when the CREATE TABLE in the constructor succeeds and becomes false when it
	 * throws, as it does when the table already exists.
	 */
	public boolean mIsFirstCreated = true;
	private static final String DATABASE_NAME = "db";

	/**
	 * Version 1 is passed to the helper; onCreate and onUpgrade do nothing, so the table comes
	 * only from createStageTable. The database is closed right away and reopened by the next
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public SQL(Context context) {
		super(context, DATABASE_NAME, null, 1);
		createDB();
		close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void close() {
		super.close();
	};

	public void createDB() {
		createStageTable();
	}

	private void createStageTable() {
		try {
			SQLiteDatabase db = getReadableDatabase();

			StringBuilder str = new StringBuilder();
			// Column order here fixes the indexes the readers use: 0 _id, 1 world, 2 level, 3
			// none, 4 easy, 5 hard, 6 cash, 7 clear count, 8 death count.
			str.append("CREATE TABLE ").append(SQLStage.TABLENAME).append("(");
			str.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			str.append(SQLStage.WORLD).append(" INTEGER, ");
			str.append(SQLStage.LEVEL).append(" INTEGER, ");
			str.append(SQLStage.NONE).append(" INTEGER, ");
			str.append(SQLStage.CLEAREASY).append(" INTEGER, ");
			str.append(SQLStage.CLEARHARD).append(" INTEGER, ");
			str.append(SQLStage.CASH).append(" INTEGER, ");
			str.append(SQLStage.CLEARCOUNT).append(" INTEGER, ");
			str.append(SQLStage.DEATHCOUNT).append(" INTEGER");
			str.append(");");

			db.execSQL(str.toString());
		} catch (Exception e) {
			mIsFirstCreated = false;
			e.printStackTrace();
		}
	}

	private void insertStage(SQLStage pStage) {
		// Checks again for an existing row so this path never adds a second row for the same world
		// and level.
		if (false == existStage(pStage.getWorld(), pStage.getLevel())) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues row;
			row = new ContentValues();
			row.put(SQLStage.WORLD, pStage.getWorld());
			row.put(SQLStage.LEVEL, pStage.getLevel());
			row.put(SQLStage.NONE, 0);

			if (pStage.isClearEasy())
				row.put(SQLStage.CLEAREASY, 1);
			else
				row.put(SQLStage.CLEAREASY, 0);

			if (pStage.isClearHard())
				row.put(SQLStage.CLEARHARD, 1);
			else
				row.put(SQLStage.CLEARHARD, 0);

			if (pStage.isCash())
				row.put(SQLStage.CASH, 1);
			else
				row.put(SQLStage.CASH, 0);

			row.put(SQLStage.CLEARCOUNT, pStage.getClearCount());
			row.put(SQLStage.DEATHCOUNT, pStage.getDeathCount());

			// WORLD is given as the null-column argument, which SQLiteDatabase.insert needs only
			// when the values are empty.
			db.insert(SQLStage.TABLENAME, SQLStage.WORLD, row);
		}
	}

	public void updateLevel(SQLStage pStage) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues row;

		row = new ContentValues();
		// NONE is always written as 0; the three flags are stored as 1 or 0.
		row.put(SQLStage.NONE, 0);

		if (pStage.isClearEasy())
			row.put(SQLStage.CLEAREASY, 1);
		else
			row.put(SQLStage.CLEAREASY, 0);

		if (pStage.isClearHard())
			row.put(SQLStage.CLEARHARD, 1);
		else
			row.put(SQLStage.CLEARHARD, 0);

		if (pStage.isCash())
			row.put(SQLStage.CASH, 1);
		else
			row.put(SQLStage.CASH, 0);

		row.put(SQLStage.CLEARCOUNT, pStage.getClearCount());
		row.put(SQLStage.DEATHCOUNT, pStage.getDeathCount());

		String[] whereArgs;
		whereArgs = new String[] { pStage.getWorld() + "",
				pStage.getLevel() + "" };

		// Matches on world and level through bound arguments; update returns the number of rows
		// changed, so 0 means no row for this stage yet and the stage is inserted.
		int result = db.update(SQLStage.TABLENAME, row, SQLStage.WORLD + "=?"
				+ " and " + SQLStage.LEVEL + "=?", whereArgs);

		if (result == 0) {
			insertStage(pStage);
		}
	}

	public SQLStage getLevel(int nWorld, int nLevel) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		SQLStage sqlLevel = null;

		StringBuilder str = new StringBuilder();
		str.append("SELECT * ");
		str.append("from ").append(SQLStage.TABLENAME).append(" where ");
		str.append(SQLStage.WORLD).append("=").append(nWorld).append(" and ");
		str.append(SQLStage.LEVEL).append("=").append(nLevel);

		cursor = db.rawQuery(str.toString(), null);

		// Only the first matching row is read; returns null when no row matches.
		if (cursor.moveToNext()) {
			sqlLevel = new SQLStage();
			sqlLevel.setWorld(cursor.getInt(1));
			sqlLevel.setLevel(cursor.getInt(2));

			if (cursor.getInt(4) == 1)
				sqlLevel.setClearEasy(true);
			else
				sqlLevel.setClearEasy(false);

			if (cursor.getInt(5) == 1)
				sqlLevel.setClearHard(true);
			else
				sqlLevel.setClearHard(false);

			if (cursor.getInt(6) == 1)
				sqlLevel.setCash(true);
			else
				sqlLevel.setCash(false);

			sqlLevel.setClearCount(cursor.getInt(7));
			sqlLevel.setDeathCount(cursor.getInt(8));

			cursor.moveToFirst();
		}

		cursor.close();

		return sqlLevel;
	}

	public int getCLearType(int nWorld, int nLevel) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		int bResult = 0;

		StringBuilder str = new StringBuilder();
		str.append("SELECT * ");
		str.append("from ").append(SQLStage.TABLENAME).append(" where ");
		str.append(SQLStage.WORLD).append("=").append(nWorld).append(" and ");
		str.append(SQLStage.LEVEL).append("=").append(nLevel);

		cursor = db.rawQuery(str.toString(), null);

		if (cursor.moveToNext()) {
			boolean easy;
			boolean hard;
			if (cursor.getInt(4) == 0)
				easy = false;
			else
				easy = true;

			if (cursor.getInt(5) == 0)
				hard = false;
			else
				hard = true;

			// Hard and easy together give 3, hard alone 2, easy alone 1; neither, or no row, gives
			// 0. For example easy=1, hard=0 returns 1.
			if (hard && easy)
				bResult = 3;
			else if (hard)
				bResult = 2;
			else if (easy)
				bResult = 1;

			cursor.moveToFirst();
		}

		cursor.close();

		return bResult;
	}

	public int getWorldInfo(int nWorld, BackupInfo[] arrLevelInfo) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		int nResultCnt = 0;

		StringBuilder str = new StringBuilder();
		str.append("SELECT * ");
		str.append("from ").append(SQLStage.TABLENAME).append(" where ");
		str.append(SQLStage.WORLD).append("=").append(nWorld);
		str.append(" ORDER BY ").append(SQLStage.WORLD).append(" ASC , ")
				.append(SQLStage.LEVEL).append(" ASC");

		cursor = db.rawQuery(str.toString(), null);

		// moveToFirst runs before the count check, so an empty result skips the loop and returns
		// 0.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			do {
				nResultCnt++;
				// Level 1 maps to index 0; rows past the array's end are logged and skipped but
				// still counted in the result.
				int nLevel = cursor.getInt(2) - 1;

				if (nLevel < arrLevelInfo.length) {
					if (null == arrLevelInfo[nLevel])
						arrLevelInfo[nLevel] = new BackupInfo();
					arrLevelInfo[nLevel].mEasy = cursor.getInt(4) != 0;
					arrLevelInfo[nLevel].mHard = cursor.getInt(5) != 0;
					arrLevelInfo[nLevel].mCash = cursor.getInt(6) != 0;
					arrLevelInfo[nLevel].mNone0 = cursor.getInt(3);
					arrLevelInfo[nLevel].mClearCount = cursor.getInt(7);
					arrLevelInfo[nLevel].mDeathCount = cursor.getInt(8);
				} else
					Log.d("Backup SQL", "index over");

			} while (cursor.moveToNext());
		}

		cursor.close();

		return nResultCnt;
	}

	public boolean existStage(int nWorld, int nLevel) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		boolean bResult = false;

		StringBuilder str = new StringBuilder();
		str.append("SELECT * ");
		str.append("from ").append(SQLStage.TABLENAME).append(" where ");
		str.append(SQLStage.WORLD).append("=").append(nWorld).append(" and ");
		str.append(SQLStage.LEVEL).append("=").append(nLevel);

		cursor = db.rawQuery(str.toString(), null);

		// True when at least one row matches world and level.
		if (cursor.getCount() > 0) {
			bResult = true;
			cursor.close();
		} else
			cursor.close();

		return bResult;
	}

	public int getBackupInfo(BackupInfo[][] arrLevelInfo) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		int nResultCnt = 0;

		StringBuilder str = new StringBuilder();
		str.append("SELECT * ");
		str.append("from ").append(SQLStage.TABLENAME);
		str.append(" ORDER BY ").append(SQLStage.WORLD).append(" ASC , ")
				.append(SQLStage.LEVEL).append(" ASC");

		cursor = db.rawQuery(str.toString(), null);

		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			do {
				nResultCnt++;
				int nWorld = cursor.getInt(1) - 1;
				int nLevel = cursor.getInt(2) - 1;

				// World 2, level 5 lands in [1][4]; the inner bound comes from the length of
				// arrLevelInfo[0], and rows out of range are logged, skipped and still counted.
				if (nWorld >= 0 && nWorld < arrLevelInfo.length && nLevel >= 0
						&& nLevel < arrLevelInfo[0].length) {
					if (null == arrLevelInfo[nWorld][nLevel])
						arrLevelInfo[nWorld][nLevel] = new BackupInfo();
					arrLevelInfo[nWorld][nLevel].mEasy = cursor.getInt(4) != 0;
					arrLevelInfo[nWorld][nLevel].mHard = cursor.getInt(5) != 0;
					arrLevelInfo[nWorld][nLevel].mCash = cursor.getInt(6) != 0;
					arrLevelInfo[nWorld][nLevel].mNone0 = cursor.getInt(3);
					arrLevelInfo[nWorld][nLevel].mClearCount = cursor.getInt(7);
					arrLevelInfo[nWorld][nLevel].mDeathCount = cursor.getInt(8);
				} else
					Log.d("Backup SQL", "index over");

			} while (cursor.moveToNext());
		}

		cursor.close();

		return nResultCnt;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void resetClearInfo() {
	    // Resets the AUTOINCREMENT counter for the stage table in sqlite_sequence, then deletes
	    // every stage row, so new rows start _id over.
	    getWritableDatabase().execSQL("delete from sqlite_sequence where name='stage';");
	    getWritableDatabase().delete("stage", null, null);
	}
}
