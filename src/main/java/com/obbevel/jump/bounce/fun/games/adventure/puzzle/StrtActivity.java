/*
 * Launch activity that sets up the ad, backend and analytics SDKs and then starts the game
 * activity. A background query copies ad settings from the first "AdStatus" row into the "ads"
 * preferences. The static context and sp fields expose this activity and its preferences to other
 * classes, and sp must be set in onCreate before onStart reads it. onStart alternates on the
 * stored "activityCallTime" flag. On the later start it ends the session and then either shows the
 * rate dialog or goes through onBackPressed, which shows an offer wall before finishing when the
 * device is online.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvivel.bounceball.BounceBallActivity;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class StrtActivity extends Activity {
	
	
	public static StartAppAd startAppAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID","YOUR_STARTAPP_APP_ID",true);
		startAppAd=new StartAppAd(this);
		sp=getSharedPreferences("ads", 0);
		// Resetting the flag to 1 on every launch makes the first onStart take the session-start
		// branch.
		sp.edit().putInt("activityCallTime", 1).commit();
		sp.edit().putInt("callCount", 0).commit();
		// The server address is read from the "config" preferences and falls back to a fixed
		// default when none is stored.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY").server(getSharedPreferences("config", 0).getString("parse_server", "https://api.parse.com/1/")).build());
		
		Intent intent = new Intent(this,BounceBallActivity.class);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("AdStatus");
		// Runs in the background, so the game may already be running before these values are
		// stored. On a query error nothing is written, and a read failure is only logged, so the
		// earlier stored values stay in place.
		query.getFirstInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				if(e==null)
				{
					try
					{
						int adType=object.getInt("AdType");
						int noOfCustomAds=object.getInt("NoOfCustomAdsAvailable");
						sp.edit().putInt("AdType", adType).commit();
						sp.edit().putInt("NoOfCustomAdsAvailable", noOfCustomAds).commit();
					}catch(Exception ex)
					{
						Log.d("MATAG",ex.toString());
					}
				}				
			}
			
		});
		AtEveryFiveActivity.loadMyAd();
		startActivity(intent);
		
		MobileCore.init(this,"YOUR_MOBILECORE_DEV_HASH",MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.ALL_UNITS);
				
	}
	public static Activity context;
	static SharedPreferences sp;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Alternates on each start: begin the analytics session, or end it and leave
		if(sp.getInt("activityCallTime", 1)==1)
		{
			FlurryAgent.onStartSession(getApplicationContext(),"YOUR_FLURRY_API_KEY");
			sp.edit().putInt("activityCallTime", 2).commit();
		}
		else
		{
			sp.edit().putInt("activityCallTime", 1).commit();
			sp.edit().putBoolean("firstTime", false).commit();
			FlurryAgent.onEndSession(getApplicationContext());
			if(sp.getBoolean("rateApp",true))
			{
				RateMyApp.showRateDialogenew(StrtActivity.this);
			}
			else
				onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The offer wall is shown only when connected, and finish happens in its confirmation
		// callback; offline, the default back handling ends the activity.
		if(checkInternetConnection(getApplicationContext()))
		{

			
			MobileCore.showOfferWall(this, new CallbackResponse() 
			   {
			 
			      @Override
			      public void onConfirmation(TYPE type) 
			      {
			    	finish();
			      }
			    });			
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		startAppAd.onResume();
	}
	
	/**
	 * Returns true only when an active network exists and reports both available and connected.
	 * Any exception, including a missing service, yields false.
	 */
	public static boolean checkInternetConnection(Context context) 
	{
		try 
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isAvailable()
					&& cm.getActiveNetworkInfo().isConnected())
				return true;
			else
				return false;
		} catch (Exception e) 
		{
			return false;
		}

	}
	
	
}
