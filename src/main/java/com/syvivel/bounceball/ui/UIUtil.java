/*
 * Shows a one-button alert from any thread by building and showing the dialog on the activity's UI
 * thread.
 */
package com.syvivel.bounceball.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.syvivel.data.GameData;

public class UIUtil {
	public static void AlertShow(final String title, final String msg, final boolean caution)
	{
		GameData.getInstance().getActivity().runOnUiThread(new Runnable(){
					public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(GameData.getInstance().getContext());

					// A null title leaves the dialog untitled; with caution the title is wrapped
					// in HTML and drawn red.
					if(title != null) 
					{
						if(caution)
						{
							alert.setTitle(Html.fromHtml("<font color='#ff0000'>"+title+"</font>"));
						} else {
							alert.setTitle(title);
						}
					}

					alert.setMessage(msg);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
					});

				alert.show();
			}
		});
	}

}
