/*
 * Full-screen ad activity. It shows an image passed in the "Ad" bundle extra, counts views and
 * clicks on matching "Ads" rows in the backend, and opens the ad URL in a browser when the image
 * is tapped. The caller must supply the bundle with "AdUrl" and with either "Image" bytes or a
 * "FromLoaded" key. With "FromLoaded", the image is read from a file in the app's external data
 * folder instead. The url field is assigned after the listeners are attached, but still within
 * onCreate, so it is set before any tap arrives.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.List;

@SuppressLint("InlinedApi")
public class TridroidAdActivity extends Activity {

	private ImageView iv; 
	private byte[] AdImage;
	private String url; 
	private Button closeBtn;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout myLayout = new RelativeLayout(this); 
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		myLayout.setLayoutParams(p); 
		
		iv=new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		
		closeBtn =new Button(this);
		// Size and margins are raw pixels, not dp, so the close area's real size varies with
		// screen density.
		RelativeLayout.LayoutParams bparams= new RelativeLayout.LayoutParams(300, 80);
		bparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		bparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		bparams.setMargins(0, 10, 70, 0);
		// The transparent background turns the button into an invisible tap area. It is added
		// after the image, so it sits on top of it.
		closeBtn.setBackgroundResource(android.R.color.transparent);
		closeBtn.setLayoutParams(bparams);
		
		myLayout.addView(iv); 
		myLayout.addView(closeBtn);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Rows are matched by URL and only the first match gets its click count raised.
				// The browser starts and the activity finishes without waiting for this query.
				ParseQuery<ParseObject> query = ParseQuery.getQuery("Ads");
				query.whereEqualTo("AdUrl", url);
				query.findInBackground(new FindCallback<ParseObject>() {
					
					@Override
					public void done(List<ParseObject> objects, ParseException e) {
						if(e==null)
						{
							if(objects.size()>0)
							{
								ParseObject po=objects.get(0);
								po.increment("NoOfClicks",1);
								po.saveInBackground();
							}
						}
					}
				});
				startActivity(browserIntent);
				finish();
			}
		});
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Log.i("Click", "Called");
				finish();
			}
		
		});
		
		setContentView(myLayout);
		
		// The launching intent must carry this bundle, because the lines after it read from it
		// directly.
		Bundle bundle=getIntent().getBundleExtra("Ad");
		AdImage=bundle.getByteArray("Image");
		url=bundle.getString("AdUrl");
		
		// Counts one view per onCreate, again matched by URL and applied only to the first
		// matching row.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Ads");
		query.whereEqualTo("AdUrl", url);
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if(e==null)
				{
					if(objects.size()>0)
					{
						ParseObject po=objects.get(0);
						po.increment("NoShown",1);
						po.saveInBackground();
					}
				}
			}
		});
		
		// Only the key's presence is checked, and its value is ignored. In this branch the "Image"
		// bytes are never decoded, so they may be absent.
		if(bundle.containsKey("FromLoaded"))
		{
			iv.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName()+"/AdDontDelete.png")));
		}
		else
		{
			// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
			// empty.
			Bitmap bMap = BitmapFactory.decodeByteArray(AdImage, 0, AdImage.length);
			iv.setImageBitmap(bMap);
		}
		}
}
