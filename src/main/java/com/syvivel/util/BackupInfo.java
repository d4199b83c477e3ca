package com.syvivel.util;

public class BackupInfo {
	  public int mNone0;
	  public int mNone1;
	  public int mNone2;
	  public boolean mEasy;
	  public boolean mHard;
	  public boolean mCash;
	  
	  public BackupInfo()
	  {
		  mNone0  = 0;
		  mNone1  = 0;
		  mNone2  = 0;
		  mEasy   = false;
		  mHard   = false;
		  mCash   = false;
	  }
}
