/*
 * Drives the profile form opened from the drawer's second row and checks it against the stub
 * server's stored user record. One test types a name and email, ticks the first consent switch and
 * submits. It waits for the server to hold the name, checks the stored fields, then reopens the
 * form to see the saved values. The other test blanks name, email and phone, submits, and expects
 * the form to stay shown with no name stored.
 */
package jalralio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.PrintTypeActivity;
import jalralio.support.MainScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInformationTest {

	@Test
	public void theProfileSavesTheChangedDetailsAndConsentsAndShowsThemAgain() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		View form = openProfile(main);
		CompoundButton sms = consent(form, 0);
		assertFalse(sms.isChecked());
		((EditText) form.findViewById(R.id.userinformation_name)).setText("Ayşe Yılmaz");
		((EditText) form.findViewById(R.id.userinformation_email)).setText("ayse@example.com");
		sms.setChecked(true);
		form.findViewById(R.id.submitButton).performClick();
		// The save is polled for rather than asserted at once; fields() rereads the server state
		// on each call, and optString gives an empty string until the name arrives.
		Host.runUntil("the saved profile", () -> "Ayşe Yılmaz".equals(fields().optString("ad_soyad")));
		assertEquals("ayse@example.com", fields().getString("eposta"));
		assertEquals("1", fields().getString("sms_izin"));
		// Only the first switch was ticked, so the email consent is expected to stay 0.
		assertEquals("0", fields().getString("eposta_izin"));

		// openProfile looks the fragment up again, so form now holds the newly shown view.
		form = openProfile(main);
		assertEquals("Ayşe Yılmaz", ((TextView) form.findViewById(R.id.userinformation_name)).getText().toString());
		assertEquals("ayse@example.com", ((TextView) form.findViewById(R.id.userinformation_email)).getText().toString());
		assertTrue(consent(form, 0).isChecked());
	}

	@Test
	public void savingWithEveryFieldEmptySendsNothing() throws Exception {
		View form = openProfile(MainScreen.open());
		for (int id : new int[]{R.id.userinformation_name, R.id.userinformation_email, R.id.userinformation_gsm}) {
			((EditText) form.findViewById(id)).setText("");
		}
		form.findViewById(R.id.submitButton).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.userinformation_childComponent).getVisibility());
		assertFalse(fields().has("ad_soyad"));
	}

	private static View openProfile(PrintTypeActivity main) {
		MainScreen.drawer(main, 1);
		// drawer idles the main looper, so the fragment placed in content_frame is there before
		// this lookup.
		final View form = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		Host.runUntil("the profile form", () -> form.findViewById(R.id.userinformation_childComponent).getVisibility() == View.VISIBLE);
		return form;
	}

	private static CompoundButton consent(View form, int index) {
		LinearLayout consents = (LinearLayout) form.findViewById(R.id.userInformation_approveLinearLayout);
		// Each child of the consents layout is one row, and its approve_enabled switch is
		// returned; index 0 is the row whose state is stored as sms_izin.
		return (CompoundButton) consents.getChildAt(index).findViewById(R.id.approve_enabled);
	}

	private static JSONObject fields() {
		try {
			return new JSONObject(StubServer.state()).getJSONObject("users")
					.getJSONObject(ApplicationHandler.utilitiesHandlerObject.getJalralioID()).getJSONObject("fields");
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked so the lambda passed to Host.runUntil can
			// call this.
			throw new IllegalStateException(e);
		}
	}
}
