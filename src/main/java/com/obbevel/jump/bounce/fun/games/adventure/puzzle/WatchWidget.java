package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

@SuppressLint("NewApi")
public class WatchWidget extends AppWidgetProvider{
	
	
	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	      int[] appWidgetIds) {
		  final int N = appWidgetIds.length;

		  // Each App Widget id is updated
		  for (int i = 0; i < N; i++) {
	            int appWidgetId = appWidgetIds[i];

	            // Create an Intent to launch StrtActivity
	            Intent intent = new Intent(context, StrtActivity.class);
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

	            // Get the layout for the App Widget and attach an on-click listener
	            // to the button
	            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
	            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);

	            // Tell the AppWidgetManager to perform an update on the current app widget
	            appWidgetManager.updateAppWidget(appWidgetId, views);
		  }
	    }
}
