package jalralio.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.activities.AddressActivity;
import jalralio.activities.BasketActivity;
import jalralio.activities.CreditCardPayment;
import jalralio.activities.OrderSummary;
import jalralio.activities.PrintPropertiesActivity;
import jalralio.activities.PrintTypeActivity;
import jalralio.androidservice.OrderService;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.BoundServices;
import host.Host;
import host.StubServer;

/**
 * The way to the checkout page as a user takes it: launch, one Graph photo of the first size of
 * photo prints in the basket, and two addresses of the user chosen as bill and delivery address.
 */
public final class Checkout {

	public static final String BILL_STREET = "Moda Cad. No 12";
	public static final String DELIVERY_STREET = "Bağdat Cad. No 250";

	private Checkout() {
	}

	public static PrintPropertiesActivity open(String... serverArgs) throws Exception {
		PrintTypeActivity main = MainScreen.open(serverArgs);
		BoundServices.provide(OrderService.class);
		BasketActivity basket = Basket.add(main, "12", 0, 1, "3000000000000001").get();
		Basket.priced(basket);
		AddressForm.put("Ayşe Yılmaz", BILL_STREET, "12345678901");
		AddressForm.put("Ali Yılmaz", DELIVERY_STREET, null);
		basket.findViewById(R.id.button_complete).performClick();

		AddressActivity address = Host.next(AddressActivity.class);
		final ListView rows = (ListView) address.findViewById(R.id.address_listview);
		Host.runUntil("the addresses", () -> rows.getAdapter().getCount() == 2);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.addressitem_billcontainer).performClick();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.addressitem_deliverycontainer).performClick();
		address.findViewById(R.id.submitButton).performClick();
		final PrintPropertiesActivity page = Host.next(PrintPropertiesActivity.class);
		Host.runUntil("the checkout prices", () -> ((TextView) page.findViewById(R.id.printproperties_totalprice)).length() > 0);
		return page;
	}

	/** Ticks the agreement box, chooses card payment and types a valid card into the form. */
	public static CreditCardPayment payByCard(PrintPropertiesActivity page) {
		page.findViewById(R.id.creditcard_container).performClick();
		page.findViewById(R.id.printproperties_ccsubmit).performClick();
		CreditCardPayment card = Host.next(CreditCardPayment.class);
		String[] fields = {"Ayse Yilmaz", "4111111111111111", "7", "29", "123"};
		int[] ids = {R.id.creditcard_namesurname, R.id.creditcard_number, R.id.creditcard_expiremonth,
				R.id.creditcard_expireyear, R.id.creditcard_cvs};
		for (int i = 0; i < ids.length; i++) {
			type((EditText) card.findViewById(ids[i]), fields[i]);
		}
		return card;
	}

	/** Types the text one key at a time, as a user does. */
	public static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	/** Waits for the end of the order's upload and opens the summary from its dialog. */
	public static OrderSummary summary() {
		Host.runUntil("the end of the upload", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null
					&& dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()
					.equals(dialog.getContext().getString(R.string.ordersummary_title));
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return Host.next(OrderSummary.class);
	}

	/** The order as the server holds it. */
	public static JSONObject serverOrder(String orderId) throws Exception {
		return new JSONObject(StubServer.state()).getJSONObject("orders").getJSONObject(orderId);
	}

	/** The texts the screen shows, one a line. */
	public static String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		Host.texts(activity.getWindow().getDecorView(), texts);
		return String.join("\n", texts);
	}

	/** The files the file server holds in the order's folder. */
	public static File[] uploaded(String orderId) throws Exception {
		File[] files = new File(new JSONObject(StubServer.state()).getString("files_dir"), "photos/" + orderId).listFiles();
		return files == null ? new File[0] : files;
	}
}
