/*
 * Checks that a registration id already stored for the installed app version is what the server
 * records as the user's reg_ID after a launch through SplashScreen to the main screen.
 */
package jalralio.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMHandlerTest {

	@Test
	public void aRegistrationIdStoredUnderThisAppVersionIsThePushIdTheServerGets() throws Exception {
		Application app = Host.boot();
		SharedPreferences prefs = ISharedPreferences.getInstance(app).getPreferences();
		// The stored appVersion is taken from the package's own versionCode so it matches the
		// running build.
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		prefs.edit().putString("registration_id", "kayitli-push-kimligi").putInt("appVersion", version).commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.next(PrintTypeActivity.class);

		// The server's user record is keyed by the cellografid the app saved in its preferences.
		JSONObject user = new JSONObject(StubServer.state()).getJSONObject("users").getJSONObject(prefs.getString("cellografid", null));
		assertEquals("kayitli-push-kimligi", user.getJSONObject("fields").getString("reg_ID"));
	}
}
