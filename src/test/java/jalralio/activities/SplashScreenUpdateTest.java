package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import jalralio.R;
import jalralio.support.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenUpdateTest {

	private static final String UPDATE = "{\"updates\": [{\"appName\": \"Jalralio_*\", \"packageName\": \"tr.bm.android.jalralio\","
			+ " \"versionCode\": 27, \"package\": \"packages/jalralio-27.apk\"%s}]}";

	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void aNewerBuildIsDownloadedIntoTheExternalCacheCheckedAndHandedToTheInstaller() throws Exception {
		Application app = Host.boot(ServerData.overlay("update.json", String.format(UPDATE, "")));
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent install = nextStarted(app);

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getCanonicalPath().startsWith(app.getExternalCacheDir().getCanonicalPath() + File.separator));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/packages/jalralio-27.apk")), Files.readAllBytes(apk.toPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aDamagedDownloadOrMissingStorageEndsInAToastAndTheUpdatePageInTheBrowser() throws Exception {
		Application app = Host.boot(ServerData.overlay("update.json", String.format(UPDATE, ", \"md5\": \"0123456789abcdef0123456789abcdef\"")));
		assertUpdateFails(app, R.string.update_error_while_download);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertUpdateFails(app, R.string.update_error_sd_card);
	}

	@Test
	public void withoutANewerBuildTheLaunchGoesOnToTheMainScreen() throws Exception {
		Host.boot();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.next(PrintTypeActivity.class);

		JSONArray requests = new JSONObject(StubServer.state()).getJSONArray("update_requests");
		JSONObject request = requests.getJSONObject(requests.length() - 1);
		assertEquals("Jalralio_1", request.getString("appName"));
		assertEquals("26", request.getString("versionCode"));
	}

	private static void assertUpdateFails(Application app, int message) {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent browser = nextStarted(app);
		Host.runUntil("the toast", () -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/packages/jalralio-27.apk"));
		assertTrue(splash.isFinishing());
	}

	private static Intent nextStarted(Application app) {
		Host.runUntil("an activity to be started", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}
}
