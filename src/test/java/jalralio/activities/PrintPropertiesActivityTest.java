/*
 * Checks the checkout page, PrintPropertiesActivity, reached through Checkout.open with one 10x15
 * photo and saved addresses. The first test reads the prices, photo summary, addresses and server
 * order, then shows that paying is refused until the agreement is ticked and that the agreement
 * text links to the sales contract. The coupon tests go through the add-coupon dialog with redeem:
 * a wrong code, a valid code that restarts the page, and a lookup with the server stopped. Prices
 * use a comma decimal and TL.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioOrder;
import jalralio.support.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrintPropertiesActivityTest {

	@Test
	public void showsTheServersTotalsThePhotosAndAddressesAndPaysOnlyWithTheAgreementTicked() throws Exception {
		PrintPropertiesActivity page = Checkout.open();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("0,99 TL", text(page, R.id.printproperties_productprice));
		assertEquals("5,90 TL", text(page, R.id.printproperties_shippingprice));
		// Total is product plus shipping: 0,99 + 5,90 = 6,89.
		assertEquals("6,89 TL", text(page, R.id.printproperties_totalprice));
		assertEquals("1 Fotoğraf Baskı (10x15)\n", text(page, R.id.printproperties_sizeandqualitydetailtext));
		assertTrue(text(page, R.id.printproperties_addressbilladdress).contains(Checkout.BILL_STREET));
		assertTrue(text(page, R.id.printproperties_addressdeliveryaddress).contains(Checkout.DELIVERY_STREET));
		JalralioOrder local = ApplicationHandler.getInstance().getOrder();
		JSONObject order = Checkout.serverOrder(local.getOrderId());
		// Opening the page has already sent both address ids to the server and left the order at
		// Status_ID 21.
		assertEquals("21", order.getString("Status_ID"));
		assertEquals(local.getBillAddress().getID(), order.getString("Address_ID_Billing"));
		assertEquals(local.getDeliveryAddress().getID(), order.getString("Address_ID_Delivery"));

		// Submitting with the agreement unticked shows the confirm-rules dialog and starts
		// nothing.
		page.findViewById(R.id.printproperties_ccsubmit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.please_confirm_pre_information_rules_and_sales_agreement),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		TextView agreement = (TextView) page.findViewById(R.id.creditcard_checktext);
		// The agreement text carries clickable spans; the second one opens the distance sales
		// contract in ViewerAcivity.
		ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
		links[1].onClick(agreement);
		Intent contract = shadowOf(app).getNextStartedActivity();
		assertEquals(ViewerAcivity.class.getName(), contract.getComponent().getClassName());
		assertTrue(contract.getStringExtra("uri").contains("mesafeli-satis-sozlesmesi.php"));

		// Tapping the container ticks the agreement, after which the card submit opens
		// CreditCardPayment.
		page.findViewById(R.id.creditcard_container).performClick();
		page.findViewById(R.id.printproperties_ccsubmit).performClick();
		assertEquals(CreditCardPayment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCouponShowsItsMessageAndAValidOneRestartsThePageWithALowerTotalWhateverHoldsTheFocus() throws Exception {
		// Starts the server with --slow for getOrderDiscount, so coupon lookups answer late.
		PrintPropertiesActivity page = Checkout.open("--slow", "getOrderDiscount");
		redeem(page, "YANLIS99");
		Host.runUntil("the coupon's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Kupon kodu hatalı!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

		// Putting focus on the coupon button checks that a valid coupon works whichever view holds
		// focus.
		shadowOf(page).setCurrentFocus(page.findViewById(R.id.printproperties_addacuponcode));
		redeem(page, "INDIRIM10");
		Host.runUntil("the coupon's description", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textViewLegalMessage) != null);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) popup.findViewById(R.id.textViewLegalMessage)).getText().toString().contains("10 TL"));
		// The neutral button on the coupon description finishes the page so it can start again
		// with new prices, and no progress dialog may be left showing.
		popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof ProgressDialog));

		PrintPropertiesActivity again = Host.next(PrintPropertiesActivity.class);
		Host.runUntil("the new prices", () -> text(again, R.id.printproperties_totalprice).length() > 0);
		// With the 10 TL coupon the 0,99 product price falls to 0,00, leaving only the 5,90
		// shipping as total.
		assertEquals("5,90 TL", text(again, R.id.printproperties_totalprice));
		assertEquals("İndirimli Tutar 0,00 TL", text(again, R.id.printproperties_redeempricelabel) + " " + text(again, R.id.printproperties_redeemprice));
		// Once a coupon is applied the add-coupon button is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.printproperties_addacuponcode).getVisibility());
	}

	@Test
	public void aCouponThatCannotBeLookedUpForWantOfTheServerEndsInTheErrorMessage() throws Exception {
		PrintPropertiesActivity page = Checkout.open();
		// With the server stopped the lookup cannot run, and the user sees the same wrong-code
		// message.
		StubServer.stop();
		redeem(page, "INDIRIM10");
		Host.runUntil("the coupon's message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Kupon kodu hatalı!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/**
	 * Opens the coupon dialog, types the code and presses OK; the lookup's answer arrives later,
	 * so callers wait for it.
	 */
	private static void redeem(Activity page, String code) {
		page.findViewById(R.id.printproperties_addacuponcode).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.addacuponcode_edittext)).setText(code);
		dialog.findViewById(R.id.addacupon_code_okbutton).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
