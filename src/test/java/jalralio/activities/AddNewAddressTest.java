/*
 * Tests the address form opened from the address list through the AddressForm helper. One test
 * edits a stored address, then deletes it, and checks the list rows and the server's record. The
 * other submits invalid fields and checks the toast, the animation on each bad field, and that
 * nothing is saved.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.AddressForm;
import jalralio.support.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddNewAddressTest {

	@Test
	public void anEditedStreetShowsInTheListAndADeletedAddressLeavesIt() throws Exception {
		MainScreen.open();
		AddressForm.put("Ayşe Yılmaz", "Bağdat Cad. 1", "10000000146");
		AddressActivity list = AddressForm.list();
		AddressForm.rows(list);
		// Index 0 opens the first row's address for editing; -1, used in the second test, opens an
		// empty form.
		AddNewAddress form = AddressForm.open(list, 0);
		assertEquals("10000000146", ((TextView) form.findViewById(R.id.addnewaddress_kimlik_no)).getText().toString());
		AddressForm.text(form, R.id.addnewaddress_address, "Bağdat Cad. 5");
		AddressForm.save(list, form);
		// Each row joins the name, the street and the district/city with newlines.
		assertEquals(Arrays.asList("Ayşe Yılmaz\nBağdat Cad. 5\nKadikoy/İstanbul"), AddressForm.rows(list));

		form = AddressForm.open(list, 0);
		shadowOf(form).clickMenuItem(R.id.addnewaddress_menu_delete);
		// The positive button confirms the deletion; idling the main looper then runs the posted
		// work before the form is closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AddressForm.close(list, form);
		assertTrue(AddressForm.rows(list).isEmpty());
		// After the deletion the server still holds the address, now with Status=1.
		assertEquals(Arrays.asList("Bağdat Cad. 5 TCK=10000000146 Status=1"), AddressForm.onServer());
	}

	@Test
	public void anEmptyNameAShortPhoneOrAMalformedEmailAreMarkedAndNothingIsSaved() throws Exception {
		MainScreen.open();
		Application app = RuntimeEnvironment.getApplication();
		AddressActivity list = AddressForm.list();
		AddressForm.rows(list);
		AddNewAddress form = AddressForm.open(list, -1);
		// The name is empty and the phone has only six digits; the toast names both fields, joined
		// by a comma in form order.
		AddressForm.fill(form, "", "532123", "Moda Cad. 2", "");
		form.findViewById(R.id.submitButton).performClick();

		assertEquals(app.getString(R.string.addnewaddresssave_failed, app.getString(R.string.name_surname) + ", " + app.getString(R.string.gsm)),
				ShadowToast.getTextOfLatestToast());
		assertNotNull(form.findViewById(R.id.addnewaddress_namesurname).getAnimation());
		assertNotNull(form.findViewById(R.id.addnewaddress_msidn).getAnimation());
		// Only invalid fields are animated; the valid street is left alone.
		assertNull(form.findViewById(R.id.addnewaddress_address).getAnimation());
		assertFalse(form.isFinishing());

		AddressForm.fill(form, "Ayşe Yılmaz", "5321234567", "Moda Cad. 2", "");
		// An e-mail with no dot after the @ fails the check, even though every other field now
		// passes.
		AddressForm.text(form, R.id.addnewaddress_email, "ayse@example");
		form.findViewById(R.id.submitButton).performClick();
		assertEquals(app.getString(R.string.addnewaddresssave_failed, app.getString(R.string.email)), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Neither failed submit sends anything to the server.
		assertTrue(AddressForm.onServer().isEmpty());
	}
}
