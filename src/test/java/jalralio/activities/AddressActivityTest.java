/*
 * Tests choosing bill and delivery addresses before checkout. One test adds two addresses to an
 * empty list and carries them to PrintPropertiesActivity. The other checks that submitting without
 * both choices shows a dialog, and that a bill address without an ID or tax number shows a toast
 * and starts nothing. choose clicks the bill container of one row and the delivery container of
 * another.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.AddressForm;
import jalralio.support.Basket;
import jalralio.support.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	private static final String AYSE = "Ayşe Yılmaz\nBağdat Cad. 1\nKadıköy/İstanbul";
	private static final String ALI = "Ali Demir\nModa Cad. 2\nKadıköy/İstanbul";

	@Test
	public void twoNewAddressesChosenAsBillAndDeliveryGoOnToTheCheckout() throws Exception {
		// The basket gets one item, and its prices are awaited before the complete button is
		// clicked.
		BasketActivity basket = Basket.add(MainScreen.open(), "50", 0, 1).get();
		Basket.priced(basket);
		basket.findViewById(R.id.button_complete).performClick();
		AddressActivity list = Host.next(AddressActivity.class);
		assertEquals(0, AddressForm.rows(list).size());
		AddNewAddress form = AddressForm.open(list, -1);
		AddressForm.fill(form, "Ayşe Yılmaz", "5321234567", "Bağdat Cad. 1", "10000000146");
		AddressForm.save(list, form);
		AddressForm.rows(list);
		form = AddressForm.open(list, -1);
		AddressForm.fill(form, "Ali Demir", "5421234567", "Moda Cad. 2", "");
		AddressForm.save(list, form);
		assertEquals(Arrays.asList(AYSE, ALI), AddressForm.rows(list));
		// The second address was saved without an ID, so the server shows TCK= with nothing after
		// it; both addresses start with Status=0.
		assertEquals(Arrays.asList("Bağdat Cad. 1 TCK=10000000146 Status=0", "Moda Cad. 2 TCK= Status=0"), AddressForm.onServer());

		// The bill address is row 0, Ayşe's, which has an ID number, and the delivery address is
		// row 1, so the ID check passes.
		choose(list, 0, 1);
		list.findViewById(R.id.submitButton).performClick();
		PrintPropertiesActivity checkout = Host.next(PrintPropertiesActivity.class);
		assertEquals(AYSE, text(checkout, R.id.printproperties_addressbilladdress));
		assertEquals(ALI, text(checkout, R.id.printproperties_addressdeliveryaddress));
	}

	@Test
	public void onlyBothChoicesWithABillAddressHoldingAnIdOrTaxNumberGoOn() throws Exception {
		MainScreen.open();
		AddressForm.put("Ali Demir", "Moda Cad. 2", null);
		AddressActivity list = AddressForm.list();
		AddressForm.rows(list);
		Application app = RuntimeEnvironment.getApplication();

		list.findViewById(R.id.submitButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.to_continue_please_select_addresses), text(dialog.findViewById(android.R.id.message)));
		dialog.dismiss();
		// Row 0 was put with a null ID, so choosing it as the bill address is refused.
		choose(list, 0, 0);
		list.findViewById(R.id.submitButton).performClick();
		assertEquals(app.getString(R.string.error_no_kimlik_vergi_no), ShadowToast.getTextOfLatestToast());
		// Neither refused submit starts an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static void choose(AddressActivity list, int bill, int delivery) {
		ListView rows = (ListView) list.findViewById(R.id.address_listview);
		rows.getChildAt(bill).findViewById(R.id.addressitem_billcontainer).performClick();
		rows.getChildAt(delivery).findViewById(R.id.addressitem_deliverycontainer).performClick();
	}

	private static String text(PrintPropertiesActivity screen, int id) {
		return text(screen.findViewById(id));
	}

	private static String text(android.view.View view) {
		// Trimming drops any surrounding whitespace, so only the address text itself is compared.
		return ((TextView) view).getText().toString().trim();
	}
}
