package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenCampaignTest {

	private static final String COUPON = "{'campaignId': '7', 'campaignOnLoad': '1', 'isRedeemCampaign': true, 'responsePopupCount': '1'}";
	private static final String CONSENT = "{'campaignId': '0', 'campaignOnLoad': '1', 'isApproveDialog': true, 'isShowCloseButton': true,"
			+ " 'responseContent': '{\\'kampanya_izin\\':\\'1\\'}', 'responseLegal': 'Evet, haber ver', 'responsePopup': '<b>Haberdar olmak ister misiniz?</b>',"
			+ " 'responseWarningText': 'Bu son hatırlatmamız.', 'responseWarningButtonText': 'Tamam', 'responsePopupCount': '3'}";
	private static final String INFO = "{'campaignId': '3', 'campaignOnLoad': '1', 'responseLegal': '<small>31 Aralık tarihine kadar</small>',"
			+ " 'responsePopup': '<b>50 TL üzeri kargo bedava!</b>', 'responsePopupCount': '1'}";

	@Test
	public void aConsentCampaignAsksAtLaunchAndItsButtonSendsTheConsentBeforeTheMainScreen() throws Exception {
		Application app = Host.boot(campaigns(CONSENT));
		AlertDialog popup = launch(app);
		assertEquals("Haberdar olmak ister misiniz?", text(popup, R.id.approve_popup_text));
		assertEquals("Evet, haber ver", text(popup, R.id.approve_popup_button_layout_text));
		popup.findViewById(R.id.approve_popup_button_layout).performClick();
		Host.next(PrintTypeActivity.class);
		assertEquals("1", user(app).getJSONObject("fields").getString("kampanya_izin"));
	}

	@Test
	public void closingTheLastAllowedConsentPopupWarnsThenGoesOnWithoutConsentAndTheNextLaunchAsksNoMore() throws Exception {
		Application app = Host.boot(campaigns(CONSENT));
		ISharedPreferences.getInstance(app).saveApproveCount(2);
		AlertDialog popup = launch(app);
		popup.findViewById(R.id.approve_popup_close_layout).performClick();
		assertEquals("Bu son hatırlatmamız.", text(popup, R.id.approve_popup_text));
		assertEquals(View.GONE, popup.findViewById(R.id.approve_popup_close_layout).getVisibility());
		popup.findViewById(R.id.approve_popup_button_layout).performClick();
		Host.next(PrintTypeActivity.class);
		assertFalse(user(app).getJSONObject("fields").has("kampanya_izin"));

		assertNull(launch(app));
	}

	@Test
	public void anInfoCampaignShowsItsPopupWhileItsCountAllowsAndItsTextUnderTheDrawersCampaignRow() throws Exception {
		Application app = Host.boot(campaigns(INFO));
		for (int shown = 0; shown <= 1; shown++) {
			AlertDialog popup = launch(app);
			assertEquals("50 TL üzeri kargo bedava!", text(popup, R.id.textViewPopupMessage));
			popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(PrintTypeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(launch(app));
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(app.getResources().getStringArray(R.array.menuitems)[4], drawer.getAdapter().getItem(4));
		drawer.performItemClick(null, 4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50 TL üzeri kargo bedava!\n\n\n31 Aralık tarihine kadar", texts(main.findViewById(R.id.content_frame)));
	}

	@Test
	public void anOnLoadCouponIsBoundToTheUserAndShownThenListedUnderTheDrawersCouponRow() throws Exception {
		Application app = Host.boot(campaigns(COUPON));
		AlertDialog popup = launch(app);
		assertEquals("Hoş geldiniz! İlk siparişinizde 5 TL indirim hesabınıza tanımlandı.", text(popup, R.id.textViewLegalMessage).trim());
		popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		JSONObject relation = new JSONObject(StubServer.state()).getJSONObject("relations").getJSONObject(user(app).getString("coupon"));
		assertEquals("HOSGELDIN", relation.getString("code"));

		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 0);
		View content = main.findViewById(R.id.content_frame);
		Host.runUntil("the coupon text", () -> texts(content).equals("Hoş geldin kuponu\nİlk siparişinizde 5 TL indirim."));
	}

	@Test
	public void afterTheCampaignEndsTheLaunchGoesStraightToTheMainScreenWithoutTheCampaignRow() throws Exception {
		Application app = Host.boot();
		ISharedPreferences.getInstance(app).saveJalralioCampaignAvailable(true);
		ISharedPreferences.getInstance(app).saveJalralioCampaignInformation("<b>50 TL üzeri kargo bedava!</b>");
		assertNull(launch(app));
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		assertEquals("", ISharedPreferences.getInstance(app).getJalralioCampaignInformation());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		String[] menu = app.getResources().getStringArray(R.array.menuitems);
		assertEquals(menu[5], drawer.getAdapter().getItem(4));
		drawer.performItemClick(null, 4, 0);
		assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static String[] campaigns(String... campaigns) throws Exception {
		return ServerData.overlay("campaigns.json", ("{'campaigns': [" + String.join(",", campaigns) + "]}").replace('\'', '"'));
	}

	/** Launches the app and returns the popup it shows before the main screen, or null when it opens the main screen. */
	private static AlertDialog launch(Application app) {
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.runUntil("a popup or the main screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(app).peekNextStartedActivity() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String texts(View view) {
		List<String> out = new ArrayList<>();
		Host.texts(view, out);
		return String.join("\n", out);
	}

	private static JSONObject user(Application app) throws Exception {
		String jalralioId = ISharedPreferences.getInstance(app).getPreferences().getString("cellografid", null);
		return new JSONObject(StubServer.state()).getJSONObject("users").getJSONObject(jalralioId);
	}
}
