/*
 * Copies stage progress from the LevelLock preferences into the stage table, reading flags for 9
 * worlds of 21 levels and then writing them in one transaction.
 */
package com.syvivel.sql;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvivel.data.GameData;

public class SQLConvertor {
	public static void convert() {
		boolean[][] arrClear = new boolean[9][21];
		SharedPreferences preferences = GameData.getInstance().getContext()
				.getSharedPreferences("LevelLock", Context.MODE_PRIVATE);

		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 21; j++) {
				// Keys are 1-based, as lock_ep_2_5; world 1 level 1 counts as true, and each
				// world's scan stops at its first false flag.
				arrClear[i][j] = preferences.getBoolean("lock_ep_" + (i + 1)
						+ "_" + (j + 1), false);

				if (0 == i && 0 == j) {
					arrClear[i][j] = true;
				} else if (!arrClear[i][j]) {
					break;
				}
			}
		}

		GameData.getInstance().getSQL().getWritableDatabase()
				.beginTransaction();
		try {
			SQLStage nextStage = new SQLStage();

			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 21; j++) {
					// nextStage still holds the last stage written, which is rewritten as not
					// hard-cleared: flags true, true, true, false leave levels 1 and 2
					// hard-cleared and level 3 not.
					if (!arrClear[i][j]) {
						nextStage.setClearHard(false);
						GameData.getInstance().getSQL().updateLevel(nextStage);
						break;
					} else {
						nextStage.mWorld = i + 1;
						nextStage.mLevel = j + 1;
						nextStage.setClearHard(true);
						nextStage.setClearEasy(false);
						GameData.getInstance().getSQL().updateLevel(nextStage);
					}
				}
			}
			GameData.getInstance().getSQL().getWritableDatabase()
					.setTransactionSuccessful();
		} finally {
			GameData.getInstance().getSQL().getWritableDatabase()
					.endTransaction();
		}
	}
}
