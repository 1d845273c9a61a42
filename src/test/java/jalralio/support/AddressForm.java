package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import jalralio.R;
import jalralio.activities.AddNewAddress;
import jalralio.activities.AddressActivity;
import jalralio.service.IServiceMethod;
import jalralio.service.RequestCreator;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import host.Host;
import host.StubServer;

/**
 * The user at the address screens: AddNewAddress opened from AddressActivity, filled, saved, and
 * its result handed back to the list.
 */
public final class AddressForm {

	private AddressForm() {
	}

	/** The address list as the basket's "complete" opens it. */
	public static AddressActivity list() {
		return Robolectric.buildActivity(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)).setup().get();
	}

	/** Makes an address of the user (in Kadıköy, İstanbul) with the app's own request, and gives its id. */
	public static String put(String name, String street, String idNumber) throws Exception {
		String url = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(),
				IServiceMethod.putAddress(-1, user(), Uri.encode(name), 34, "Kadikoy", "34710", Uri.encode(street),
						"1", "905321234567", "Kadikoy", "ayse@example.com", idNumber, null));
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("last_inserted_id");
		}
	}

	/** The user's addresses on the server, as "Adres TCK=… Status=…". */
	public static List<String> onServer() throws Exception {
		String user = user();
		JSONObject all = new JSONObject(StubServer.state()).getJSONObject("addresses");
		List<String> out = new ArrayList<>();
		for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
			JSONObject a = all.getJSONObject(ids.next());
			if (a.getString("Jalralio_ID").equals(user)) {
				out.add(a.getString("Adres") + " TCK=" + a.getString("TCK") + " Status=" + a.getString("Status"));
			}
		}
		return out;
	}

	private static String user() {
		return ISharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences().getString("cellografid", null);
	}

	/** Waits for the list of AddressActivity and gives the text of each row. */
	public static List<String> rows(AddressActivity list) {
		final ListView view = (ListView) list.findViewById(R.id.address_listview);
		Host.runUntil("the addresses", () -> view.isShown());
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.addressitem_text)).getText().toString());
		}
		return out;
	}

	/** Opens the form from the list's "add new" row, or for its row at the position. */
	public static AddNewAddress open(AddressActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.address_listview);
		if (position < 0) {
			list.findViewById(R.id.address_addnewaddresscontainer).performClick();
		} else {
			view.performItemClick(view.getChildAt(position), position, 0);
		}
		final AddNewAddress form = Host.next(AddNewAddress.class);
		Host.runUntil("the cities and the user", () -> ((Spinner) form.findViewById(R.id.addnewaddress_city)).getAdapter() != null
				&& form.findViewById(R.id.addnewaddress_email).isEnabled());
		return form;
	}

	/** Fills every field: Turkcell, İstanbul, Kadıköy and the given name, phone, street and ID number. */
	public static void fill(AddNewAddress form, String name, String phone, String street, String idNumber) {
		text(form, R.id.addnewaddress_namesurname, name);
		text(form, R.id.addnewaddress_email, "ayse@example.com");
		((Spinner) form.findViewById(R.id.addnewaddress_operatorId)).setSelection(1);
		text(form, R.id.addnewaddress_msidn, phone);
		((Spinner) form.findViewById(R.id.addnewaddress_city)).setSelection(6);
		text(form, R.id.addnewaddress_district, "Kadıköy");
		text(form, R.id.addnewaddress_address, street);
		text(form, R.id.addnewaddress_kimlik_no, idNumber);
	}

	public static void text(AddNewAddress form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	/**
	 * Saves (confirming an update), waits for the form to close and hands its result to the list,
	 * which reloads.
	 */
	public static void save(AddressActivity list, final AddNewAddress form) {
		form.findViewById(R.id.submitButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		if (confirm != null && confirm.isShowing() && !(confirm instanceof ProgressDialog)) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		close(list, form);
	}

	/** Waits for the form to close and hands its result to the list. */
	public static void close(AddressActivity list, final AddNewAddress form) {
		Host.runUntil("the form to close", () -> form.isFinishing());
		shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}
}
