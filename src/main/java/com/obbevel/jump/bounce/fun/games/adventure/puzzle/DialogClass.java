/*
 * Builds and shows a dialog with three image buttons. Each button opens a share chooser for plain
 * text that points to this app's store page, then logs a click event to the analytics agent.
 * showDialog stacks the buttons in a vertical LinearLayout and loads six PNG assets through
 * getBitmapFromAsset. It pairs each normal image with its pressed image in a StateListDrawable and
 * sizes the buttons with dpToPixels. The Context given to the constructor serves every asset load,
 * view, package-name lookup and activity start.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;

public class DialogClass 
{
	/**
	 * Set once by the constructor and used for assets, resources, display density, the package
	 * name and startActivity.
	 */
	Context context;
	
	/**
	 * Each showDialog call creates these views again, so the fields always refer to the buttons of
	 * the most recent dialog.
	 */
	private ImageView facebookb;
	private ImageView googlebutton;
	private ImageView twitterbutton;
	
	public  DialogClass(Context con) 
	{
		this.context=con;
	}
	
	
	@SuppressLint("NewApi")
	public  void showDialog() 
	{
		
		LayoutParams mainparams = new LayoutParams(    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout myLayout = new LinearLayout(context);
		mainparams.gravity=Gravity.CENTER;
		myLayout.setOrientation(LinearLayout.VERTICAL);
		myLayout.setLayoutParams(mainparams);
		
		// A missing asset yields null here rather than an exception, so the dialog is still built.
		Drawable facebookBitmap=getBitmapFromAsset("facebookbutton.png");
		Drawable googleBitmap=getBitmapFromAsset("google.png");
		Drawable twitterBitmap=getBitmapFromAsset("twitter.png");
		Drawable facebookBitmappressed=getBitmapFromAsset("facebookbutton_pressed.png");
		Drawable googleBitmappressed=getBitmapFromAsset("google_peressed.png");
		Drawable twitterBitmappressed=getBitmapFromAsset("twitter_pressed.png");
		
		// A StateListDrawable uses the first entry that matches, and an empty state set matches
		// every state, so the pressed entry must be added first or it would never be drawn.
		StateListDrawable statefacebook = new StateListDrawable();
		statefacebook.addState(new int[] {android.R.attr.state_pressed},facebookBitmappressed);
	    statefacebook.addState(new int[] { }, facebookBitmap);
	    
		StateListDrawable stategoogle = new StateListDrawable();
		stategoogle.addState(new int[] {android.R.attr.state_pressed},googleBitmappressed);
		stategoogle.addState(new int[] { }, googleBitmap);
	    
		StateListDrawable statetwitter = new StateListDrawable();
		statetwitter.addState(new int[] {android.R.attr.state_pressed},twitterBitmappressed);
		statetwitter.addState(new int[] { }, twitterBitmap);
	    
	    facebookb = new ImageView(context);
	    
		// Converts 208x55 dp to pixels for the current screen, e.g. 416x110 px at density 2.0; the
		// margins below are raw pixels, not dp.
		LayoutParams bparams = new LayoutParams(dpToPixels(208),dpToPixels(55));
		bparams.setMargins(5, 10, 5, 5);
		bparams.gravity=Gravity.CENTER;
		
		facebookb.setLayoutParams(bparams);
		facebookb.setBackgroundDrawable(statefacebook);
		myLayout.addView(facebookb);
		
		googlebutton = new ImageView(context);
		LayoutParams googparams = new LayoutParams(    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		googparams.setMargins(5, 5, 5, 5);
		googparams.gravity=Gravity.CENTER;
		
		// Reuses the first button's fixed-size params, so all three buttons share the same size,
		// margins and gravity.
		googlebutton.setLayoutParams(bparams);
		googlebutton.setBackgroundDrawable(stategoogle);
		myLayout.addView(googlebutton);
		
		
	    twitterbutton = new ImageView(context);
		LayoutParams tweetparam = new LayoutParams(    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tweetparam.setMargins(5, 5, 5, 5);
		tweetparam.gravity=Gravity.CENTER;
		
		twitterbutton.setLayoutParams(bparams);
		twitterbutton.setBackgroundDrawable(statetwitter);
		myLayout.addView(twitterbutton);
		
		final Dialog dialog;
		// Below API level 11, which has no Holo theme, this uses the default dialog theme.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
			 dialog = new Dialog(context);
    	}
    	else {
    		 dialog = new Dialog(context,android.R.style.Theme_Holo_Dialog);
        }
		dialog.setContentView(myLayout);
		dialog.setTitle(" Spread a Word About us");
		
		facebookb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds an ACTION_SEND intent with plain text that ends with this app's package
				// name, so the shared link names this app.
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");

			    String myString="Hey!! found this trending game , INSTALL IT NOW";

					myString = myString + "\n You can download this app from Google Play: https://play.google.com/store/apps/details?id=";
					myString = myString + context.getPackageName();
				
			    share.putExtra(Intent.EXTRA_SUBJECT, "Must try ");
			    share.putExtra(Intent.EXTRA_TITLE, "Must try ");
			    share.putExtra(Intent.EXTRA_TEXT, myString );

			    // Restricts the intent to one app package; if that package is not installed, the
			    // chooser has no target to offer.
			    share.setPackage("com.facebook.katana");
			    context.startActivity(Intent.createChooser(share, "Choose"));
			    // Logged right after the chooser is started, so the event counts taps even when
			    // the share is then cancelled.
			    FlurryAgent.logEvent("facebookclicked");
			}
		});
		
		// Same flow as the first button; only the subject and title strings, the target package
		// and the logged event name differ.
		googlebutton.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");

			    String myString="Hey!! found this trending game , INSTALL IT NOW";

					myString = myString + "\n You can download this app from Google Play: https://play.google.com/store/apps/details?id=";
					myString = myString + context.getPackageName();
				
			    share.putExtra(Intent.EXTRA_SUBJECT, "Must Try ");
			    share.putExtra(Intent.EXTRA_TITLE, "Must try ! ");
			    share.putExtra(Intent.EXTRA_TEXT, myString );

			    share.setPackage("com.google.android.apps.plus");
			    context.startActivity(Intent.createChooser(share, "Choose"));
			    FlurryAgent.logEvent("googleclicked");
			}
		});
		
		
		// Same flow again, with its own subject and title strings, target package and event name.
		twitterbutton.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
			    share.setType("text/plain");

			    String myString="Hey!! found this trending game , INSTALL IT NOW";

					myString = myString + "\n You can download this app from Google Play: https://play.google.com/store/apps/details?id=";
					myString = myString + context.getPackageName();
				
				    
			    share.putExtra(Intent.EXTRA_SUBJECT, "Must Try ! ");
			    share.putExtra(Intent.EXTRA_TITLE, "Must Try ");
			    share.putExtra(Intent.EXTRA_TEXT,myString);

			    share.setPackage("com.twitter.android");
			    context.startActivity(Intent.createChooser(share, "Choose"));
			    FlurryAgent.logEvent("twitterclicked");
			}
		});
		
		dialog.show();
	}	
	
	
	
	/**
	 * Multiplies by the screen density and adds 0.5 before the int cast so the result rounds to
	 * the nearest pixel, e.g. 55 dp at density 1.5 gives 82.5 + 0.5 = 83.
	 */
	private int dpToPixels(int dps)
	{
	  final float scale = context.getResources().getDisplayMetrics().density;
	  int pixels = (int) (dps * scale + 0.5f);
	  return pixels;
	}
	
	/**
	 * Returns null when the asset can't be opened.
	 */
	private Drawable getBitmapFromAsset(String strName)
	{
		Drawable drawable;
		try 
		{
			AssetManager assetManager = context.getAssets();
			InputStream istr = assetManager.open(strName);
			
			   // decodeStream returns null for bytes it cannot decode; that null goes into the
			   // BitmapDrawable rather than reaching the catch.
			   Bitmap bitmap = BitmapFactory.decodeStream(istr);
			   istr.close();
			   drawable = new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		    drawable = null;
		}
		return drawable;
	}
	
}
