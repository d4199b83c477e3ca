/*
 * Holds the game's shared constants as fields of an interface: an 800x480 camera size, engine
 * event command codes from 0x0001 to 0x000B, dialog codes, ad on/off states and ad network codes,
 * flags for language and store, and display names for 24 worlds.
 */
package com.syvivel.bounceball.define;

public interface BounceBallConstants 
{
	//엔진 타입
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
	
	//엔진 이벤트 명령
	public static final int SCENE_CHANGE	= 0x0001;
	public static final int GAME_DESTROY	= 0x0002;
	public static final int AD				= 0x0003;
	public static final int ADAM_CREATE		= 0x0004;
	public static final int ADAM_START		= 0x0005;
	public static final int ADMOBINTER_CREATE = 0x0006;
	public static final int ADMOBINTER_LOAD = 0x0007;
	public static final int ADMOBINTER_SHOW = 0x0008;
	
	public static final int ADMOB_CREATE	= 0x0009;
	public static final int AD_ONED			= 0x000A;
	public static final int AD_OFFED		= 0x000B;
	
	//dialog 
	public static final int DIALOG = 0x0004;
	/**
	 * These dialog codes use the same values 1 to 5 as the engine event commands, and DIALOG
	 * equals ADAM_CREATE, so a value only has meaning within the group it is read against.
	 */
	public static final int DIALOG_BACKUP_SHOW = 0x0001;
	public static final int DIALOG_RESTORE_SHOW = 0x0002;
	public static final int DIALOG_PROGRESS_SHOW = 0x0003;
	public static final int DIALOG_PROGRESS_DISMISS = 0x0004;
	public static final int DIALOG_CANCEL_LEVELEDITOR_SHOW = 0x0005;
	
	//광고
	public static final int AD_ON = 0x0001;
	public static final int AD_OFF = 0x0002;	
	
	
	//아담, 애드몹
	public static final int AD_ADAM = 0x0010;
	/**
	 * Ad network codes step by 0x10, which keeps them apart from the on/off values 1 and 2.
	 */
	public static final int AD_ADMOB = 0x0020;
	public static final int AD_ADMOBINTER = 0x0030;
	
	//언어 ENG : 영문
	public static final boolean ENG = false;
	
	//애드몹
	public static final int ADMOB_ECPMFLOOR_CREATE = 0x0003;
	
	//구글마켓
	public static final boolean GOOGLE = true;
	
	//티스토어
	public static final boolean TSTORE = false;
	
	//World Name
	public static final String[] WORLD_NAME = new String[]{"World 1", "World 2", "World 3", "World 4", "World 5",
															"World 6", "World 7", "World 8", "World 9", "World 10",
															"World 11", "World 12", "World 13", "World 14", "World 15",
															"World 16", "World 17", "World 18", "World 19", "World 20",
															"World 21", "World 22", "World 23", "World 24"};
	
}
