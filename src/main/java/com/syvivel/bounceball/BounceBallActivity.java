/*
 * Runs the game's single activity: it builds the engine options and the screen layout, then
 * creates the root scene and hands scene switching to a SceneManager. A static Handler, created in
 * onCreateEngineOptions, carries cross-thread requests. sendMessage and sendMessageDelay queue
 * (what, arg1, arg2) triples, and handleMessage routes them to scene changes, finish, banner and
 * interstitial control, or dialogs, on the thread that built the handler. Banners are views in a
 * FrameLayout above the render surface: mCurrentIAd names the active one and mAdOn tracks whether
 * its view is attached. onCreateScene reads the backup account name, plays the intro, and then
 * asks for the main scene.
 */
package com.syvivel.bounceball;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.AtEveryFiveActivity;
import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.syvivel.ad.Adam;
import com.syvivel.ad.Admob;
import com.syvivel.ad.AdmobInter;
import com.syvivel.ad.IAd;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.object.GameObjectPool;
import com.syvivel.bounceball.scene.GameScene;
import com.syvivel.bounceball.scene.ISceneChanger;
import com.syvivel.bounceball.scene.Intro;
import com.syvivel.bounceball.scene.LevelEditorScene;
import com.syvivel.bounceball.scene.LevelScene;
import com.syvivel.bounceball.scene.MainScene;
import com.syvivel.bounceball.scene.SceneEX;
import com.syvivel.bounceball.scene.WorldScene;
import com.syvivel.bounceball.ui.UIUtil;
import com.syvivel.data.GameData;
import com.syvivel.sql.SQLConvertor;
import com.syvivel.util.BackUpDatabase;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.StringTokenizer;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.controller.MultiTouch;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class BounceBallActivity extends SimpleBaseGameActivity implements ISceneChanger, BounceBallConstants{
	/**
	 * Static so the static send methods can reach it from scenes and worker threads; it is null
	 * until createHandler runs, so a send before onCreateEngineOptions throws a
	 * NullPointerException.
	 */
	private static Handler mHandler;
	/**
	 * Part of the first matching account name before the @ sign, set in onCreateScene; it stays
	 * null when no such account exists, which the backup and restore dialogs report as an error.
	 */
	private static String mBackupID;
	private int mAdamCount, mAdmobCount, mAdpostCount, mCurrentAdCount;
	/**
	 * True while the current banner view is attached to mFrameLayout; AD_ON checks it so the same
	 * view is not added twice, and AD_OFF and the Adam finish callback clear it.
	 */
	private boolean mAdOn;
	
	//=======================================================
	// FIELDS
	//=======================================================
	private BoundCamera mBoundCamera;
	private Scene mScene;
	private SceneManager mSceneManager;
	private int CurrentSceneID;
	private FrameLayout mFrameLayout;
	private FrameLayout.LayoutParams mAdViewLayoutParams;
	private boolean mOnAdam, mOnAdmob, mOnAdpost;
	/**
	 * Banner that AD_ON, AD_OFF, AD_ONED and AD_OFFED act on; the create messages switch it
	 * between mAdam and mAdmob.
	 */
	private IAd mCurrentIAd;
	private Admob mAdmob;
	private Adam mAdam;
	private AdmobInter mAdmobInter;
	private StartAppAd startAppAd;
	private ProgressDialog mProgressDialog;
	/**
	 * Message text for the progress dialog, set just before showDialog(DIALOG_PROGRESS_SHOW).
	 */
	private String mProgressString;
	private Toast mToast1, mToast2;
	private String mLocale;
	
	private MainScene mMainScene;
	private WorldScene mEpisodeSelect;
	private LevelScene mLevelSelector;
	private GameScene mGameScene;
	
	private IDefaultListener mAdamListener;
	
	@Override
	protected void onStart() {
		super.onStart();
		
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onSetContentView() {
		mFrameLayout = new FrameLayout(this);
		
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		mAdViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        
		// The display language name of the current locale decides which banner is created first.
		String locale = getResources().getConfiguration().locale.getDisplayLanguage();
        // Korean names select the Adam banner and every other language goes straight to Admob.
        // These sends are only queued, so adHandler runs after this method has set the content
        // view and mFrameLayout exists. They also need mHandler, which onCreateEngineOptions
        // creates; the engine calls that before onSetContentView.
        if (locale.equals("한국어") || locale.equals("KOREAN") || locale.equalsIgnoreCase("ko")) {
        	// 특정 국가 별로 다른 광고 뷰를 보여 주고 싶은 경우 
        	sendMessage(AD, AD_ADAM, ADAM_CREATE);
        } else {
        	sendMessage(AD, AD_ADMOB, ADMOB_ECPMFLOOR_CREATE);
        }
        // interstitial ad
        sendMessage(AD, AD_ADMOBINTER, ADMOBINTER_CREATE);
        
		// Converts 350 density-independent pixels to pixels for the banner width; at a density of
		// 2.0 this gives 700 px.
		final int adLayoutWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, this.getResources().getDisplayMetrics());
		mAdViewLayoutParams.width = adLayoutWidth;
		
		// The render surface is set up by hand because this override replaces the default content
		// view. It is added to the FrameLayout first, so banner views added later draw above it.
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
        
		// Wraps the engine's default surface layout params as FrameLayout params so addView
		// accepts them.
		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams)BounceBallActivity.createSurfaceViewLayoutParams());
        
		mFrameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        
		setContentView (mFrameLayout, frameLayoutLayoutParams); 
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
    	// The toasts are built here but shown from the intro finish callback in onCreateScene,
    	// around the one-time SQL conversion.
    	mToast1 = Toast.makeText(this, "Converting game information.\nDo not close the application.", Toast.LENGTH_LONG);
    	
