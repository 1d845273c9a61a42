/*
 * Robolectric tests of the main product-type screen, driven through shared helpers. MainScreen
 * opens the activity and works its drawer, StubServer serves the backend and can be stopped or
 * inspected, and Host pumps the app until a condition holds. Each test acts through the real UI,
 * then checks the content-frame fragment, the request queue, dialogs, the cache or server state.
 * Steps inside a test must keep their order, because later assertions depend on the server, cache
 * and dialog state that earlier steps leave behind.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.support.Checkout;
import jalralio.support.MainScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrintTypeActivityTest {

	/**
	 * Message of the progress dialog shown while the main screen checks for an unfinished order;
	 * both showing and the dialog assertion compare it verbatim, so it must match the app's string
	 * exactly.
	 */
	private static final String CHECKING = "Devam eden siparişinizin olup olmadığı kontrol ediliyor..";

	@Test
	public void theAboutRowShowsTheAboutPage() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		// Drawer row 5 is expected to put a WebView into the content frame; the wait is needed
		// because the fragment's view exists only after its transaction runs.
		MainScreen.drawer(main, 5);
		Host.runUntil("the about page", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() instanceof WebView);
		String url = shadowOf((WebView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()).getLastLoadedUrl();
		assertEquals("http://api.printshop.example/information/printshop-hakkimizda.html", url);
		// Opening the loaded address directly proves that it answers 200, not just that the
		// WebView was pointed at it.
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	@Test
	public void requestsOfTheCouponAndProductScreensThatFailAfterTheUserLeftThemShowNothing() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		List<String> done = new ArrayList<>();
		// Records the URL of every finished request, failed ones included, so the wait below can
		// tell when both requests have ended.
		ApplicationHandler.getInstance().getRequestQueue().addRequestFinishedListener(request -> done.add(request.getUrl()));
		// With the server stopped, every request from here on fails.
		StubServer.stop();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Rows 3, 5, 0, 5 open the coupon screen, leave it for the about page, open the product
		// screen and leave it again; executing pending transactions after each click makes each
		// screen really change before the next click, so both requests fail only after their
		// screen is gone.
		for (int row : new int[]{3, 5, 0, 5}) {
			drawer.performItemClick(null, row, row);
			main.getSupportFragmentManager().executePendingTransactions();
		}
		// Requests are matched by URL substrings; the assertion then shows that neither failure
		// replaced the about page opened last.
		Host.runUntil("the failed requests", () -> done.stream().anyMatch(url -> url.contains("getCodeRel"))
				&& done.stream().anyMatch(url -> url.contains("getProductTypes")));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() instanceof WebView);
	}

	@Test
	public void aPaidOrderWhosePhotosWereNotUploadedIsKeptThroughAFailedCheckAndUploadedWhenTheMainScreenOpensAgain() throws Exception {
		// Opens checkout through the helper with its --paid option, so an order exists whose id is
		// read next.
		PrintPropertiesActivity page = Checkout.open("--paid");
		Application app = RuntimeEnvironment.getApplication();
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		// A file where the order's folder belongs: the file server cannot take the upload.
		File blocker = new File(new JSONObject(StubServer.state()).getString("files_dir"), "photos/" + orderId);
		// The parent folders must exist before the empty file can be written where the order's
		// folder would go.
		blocker.getParentFile().mkdirs();
		Files.write(blocker.toPath(), new byte[0]);
		// Submitting the card payment starts the upload, which fails against the blocking file;
		// the wait matches the retry-or-later error message of the newest dialog.
		Checkout.payByCard(page).findViewById(R.id.submitButton).performClick();
		Host.runUntil("the failed upload", () -> app.getString(R.string.error_dialog_message_retry_or_later)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The server keeps the order at status "2" after the failed upload; the later upload must
		// move it to "3".
		assertEquals("2", Checkout.serverOrder(orderId).getString("Status_ID"));
		// Removing the blocker allows a later upload, but the host is made unreachable first so
		// that the check started by this main screen fails.
		blocker.delete();
		Host.unreachable(true);
		Robolectric.buildActivity(PrintTypeActivity.class).setup();
		// Waits until the check dialog is gone; reachability is restored only after the check has
		// failed.
		Host.runUntil("the failed check", () -> !showing(CHECKING));
		Host.unreachable(false);
		// The photos must still be in the cache folder for the order, which is what the later
		// upload needs.
		assertTrue(new File(app.getCacheDir(), "img/" + orderId).exists());

		// A fresh launch through the splash screen must lead to the main screen, which shows the
		// check dialog again.
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.next(PrintTypeActivity.class);
		assertEquals(CHECKING, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The main screen hands over to MobilePayment with the continue-upload extra set to true.
		assertTrue(Host.next(MobilePayment.class).getIntent().getBooleanExtra("::continueupload::", false));
		assertFalse(showing(app.getString(R.string.order_status_begin)));
		OrderSummary summary = Checkout.summary();
		// Exactly one file was uploaded for the order and the server status moved from "2" to "3".
		assertEquals(1, Checkout.uploaded(orderId).length);
		assertEquals("3", Checkout.serverOrder(orderId).getString("Status_ID"));
		assertEquals("0.99", ((TextView) summary.findViewById(R.id.ordersummary_productprice)).getText().toString());
		// The helper's screen text doubles as the assertion message, so a failure shows what the
		// summary contained.
		String screen = Checkout.screen(summary);
		assertTrue(screen, screen.contains(Checkout.BILL_STREET) && screen.contains(Checkout.DELIVERY_STREET));
	}

	/**
	 * True when any shown dialog is still showing, is an AlertDialog and has exactly this message;
	 * String.valueOf turns a null message into "null", so dialogs without a message cannot throw
	 * here.
	 */
	private static boolean showing(String message) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
	}
}
