package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import jalralio.R;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void launchRegistersTheDeviceAndShowsTheServersHomeProductsAndTheMenu() throws Exception {
		Application app = Host.boot();
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);

		String jalralioId = ISharedPreferences.getInstance(app).getPreferences().getString("cellografid", null);
		JSONObject user = new JSONObject(StubServer.state()).getJSONObject("users").getJSONObject(jalralioId);
		assertEquals(user.getString("ID"), ISharedPreferences.getInstance(app).getPreferences().getString("userID", null));
		int homeProducts = 0;
		JSONArray products = new JSONObject(ServerData.read("catalogue.json")).getJSONArray("products");
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).optInt("pt_home") == 1) {
				homeProducts++;
			}
		}
		assertEquals(homeProducts + 1, tiles.getAdapter().getItemCount());

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		String[] rows = new String[drawer.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = String.valueOf(drawer.getAdapter().getItem(i));
		}
		String[] menu = app.getResources().getStringArray(R.array.menuitems);
		assertEquals(Arrays.asList(menu[0], menu[1], menu[2], menu[3], menu[5], menu[6]), Arrays.asList(rows));
	}

	@Test
	public void aNewerStoreVersionAsksToUpdateAndOffersRemindLaterOnlyAtOrAboveTheMinimum() throws Exception {
		String initials = ServerData.read("initials.json").replace("\"CurrentVersionNumber\": 26", "\"CurrentVersionNumber\": 27");
		Application app = Host.boot(ServerData.overlay("initials.json", initials));
		Robolectric.buildActivity(SplashScreen.class).setup();
		AlertDialog dialog = waitForDialog();
		assertEquals(app.getString(R.string.jalralio_update_available), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.next(PrintTypeActivity.class);
		assertTrue(ISharedPreferences.getInstance(app).getLastVersionCheck() > 0);

		Host.boot(ServerData.overlay("initials.json", initials.replace("\"MinimumVersionNumber\": 1", "\"MinimumVersionNumber\": 27")));
		ISharedPreferences.getInstance(app).saveLastVersionCheck(0);
		ShadowAlertDialog.reset();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		dialog = waitForDialog();
		assertEquals(app.getString(R.string.jalralio_update_available_force), shadowOf(dialog).getMessage().toString());
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=tr.bm.android.jalralio", market.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutAConnectionABlockingDialogEndsTheApp() throws Exception {
		Application app = Host.boot();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noconnection), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aScreenResumedUnderAnotherLanguageRestartsTheAppAtTheSplashScreen() throws Exception {
		Application app = Host.boot();
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		controller.pause().stop();
		assertNull(shadowOf(app).getNextStartedActivity());

		Locale.setDefault(new Locale("tr", "TR"));
		controller.start();
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertNotNull(restart);
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		assertEquals("tr_TR", ISharedPreferences.getInstance(app).getLastLocale());
	}

	private static AlertDialog waitForDialog() {
		Host.runUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