AtEveryFiveActivity.showsharedialog(this);
    	
    	mToast2 = Toast.makeText(this, "Completed.", Toast.LENGTH_LONG);
		// Must run before any sendMessage call, including the banner requests in onSetContentView.
		createHandler();
		
		mBoundCamera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOption = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mBoundCamera);
		
		engineOption.getAudioOptions().setNeedsSound(true);
		engineOption.getTouchOptions().setNeedsMultiTouch(true);
		
		if(MultiTouch.isSupported(this))	{
			MultiTouch.isSupportedDistinct(this);
		}
		
		return engineOption;
	}
	
	@Override
	public void onCreateResources() {
		
	}
	
	private void createHandler() {
		// 1: scene change, 2: finish, 3: ads, 4: dialogs
		mHandler = new Handler() {
			@Override
			public void handleMessage(final android.os.Message msg) {		
				if(msg.what == SCENE_CHANGE) {
					mSceneManager.change(msg.arg1, msg.arg2);
				} else if(msg.what == GAME_DESTROY){
					finish();
				} else if(msg.what == AD){
					adHandler(msg.arg1, msg.arg2);
				} else if(msg.what == DIALOG) {
					progressHandler(msg.arg1, msg.arg2);
				}
			}
		};
	}
	
	/**
	 * Static shortcut used across the game; the message is only queued, so the caller returns
	 * before the handler acts on it.
	 */
	public static void sendMessage(int what, int arg1, int arg2) {		
		Message msg = mHandler.obtainMessage(what, arg1, arg2);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Same as sendMessage but delivered after delay milliseconds; adHandler uses 500 to follow an
	 * attach or detach with AD_ONED or AD_OFFED.
	 */
	public static void sendMessageDelay(int what, int arg1, int arg2, long delay) {
		Message msg = mHandler.obtainMessage(what, arg1, arg2);
		mHandler.sendMessageDelayed(msg, delay);
	}
	
	/**
	 * Branching reads flag alone and adType is not used, so the delayed follow-up messages pass 0
	 * for it.
	 */
	private void adHandler(int adType, int flag) {
		// The Adam banner gets a listener. Its started callback makes Adam the current banner and
		// queues ADAM_START; its finished callback tears Adam down and queues Admob banner
		// creation as a fallback.
		if(flag == ADAM_CREATE) { // create Adam banner
			mAdamListener = new IDefaultListener() {
				@Override
				public void started() {
					mCurrentIAd = mAdam;
					sendMessage(AD, AD_ADAM, ADAM_START);
				}
				@Override
				public void finishied() {
					try {
						if(mAdam != null) {
							mAdam.destroy();
							mAdam = null;
						}
					} catch(Exception _e) {}
					mAdOn = false;
					sendMessage(AD, AD_ADMOB, ADMOB_ECPMFLOOR_CREATE);
				}
			};
			mAdam = new Adam(this, mAdamListener);
		} else if(flag == ADMOB_ECPMFLOOR_CREATE) { // create AdMob banner
			if(mAdmob == null) {
				mAdmob = new Admob(this, true);
				
				if(mSceneManager != null && mSceneManager.getCurrentScene() instanceof GameScene) {
					mAdmob.adView.setVisibility(View.VISIBLE);
				}
				
		        mFrameLayout.addView(mAdmob.adView, this.mAdViewLayoutParams);
		        
			}
			mCurrentIAd = mAdmob;
			try {
				mFrameLayout.removeView(mCurrentIAd.getAdView());
			} catch(Exception _e) {}
		} else if(flag == AD_ON) { // show banner
			// The mAdOn guard stops a second AD_ON from adding a view that already has a parent,
			// which addView rejects with an exception.
			if(mCurrentIAd != null && mAdOn == false)	{
				mAdOn = true;
				try{
			        mFrameLayout.addView(mCurrentIAd.getAdView(), this.mAdViewLayoutParams);
					mCurrentIAd.getAdView().setVisibility(View.VISIBLE);
					// The 500 ms delay lets the attached view be laid out before AD_ONED reads its
					// on-screen rectangle.
					sendMessageDelay(AD, 0, AD_ONED, 500);
				} catch(Exception _e) {}
			}
		} else if(flag == AD_OFF) { // hide banner
			// Hides and detaches the view and clears mAdOn, so a later AD_ON can attach it again.
			if(mCurrentIAd != null) {
				mAdOn = false;
				try {
					mCurrentIAd.getAdView().setVisibility(View.INVISIBLE);
					mFrameLayout.removeView(mCurrentIAd.getAdView());
					sendMessageDelay(AD, 0, AD_OFFED, 500);
				} catch(Exception _e) {}
			}
		} else if(flag == ADAM_START) { // start Adam banner
			// Starts Adam only while it is still the current banner, as set by the listener's
			// started callback.
			if(mAdam != null && mCurrentIAd != null && mCurrentIAd == mAdam) {
				if(mAdamListener != null) {
					mAdam.start(mAdamListener);
				}	
				mCurrentIAd = mAdam;
			}
		} else if(flag == ADMOBINTER_CREATE) { // create interstitial
			// Must precede ADMOBINTER_SHOW and ADMOBINTER_LOAD, which call mAdmobInter without a
			// null check.
			mAdmobInter = new AdmobInter(this);
		} else if(flag == ADMOBINTER_SHOW) { // show interstitial
			mAdmobInter.show();
		} else if(flag == ADMOBINTER_LOAD) { // load interstitial
			mAdmobInter.loadAD();
		} else if(flag == ADMOB_CREATE) { // recreate AdMob banner
			if(mAdmob != null) {
				mAdmob.destroy();
				mAdmob = null;
			}
			if(mAdmob == null) {
				mAdmob = new Admob(this, false);
				
				if(mSceneManager != null && mSceneManager.getCurrentScene() instanceof GameScene) {
					mAdmob.adView.setVisibility(View.VISIBLE);
				}
				
		        mFrameLayout.addView(mAdmob.adView, this.mAdViewLayoutParams);
			}
			mCurrentIAd = mAdmob;
			try {
				mFrameLayout.removeView(mCurrentIAd.getAdView());
			} catch(Exception _e) {}
		} else if(flag == AD_ONED) { // place the ad close button over the banner
			// Reads where the current banner appears on screen and passes that rectangle to the
			// game scene for its close button; AD_OFFED passes an empty Rect instead.
			Rect r = new Rect();
			mCurrentIAd.getAdView().getGlobalVisibleRect(r);
			((GameScene)GameData.getInstance().getSceneManager().getGame()).createAdCloseButton(r);
		} else if(flag == AD_OFFED) { // clear the ad close button
			((GameScene)GameData.getInstance().getSceneManager().getGame()).createAdCloseButton(new Rect(0, 0, 0, 0));
		}
	}	
	
	/**
	 * Maps DIALOG commands to showDialog ids, and arg2 is not read. The isShowing check makes a
	 * repeated or early dismiss do nothing.
	 */
	private void progressHandler(int command, int arg2) {
		if(command == DIALOG_BACKUP_SHOW) {
			showDialog(DIALOG_BACKUP_SHOW);
		} else if(command == DIALOG_RESTORE_SHOW) {
			showDialog(DIALOG_RESTORE_SHOW);
		} else if(command == DIALOG_PROGRESS_SHOW) {
			showDialog(DIALOG_PROGRESS_SHOW);
		} else if(command == DIALOG_CANCEL_LEVELEDITOR_SHOW) {
			showDialog(DIALOG_CANCEL_LEVELEDITOR_SHOW);
		} else if(command == DIALOG_PROGRESS_DISMISS) {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {
		    	mProgressDialog.dismiss();
		    }
		}
	}
	
	/**
	 * The Activity calls this once per id and caches the result, so each dialog and its listeners
	 * are built on the first showDialog for that id and reused afterwards.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
			case DIALOG_BACKUP_SHOW: // confirm backup
				dialog = 
					new AlertDialog.Builder(GameData.getInstance().getContext())
					.setTitle(getResources().getString(R.string.save_backup))
					.setMessage(getResources().getString(R.string.save_backup_start))
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
							// mBackupID is null when onCreateScene found no matching account; the
							// user then gets an error alert instead of a backup.
							if(mBackupID == null) {
								UIUtil.AlertShow("ERROR MESSAGE", getResources().getString(R.string.save_notfound_account), true);
							} else {
								mProgressString = getResources().getString(R.string.save_progress);
								showDialog(DIALOG_PROGRESS_SHOW);
								// The backup runs on a new thread so the UI thread keeps drawing
								// the progress dialog. The dismiss is posted through the handler
								// so it runs on the handler's thread.
								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										boolean success = BackUpDatabase.saveFileBackup(mBackupID);
										sendMessage(DIALOG, DIALOG_PROGRESS_DISMISS, 0);
										if(success) {
											UIUtil.AlertShow(null, getResources().getString(R.string.save_backup_complete), false);
										}
									}
								});
								t.start();
							}
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;
			case DIALOG_RESTORE_SHOW: // confirm restore
				dialog = 
					new AlertDialog.Builder(GameData.getInstance().getContext())
					.setTitle(getResources().getString(R.string.save_restore))
					.setMessage(getResources().getString(R.string.save_restore_start))
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mBackupID == null) {
								UIUtil.AlertShow("ERROR MESSAGE", getResources().getString(R.string.save_notfound_account), true);
							} else {
								mProgressString = getResources().getString(R.string.save_progress);
								showDialog(DIALOG_PROGRESS_SHOW);
								
								// Same flow as the backup branch, but it calls saveFileRestore.
								Thread t = new Thread(new Runnable() {
									@Override
									public void run() {
										boolean success = BackUpDatabase.saveFileRestore(mBackupID);
										sendMessage(DIALOG, DIALOG_PROGRESS_DISMISS, 0);
										if(success) {
											UIUtil.AlertShow(null, getResources().getString(R.string.save_restore_complete), false);
										}
									}
								});
								t.start();
							}
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;
			case DIALOG_PROGRESS_SHOW: // progress
				// The progress dialog is built once, so its message stays at the mProgressString
				// value from the first showDialog(DIALOG_PROGRESS_SHOW).
				if(mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog.setMessage(mProgressString);
				}
				dialog = mProgressDialog;
				break;
			case DIALOG_CANCEL_LEVELEDITOR_SHOW: // cancel level editing
				dialog = 
					new AlertDialog.Builder(GameData.getInstance().getContext())
					.setMessage(GameData.getInstance().getContext().getResources().getString(R.string.tiled_cancel))
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
							((LevelEditorScene)GameData.getInstance().getSceneManager().getLevelEditor()).clearTiled();
							// After the editor is cleared, this queues a switch to the share scene
							// with arg 0, which skips the share scene's reset-and-refresh step.
							sendMessage(SCENE_CHANGE, SceneManager.SCENE_SHARE, 0);
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
				break;
		}
		
		return dialog;
	}
	
	@Override
	public Scene onCreateScene() {
		
		// Takes the first account whose type is com.google and keeps the part of its name before
		// the first @; a name of the form user@domain yields user.
		AccountManager accountManager = AccountManager.get(BounceBallActivity.this); 
		
        Account[] accounts = accountManager.getAccounts();
        for(Account account : accounts) {
            if(account.type.equals("com.google")) {
                StringTokenizer st = new StringTokenizer(account.name, "@");
                mBackupID = st.nextToken();
                break;
            }
        }
		
        mScene = new Scene();
        mScene.setBackground(new Background(1f, 1f, 1f));
        
        // GameData must be initialised and given the SceneManager before scene code asks it for
        // them, as the level editor dialog and the AD_ONED handling do.
        GameData.getInstance().init(this, this, mEngine, mBoundCamera);
        // The SceneManager constructor creates every scene up front.
        mSceneManager = new SceneManager(mScene);
        GameData.getInstance().setSceneManager(mSceneManager);
        
        final Intro intro = new Intro();
        
        // Runs on the engine's update thread, once per WORLD_NAME entry, with world numbers
        // starting at 1.
        mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
		        for(int i=0;i<WORLD_NAME.length;i++) {
		        	mSceneManager.getLevel().insetLevel(i+1, 21);
		        }
			}
		});
        
        mScene.setChildScene(intro);
        // The intro is attached as the root's child first and then started on the update thread;
        // its finished callback moves on to the main scene.
        mEngine.runOnUpdateThread(new Runnable() {
        	@Override
        	public void run() {
        		 intro.showScene(new IDefaultListener() {
					@Override
					public void started() {
					}
					
					@Override
					public void finishied() {
						try {
							// Holds the finished callback for one second before leaving the intro,
							// on whichever thread invokes it.
							Thread.sleep(1000);
						} catch(Exception _e) {}
						// The one-time conversion runs only when the SQL helper reports that the
						// database was just created, with a toast before and after it.
						if(GameData.getInstance().getSQL().mIsFirstCreated) {
							mToast1.show();
							SQLConvertor.convert();
							mToast2.show();
						}
						// Routed through the handler so SceneManager.change runs on the handler's
						// thread rather than inside the intro callback.
						sendMessage(SCENE_CHANGE, SceneManager.SCENE_MAIN, 0);
					}
				});
        	}
        });
        
        // AndEngine option that keeps sending move and up events to the touch area that received
        // the down event.
        mScene.setTouchAreaBindingOnActionDownEnabled(true);
		
		return mScene;
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
	}
	
	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back is always consumed and forwarded to the current scene's cancelKeyDown. While
		// SceneManager is mid-transition, getCurrentScene returns null and back does nothing.
		if(pKeyCode == KeyEvent.KEYCODE_BACK) {
			if(mSceneManager != null)	{
				SceneEX scene = mSceneManager.getCurrentScene();
				if(scene != null)	{
					scene.cancelKeyDown();
				}
			}
			return true;
		}
	    else {
	        // Other keys go to the superclass, but this method still reports them as unhandled by
	        // returning false.
	        super.onKeyDown(pKeyCode, pEvent);
	    }
		return false;
	}
	
	@Override
    public void onDestroy() {
        // Releases both banners and the object pool after the engine's own teardown.
        super.onDestroy();

        if(mAdam != null)	{
        	mAdam.destroy();
        	mAdam = null;
        }
        if(mAdmob != null)	{
        	mAdmob.destroy();
        	mAdmob = null;
        }
        
        GameObjectPool.destroy();
    }
	
	/**
	 * Null until onCreateScene finds a matching account.
	 */
	public static String getAccount() {
		return mBackupID;
	}
	
}
