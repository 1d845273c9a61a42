/*
 * Checks that a MenuActivity stopped and started again under another default locale starts
 * SplashScreen, finishes itself and saves the new locale as the last one, while stopping alone
 * starts nothing.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import jalralio.tools.utilities.ISharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void aScreenResumedUnderAnotherLanguageRestartsTheAppAtTheSplashScreen() throws Exception {
		Application app = Host.boot();
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		// Pausing and stopping first lets start() alone replay the user's return to the screen
		// after the locale change.
		controller.pause().stop();
		assertNull(shadowOf(app).getNextStartedActivity());

		Locale.setDefault(new Locale("tr", "TR"));
		controller.start();
		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		assertEquals("tr_TR", ISharedPreferences.getInstance(app).getLastLocale());
	}
}
