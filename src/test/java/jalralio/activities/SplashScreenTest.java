/*
 * Robolectric tests of app launch through the splash screen: version checks, missing connectivity,
 * downloading a newer build, and consent, info and coupon campaigns. Each test boots the host with
 * Host.boot, optionally with ServerData.overlay replacing one server JSON file, then starts
 * SplashScreen and watches dialogs, toasts, started intents, preferences and StubServer.state().
 * launch waits for either a popup or a started activity, so a null result means the app went
 * straight on without a popup. user looks up the server record for the id the app keeps in
 * preferences.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.MainScreen;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import com.ixbelio.android.library.UpdateInfo;
import com.ixbelio.android.library.Updater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	/**
	 * Answer of the update service; the %s slot adds extra JSON fields or nothing, and version
	 * code 27 is above the 26 the app reports in the first test, so the answer always offers a
	 * newer build.
	 */
	private static final String UPDATE = "{\"updates\": [{\"appName\": \"Jalralio_*\", \"packageName\": \"tr.bm.android.jalralio\","
			+ " \"versionCode\": 27, \"package\": \"packages/jalralio-27.apk\"%s}]}";

	/**
	 * Campaigns are written with single quotes and campaigns() turns every ' into ", so any
	 * apostrophe in their text would become a quote too.
	 */
	private static final String COUPON = "{'campaignId': '7', 'campaignOnLoad': '1', 'isRedeemCampaign': true, 'responsePopupCount': '1'}";
	/**
	 * After the quote swap, each \\' in responseContent becomes an escaped quote, so that field
	 * stays a JSON string holding an object; responsePopupCount 3 allows three showings.
	 */
	private static final String CONSENT = "{'campaignId': '0', 'campaignOnLoad': '1', 'isApproveDialog': true, 'isShowCloseButton': true,"
			+ " 'responseContent': '{\\'kampanya_izin\\':\\'1\\'}', 'responseLegal': 'Evet, haber ver', 'responsePopup': '<b>Haberdar olmak ister misiniz?</b>',"
			+ " 'responseWarningText': 'Bu son hatırlatmamız.', 'responseWarningButtonText': 'Tamam', 'responsePopupCount': '3'}";
	/**
	 * responsePopupCount 2 makes this popup appear on the first two launches only, as the info
	 * test checks.
	 */
	private static final String INFO = "{'campaignId': '3', 'campaignOnLoad': '1', 'responseLegal': '<small>31 Aralık tarihine kadar</small>',"
			+ " 'responsePopup': '<b>50 TL üzeri kargo bedava!</b>', 'responsePopupCount': '2'}";

	@Test
	public void withoutANewerBuildTheLaunchRegistersTheDeviceAndShowsTheServersHomeProductsAndTheMenu() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		Application app = RuntimeEnvironment.getApplication();
		// The last update request records what the app reported about itself: its name and version
		// code 26.
		JSONArray updates = new JSONObject(StubServer.state()).getJSONArray("update_requests");
		JSONObject update = updates.getJSONObject(updates.length() - 1);
		assertEquals("Jalralio_1", update.getString("appName"));
		assertEquals("26", update.getString("versionCode"));
		// Registration check: the id saved under "userID" must equal the ID of the server record
		// found through the "cellografid" preference.
		assertEquals(user(app).getString("ID"), ISharedPreferences.getInstance(app).getPreferences().getString("userID", null));
		// optInt returns 0 when pt_home is missing, so the sum counts flagged products; with three
		// flagged products the list must hold four items, one more than the sum.
		int homeProducts = 0;
		JSONArray products = new JSONObject(ServerData.read("catalogue.json")).getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			homeProducts += products.getJSONObject(i).optInt("pt_home");
		}
		assertEquals(homeProducts + 1, ((RecyclerView) main.findViewById(R.id.printtypes_lst_prints)).getAdapter().getItemCount());

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		List<Object> rows = new ArrayList<>();
		// The drawer must show menu items 0 to 3, then 5 and 6; item 4 is the campaign row, which
		// is absent when no campaign is active.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			rows.add(drawer.getAdapter().getItem(i));
		}
		String[] menu = app.getResources().getStringArray(R.array.menuitems);
		assertEquals(Arrays.asList(menu[0], menu[1], menu[2], menu[3], menu[5], menu[6]), rows);
	}

	@Test
	public void aNewerStoreVersionAsksToUpdateAndOffersRemindLaterOnlyAtOrAboveTheMinimumAndNoReadableVersionGoesOn() throws Exception {
		// Raises the store version from 26 to 27 by plain text replacement, which depends on the
		// exact spacing in initials.json and leaves the file unchanged if it does not match.
		String initials = ServerData.read("initials.json").replace("\"CurrentVersionNumber\": 26", "\"CurrentVersionNumber\": 27");
		Application app = Host.boot(ServerData.overlay("initials.json", initials));
		AlertDialog dialog = launch(app);
		assertEquals(app.getString(R.string.jalralio_update_available), shadowOf(dialog).getMessage().toString());
		// The neutral button is "remind later": it records a non-zero time of the last check and
		// continues to the main screen.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.next(PrintTypeActivity.class);
		assertTrue(ISharedPreferences.getInstance(app).getLastVersionCheck() > 0);

		// With a minimum of 27 the update becomes forced; the stored check time is reset to 0
		// because the first part just saved one, which would otherwise keep the dialog from
		// showing.
		Host.boot(ServerData.overlay("initials.json", initials.replace("\"MinimumVersionNumber\": 1", "\"MinimumVersionNumber\": 27")));
		ISharedPreferences.getInstance(app).saveLastVersionCheck(0);
		// Clears earlier dialogs so that the wait below can only see the new one.
		ShadowAlertDialog.reset();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.runUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.jalralio_update_available_force), shadowOf(dialog).getMessage().toString());
		// A forced update hides "remind later"; the positive button opens the store page for the
		// package and finishes the splash screen.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=tr.bm.android.jalralio", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());

		// An empty store version cannot be compared, so the launch must go on to the main screen
		// with no dialog.
		Host.boot(ServerData.overlay("initials.json", initials.replace("\"CurrentVersionNumber\": 27", "\"CurrentVersionNumber\": \"\"")));
		assertNull(launch(app));
		Host.next(PrintTypeActivity.class);
	}

	@Test
	public void withoutAConnectionABlockingDialogEndsTheApp() throws Exception {
		Application app = Host.boot();
		// A null active network stands for no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noconnection), shadowOf(dialog).getMessage().toString());
		// The no-connection dialog cannot be cancelled; its only way out finishes the splash
		// screen without starting any activity.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aNewerBuildIsDownloadedIntoTheExternalCacheCheckedAndHandedToTheInstallerAlsoWhenSentWithoutLengthOrMd5() throws Exception {
		// External storage must be mounted, because the build is downloaded into the external
		// cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = Host.boot(ServerData.overlay("update.json", String.format(UPDATE, "")));
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent install = nextStarted(app);

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The separator is appended to the cache path so that a sibling folder sharing the prefix
		// does not pass.
		assertTrue(apk.getCanonicalPath().startsWith(app.getExternalCacheDir().getCanonicalPath() + File.separator));
		// The downloaded file must equal the package in the stub server's data byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/packages/jalralio-27.apk")), Files.readAllBytes(apk.toPath()));
		// After idling, nothing else may be started after the installer intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		// Second case: an empty md5 plus the chunked flag must still end in the installer intent.
		Host.boot(ServerData.overlay("update.json", String.format(UPDATE, ", \"md5\": \"\", \"chunked\": true")));
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals("application/vnd.android.package-archive", nextStarted(app).getType());
	}

	@Test
	public void theUpdateCheckHandsTheServicesAnswerToItsListenerOnTheMainThread() throws Exception {
		Host.boot();
		AtomicReference<Thread> answeredOn = new AtomicReference<>();
		// Only onPostUpdate matters here; it records the thread it runs on, which must be the main
		// looper's thread.
		new Updater(Robolectric.buildActivity(Activity.class).setup().get(), true, "Jalralio_1", new Updater.UpdateListener() {
			public void onPreUpdate() {
			}

			public void onPostUpdate(UpdateInfo info) {
				answeredOn.set(Thread.currentThread());
			}

			public void onUpdate(boolean isUpdate, String packageUrl, String packageMd5) {
			}
		}).update();
		Host.runUntil("the update answer", () -> answeredOn.get() != null);
		assertEquals(Looper.getMainLooper().getThread(), answeredOn.get());
	}

	@Test
	public void aDamagedDownloadOrMissingStorageEndsInAToastAndTheUpdatePageInTheBrowser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With an md5 that the download is not expected to match, the check fails and the download
		// error is shown.
		Application app = Host.boot(ServerData.overlay("update.json", String.format(UPDATE, ", \"md5\": \"0123456789abcdef0123456789abcdef\"")));
		assertUpdateFails(app, R.string.update_error_while_download);
		// With storage unmounted, the same launch gives the storage error instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertUpdateFails(app, R.string.update_error_sd_card);
	}

	@Test
	public void aConsentCampaignAsksAtLaunchAndItsButtonSendsTheConsentBeforeTheMainScreen() throws Exception {
		Application app = Host.boot(campaigns(CONSENT));
		AlertDialog popup = launch(app);
		assertEquals("Haberdar olmak ister misiniz?", text(popup, R.id.approve_popup_text));
		assertEquals("Evet, haber ver", text(popup, R.id.approve_popup_button_layout_text));
		// The popup button must send kampanya_izin "1" to the user's server fields before the main
		// screen opens.
		popup.findViewById(R.id.approve_popup_button_layout).performClick();
		Host.next(PrintTypeActivity.class);
		assertEquals("1", user(app).getJSONObject("fields").getString("kampanya_izin"));
	}

	@Test
	public void closingTheLastAllowedConsentPopupWarnsThenGoesOnWithoutConsentAndTheNextLaunchAsksNoMore() throws Exception {
		Application app = Host.boot(campaigns(CONSENT));
		// Marks two showings already used, so with responsePopupCount 3 this popup is the last
		// allowed.
		ISharedPreferences.getInstance(app).saveApproveCount(2);
		AlertDialog popup = launch(app);
		// Closing the last popup swaps in the warning text and hides the close control; the button
		// then continues without sending consent.
		popup.findViewById(R.id.approve_popup_close_layout).performClick();
		assertEquals("Bu son hatırlatmamız.", text(popup, R.id.approve_popup_text));
		assertEquals(View.GONE, popup.findViewById(R.id.approve_popup_close_layout).getVisibility());
		popup.findViewById(R.id.approve_popup_button_layout).performClick();
		Host.next(PrintTypeActivity.class);
		assertFalse(user(app).getJSONObject("fields").has("kampanya_izin"));

		// After the last allowed showing, the next launch shows no popup.
		assertNull(launch(app));
	}

	@Test
	public void anInfoCampaignShowsItsPopupWhileItsCountAllowsAndItsTextUnderTheDrawersCampaignRow() throws Exception {
		Application app = Host.boot(campaigns(INFO));
		// The popup shows on launches one and two, and its neutral button leads to the main screen
		// each time; launch three gets no popup.
		for (int shown = 0; shown < 2; shown++) {
			AlertDialog popup = launch(app);
			assertEquals("50 TL üzeri kargo bedava!", text(popup, R.id.textViewPopupMessage));
			popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PrintTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(launch(app));
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// With the campaign active, drawer row 4 is the campaign row, whose page shows the popup
		// text and then the legal text.
		assertEquals(app.getResources().getStringArray(R.array.menuitems)[4], drawer.getAdapter().getItem(4));
		drawer.performItemClick(null, 4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50 TL üzeri kargo bedava!\n\n\n31 Aralık tarihine kadar", texts(main.findViewById(R.id.content_frame)));
	}

	@Test
	public void anOnLoadCouponIsBoundToTheUserAndShownThenListedUnderTheDrawersCouponRow() throws Exception {
		Application app = Host.boot(campaigns(COUPON));
		AlertDialog popup = launch(app);
		// The coupon popup shows the legal message returned for the coupon bound at launch.
		assertEquals("Hoş geldiniz! İlk siparişinizde 5 TL indirim hesabınıza tanımlandı.", text(popup, R.id.textViewLegalMessage).trim());
		popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		// The user record's "coupon" field keys the server relation that binds the coupon code to
		// the user.
		JSONObject relation = new JSONObject(StubServer.state()).getJSONObject("relations").getJSONObject(user(app).getString("coupon"));
		assertEquals("HOSGELDIN", relation.getString("code"));

		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 0);
		View content = main.findViewById(R.id.content_frame);
		// Drawer row 3 is the coupon row; its list loads asynchronously, so the test waits for the
		// coupon's title and description.
		Host.runUntil("the coupon text", () -> texts(content).equals("Hoş geldin kuponu\nİlk siparişinizde 5 TL indirim."));
	}

	@Test
	public void afterTheCampaignEndsTheLaunchGoesStraightToTheMainScreenWithoutTheCampaignRow() throws Exception {
		Application app = Host.boot();
		// Leftover campaign state from an earlier run: a flag and stored popup text.
		ISharedPreferences.getInstance(app).saveJalralioCampaignAvailable(true);
		ISharedPreferences.getInstance(app).saveJalralioCampaignInformation("<b>50 TL üzeri kargo bedava!</b>");
		// With no campaigns on the server, the launch clears the stored text and drops the
		// campaign row, so row 4 becomes menu item 5, which opens MenuActivity.
		assertNull(launch(app));
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		assertEquals("", ISharedPreferences.getInstance(app).getJalralioCampaignInformation());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		String[] menu = app.getResources().getStringArray(R.array.menuitems);
		assertEquals(menu[5], drawer.getAdapter().getItem(4));
		drawer.performItemClick(null, 4, 0);
		assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertUpdateFails(Application app, int message) {
		// A failed update opens the package URL in the browser and then shows the given toast.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent browser = nextStarted(app);
		Host.runUntil("the toast", () -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/packages/jalralio-27.apk"));
		// The downloader reports the error off the main thread, which finishes the screen just after it opens the browser.
		Host.runUntil("the splash screen to finish", splash::isFinishing);
	}

	private static Intent nextStarted(Application app) {
		// peek waits without consuming the intent; get then takes it off the queue so the next
		// check starts clean.
		Host.runUntil("an activity to be started", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static String[] campaigns(String... campaigns) throws Exception {
		// Returns the overlay arguments for Host.boot, wrapping the given campaigns in one
		// campaigns.json array.
		return ServerData.overlay("campaigns.json", ("{'campaigns': [" + String.join(",", campaigns) + "]}").replace('\'', '"'));
	}

	/** Launches the app and returns the popup it shows before the main screen, or null when it opens the main screen. */
	private static AlertDialog launch(Application app) {
		// Reset first, so a dialog from an earlier launch is not mistaken for this one.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// When both a popup and an activity appear, the popup is still returned.
		Host.runUntil("a popup or the main screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(app).peekNextStartedActivity() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String texts(View view) {
		// Collects the texts under the view through Host.texts and joins them with newlines, so
		// empty texts show up as blank lines.
		List<String> out = new ArrayList<>();
		Host.texts(view, out);
		return String.join("\n", out);
	}

	private static JSONObject user(Application app) throws Exception {
		// getJSONObject throws when the server has no record for this id, which makes a missing
		// registration fail the test.
		String jalralioId = ISharedPreferences.getInstance(app).getPreferences().getString("cellografid", null);
		return new JSONObject(StubServer.state()).getJSONObject("users").getJSONObject(jalralioId);
	}
}
