/*
 * Follows the mobile payment from the checkout page to its outcome against StubServer, whose state
 * JSON records each charge with its fields and poll count. The open helper ticks the agreement,
 * goes through both confirmation dialogs and waits for the status-check dialog. Each test then
 * checks the charge record, the order's Status_ID and the uploads. Server arguments such as --paid
 * change how the checks are answered, and Host.unreachable cuts the network for part of a test.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.support.Checkout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobilePaymentTest {

	@Test
	public void asShippedTheChargeStartsAfterTwoConfirmationsAndPollingReportsItUnpaid() throws Exception {
		MobilePayment payment = open();
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		AlertDialog controlling = ShadowAlertDialog.getLatestAlertDialog();
		JSONObject state = new JSONObject(StubServer.state());
		JSONObject charge = state.getJSONArray("payments").getJSONObject(0);
		// The one charge recorded so far has PaymentType M and sends the user's phone number from
		// the server's users record as msisdn.
		assertEquals("M", charge.getString("PaymentType"));
		assertEquals(state.getJSONObject("users").getJSONObject(ApplicationHandler.utilitiesHandlerObject.getJalralioID())
				.getJSONObject("fields").getString("telefon"), charge.getJSONObject("fields").getString("msisdn"));
		// While the charge is unconfirmed the server order stays at Status_ID 23.
		assertEquals("23", Checkout.serverOrder(orderId).getString("Status_ID"));

		// The failure dialog replaces the checking dialog only after polling; the poll count read
		// next must be above zero.
		Host.runUntil("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != controlling);
		AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(payment.getString(R.string.order_status_control_failed), shadowOf(failure).getMessage().toString());
		assertTrue(new JSONObject(StubServer.state()).getJSONArray("payments").getJSONObject(0).getInt("polls") > 0);
		// The neutral button closes the screen, and no photo is uploaded for an unpaid order.
		failure.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(payment.isFinishing());
		assertEquals(0, Checkout.uploaded(orderId).length);
	}

	@Test
	public void paidTheControlButtonFindsItPaidThePhotosAreUploadedAndTheSummaryOpens() throws Exception {
		open("--paid");
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		// With --paid, pressing the positive button on the checking dialog finds the payment made
		// and goes on to the upload and the summary.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OrderSummary summary = Checkout.summary();
		assertEquals(1, Checkout.uploaded(orderId).length);
		// One uploaded photo and Status_ID 3 follow a paid check.
		assertEquals("3", Checkout.serverOrder(orderId).getString("Status_ID"));
		assertTrue(Checkout.screen(summary).contains(summary.getString(R.string.mobile_payment)));
	}

	@Test
	public void aFailedPaymentCheckIsRetriedAsACheckNotAsASecondCharge() throws Exception {
		MobilePayment payment = open();
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		// With the server unreachable the check fails with the no-connection dialog, whose
		// positive button retries once the network is back.
		Host.unreachable(true);
		Host.runUntil("the failed check", () -> payment.getString(R.string.noconnection)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		Host.unreachable(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.runUntil("the answer", () -> payment.getString(R.string.order_status_control_failed)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		JSONArray payments = new JSONObject(StubServer.state()).getJSONArray("payments");
		// Counts charges for this order id among all recorded payments; a retry that charged again
		// would make it 2.
		int charges = 0;
		for (int i = 0; i < payments.length(); i++) {
			charges += orderId.equals(payments.getJSONObject(i).getString("OID")) ? 1 : 0;
		}
		assertEquals(1, charges);
	}

	@Test
	public void leavingTheScreenEndsThePaymentChecks() throws Exception {
		MobilePayment payment = open();
		// Destroying the activity must stop the polling, so after 25 seconds of looper time the
		// last charge still shows zero polls.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(payment);
		long end = SystemClock.uptimeMillis() + 25000;
		Host.runUntil("25 seconds", () -> SystemClock.uptimeMillis() > end);
		JSONArray payments = new JSONObject(StubServer.state()).getJSONArray("payments");
		assertEquals(0, payments.getJSONObject(payments.length() - 1).getInt("polls"));
	}

	/** The checkout page's mobile payment through both confirmations, up to the payment check. */
	private static MobilePayment open(String... serverArgs) throws Exception {
		PrintPropertiesActivity page = Checkout.open(serverArgs);
		Application app = RuntimeEnvironment.getApplication();
		page.findViewById(R.id.creditcard_container).performClick();
		page.findViewById(R.id.printproperties_mobilepaymentsubmit).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The first confirmation quotes the order total, 6,89 TL, and the OK label.
		assertEquals(app.getString(R.string.mobile_payment_first_confirm, "6,89 TL", app.getString(R.string.dialog_ok_string)),
				shadowOf(first).getMessage().toString());
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the first dialog's handler show the second confirmation before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.mobile_payment_second_confirm), shadowOf(second).getMessage().toString());
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second confirmation starts MobilePayment; the helper returns once its checking
		// dialog is up.
		MobilePayment payment = Host.next(MobilePayment.class);
		Host.runUntil("the payment check", () -> app.getString(R.string.order_status_controlling)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return payment;
	}
}
