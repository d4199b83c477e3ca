package com.syvivel.util;

public class BackupInfo {
	  public int mNone0;
	  public int mClearCount;
	  public int mDeathCount;
	  public boolean mEasy;
	  public boolean mHard;
	  public boolean mCash;
	  
	  public BackupInfo()
	  {
		  mNone0  = 0;
		  mClearCount = 0;
		  mDeathCount = 0;
		  mEasy   = false;
		  mHard   = false;
		  mCash   = false;
	  }
}
