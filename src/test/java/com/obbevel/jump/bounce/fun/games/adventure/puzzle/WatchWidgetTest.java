/*
 * Creates one WatchWidget through Robolectric's shadow AppWidgetManager and runs the provider's
 * onUpdate for that id. It then clicks the button in the inflated view and checks that the started
 * intent targets StrtActivity.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: a tap on the widget opens the game's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class WatchWidgetTest {
	@Test
	public void tapOnTheWidgetOpensTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget inflates R.layout.widget and returns the new widget's id.
		int id = shadowOf(manager).createWidget(WatchWidget.class, R.layout.widget);

		// onUpdate is what attaches the click to the button in the view that getViewFor returns.
		new WatchWidget().onUpdate(app, manager, new int[] { id });

		View widget = shadowOf(manager).getViewFor(id);
		widget.findViewById(R.id.widget_button).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, StrtActivity.class), started.getComponent());
	}
}
