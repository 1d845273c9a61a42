/*
 * Drives card payment end to end under Robolectric and checks both the screens and the JSON state
 * that StubServer reports: the order's Status_ID, the first photo's Status, the recorded payments
 * and the uploaded files. The first test reaches CreditCardPayment through the print-properties
 * page, exercises the form's formatting and enabling rules, and then gets a decline that leaves
 * the order at "22" with nothing uploaded. The other two open the checkout with "--paid" and
 * require the order to reach "3 3", both when the summary screen is reached and when the payment
 * activity is destroyed mid-upload. status() folds the order and photo state into the one string
 * these tests compare.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.support.Checkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CreditCardPaymentTest {

	@Test
	public void theFormEnablesPaymentOnlyWhenEveryFieldIsValidAPastedNumberTooAndAsShippedTheCardIsDeclined() throws Exception {
		// Unlike the other two tests this one passes no "--paid" argument, and the bank's answer
		// below is a decline.
		PrintPropertiesActivity page = Checkout.open();
		page.findViewById(R.id.creditcard_container).performClick();
		page.findViewById(R.id.printproperties_ccsubmit).performClick();
		CreditCardPayment card = Host.next(CreditCardPayment.class);
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		View submit = card.findViewById(R.id.submitButton);
		EditText month = (EditText) card.findViewById(R.id.creditcard_expiremonth);
		Checkout.type((EditText) card.findViewById(R.id.creditcard_namesurname), "Ayse Yilmaz");
		// Only 15 digits are typed here, so the number is still incomplete when the other fields
		// are filled.
		Checkout.type((EditText) card.findViewById(R.id.creditcard_number), "411111111111111");
		// Typing "13" must not produce an invalid month: the field keeps only the "1" (checked
		// below), and it is sent later as "01".
		Checkout.type(month, "13");
		Checkout.type((EditText) card.findViewById(R.id.creditcard_expireyear), "29");
		Checkout.type((EditText) card.findViewById(R.id.creditcard_cvs), "123");
		// The typed digits are shown in groups of four, e.g. "411111111111111" becomes "4111 1111
		// 1111 111".
		assertEquals("4111 1111 1111 111", ((TextView) card.findViewById(R.id.creditcard_number)).getText().toString());
		assertEquals("1", month.getText().toString());
		// Every other field is valid here, so the 15-digit number alone keeps submit disabled.
		assertFalse(submit.isEnabled());
		// A sixteenth digit completes the number and enables submit.
		Checkout.type((EditText) card.findViewById(R.id.creditcard_number), "1");
		assertTrue(submit.isEnabled());
		((EditText) card.findViewById(R.id.creditcard_number)).setText("4111111111111111");
		// A whole unspaced 16-digit number set in one call, as a paste does, must leave the form
		// valid too.
		assertTrue(submit.isEnabled());
		// Reading the server order has to wait until the status dialog shown while the order info
		// loads has closed; "22" is the order's status before any payment.
		Host.runUntil("the order info", () -> !card.mStatusDialog.isShowing());
		assertEquals("22", Checkout.serverOrder(orderId).getString("Status_ID"));

		submit.performClick();
		// The bank's answer is the first alert that is neither the status dialog nor a progress
		// dialog.
		Host.runUntil("the bank's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != card.mStatusDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		JSONArray payments = new JSONObject(StubServer.state()).getJSONArray("payments");
		// The month that stayed "1" reaches the payment as two digits, "01".
		assertEquals("01", payments.getJSONObject(0).getJSONObject("fields").getString("CCDATE_M"));
		AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(declined).getMessage().toString().startsWith("Ödemeniz onaylanmadı"));
		// A decline leaves the order status at "22" and uploads no photo.
		assertEquals("22", Checkout.serverOrder(orderId).getString("Status_ID"));
		assertEquals(0, Checkout.uploaded(orderId).length);
	}

	@Test
	public void paidEveryPhotoOfTheOrderIsUploadedTheOrderIsFinishedAndTheSummaryShowsIt() throws Exception {
		PrintPropertiesActivity page = Checkout.open("--paid");
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		// The activity returned by payByCard is submitted directly, so no form typing happens in
		// this test.
		Checkout.payByCard(page).findViewById(R.id.submitButton).performClick();
		OrderSummary summary = Checkout.summary();

		File[] files = Checkout.uploaded(orderId);
		assertEquals(1, files.length);
		// The uploaded file must match the source image in the server data byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/graph/g01.jpg")), Files.readAllBytes(files[0].toPath()));
		// "3 3" is order Status_ID 3 followed by Status 3 of the order's first photo, as built by
		// status().
		assertEquals("3 3", status(orderId));
		List<String> texts = Arrays.asList(Checkout.screen(summary).split("\n"));
		// The summary lines must include both addresses and the amounts, where 0,99 TL plus 5,90
		// TL gives the 6,89 TL total.
		assertTrue(texts.containsAll(Arrays.asList(Checkout.BILL_STREET + ", 34710, Kadikoy", Checkout.DELIVERY_STREET + ", 34710, Kadikoy",
				"0,99 TL", "5,90 TL", "6,89 TL", "1 Fotoğraf Baskı (10x15)")));
		// The banner may appear after the summary opens, so its visibility is waited for rather
		// than checked once.
		Host.runUntil("the banner", () -> summary.findViewById(R.id.ordersummary_banner).getVisibility() == View.VISIBLE);
	}

	@Test
	public void leavingThePaymentScreenOnceTheUploadStartedStillFinishesTheOrder() throws Exception {
		PrintPropertiesActivity page = Checkout.open("--paid");
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		CreditCardPayment card = Checkout.payByCard(page);
		card.findViewById(R.id.submitButton).performClick();
		// An order status of 2 with any photo status means payment went through and the upload is
		// under way; only then is the activity destroyed.
		Host.runUntil("the paid order", () -> status(orderId).startsWith("2 "));
		// Destroying the payment activity here must not stop the order from finishing.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(card);
		NotificationManager notifications = (NotificationManager) card.getSystemService(Context.NOTIFICATION_SERVICE);
		// Once the activity is gone, the end of the order is visible only through the first
		// notification, whose text must equal the order_status_eighth string.
		Host.runUntil("the end of the order", () -> shadowOf(notifications).size() > 0 && card.getString(R.string.order_status_eighth)
				.equals(String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		assertEquals("3 3", status(orderId));
	}

	/**
	 * Returns "<order Status_ID> <first photo Status>", e.g. "2 1" or "3 3", and reads only photo
	 * index 0. Any JSON error, such as an order or photo list the server does not yet have, is
	 * rethrown as IllegalStateException, so callers such as the lambda in the third test need not
	 * handle checked exceptions.
	 */
	private static String status(String orderId) {
		try {
			JSONObject state = new JSONObject(StubServer.state());
			return state.getJSONObject("orders").getJSONObject(orderId).getString("Status_ID") + " "
					+ state.getJSONObject("photos").getJSONArray(orderId).getJSONObject(0).getString("Status");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
