package com.syvivel.bounceball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app under Robolectric as Android would, runs it until
 * the main menu shows and prints the scene on screen. Not a test: `mvn test` leaves it out by its
 * name; `mvn test -Dtest=StartGame` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		GameDriver driver = GameDriver.launch();
		// Never null here, since launch waited for the main menu.
		System.out.println("Scene on screen: " + GameDriver.scene().getClass().getName());
		System.out.println("Texts shown: " + GameDriver.texts(GameDriver.scene()));
		// Destroyed, so the engine stops before the runner ends.
		driver.game.pause().stop().destroy();
	}
}
