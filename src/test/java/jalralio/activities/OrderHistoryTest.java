/*
 * Checks OrderHistory against orders written straight to the server. placeOrder posts an order's
 * photo rows as a compressed multipart put and then its info with status 3, using the same request
 * builder the app uses. The drawer's third entry opens the history, which lists the user's orders
 * and shows one order's lines and price in a dialog. A user with no orders gets a dialog whose
 * neutral button finishes the screen.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.RequestCreator;
import jalralio.support.AddressForm;
import jalralio.support.MainScreen;
import jalralio.tools.httpInternal.ByteArrayPart;
import jalralio.tools.httpInternal.MultipartEntity;
import jalralio.tools.httpInternal.Part;
import jalralio.tools.httpInternal.StringPart;
import jalralio.tools.utilities.Utility;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

	@Test
	public void theUsersOrdersAreListedAndATapShowsAnOrdersPhotoLinesAndTotal() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		String jid = ApplicationHandler.utilitiesHandlerObject.getJalralioID();
		// One saved address serves as both billing and delivery for both orders.
		String address = AddressForm.put("Ayşe Yılmaz", "Çiçek Sok. 1", "12345678901");
		// H1 has two rows of the same 10x15 variant, with 2 and 3 copies, which the details dialog
		// must sum to 5.
		placeOrder(jid, "H1", address, "{\"type_ID\":\"12\",\"type_var_ID\":\"34\",\"adet\":\"2\",\"photo_no\":\"1\",\"photoPTName\":\"Fotoğraf Baskı\",\"photoPTVName\":\"10x15\"},"
				+ "{\"type_ID\":\"12\",\"type_var_ID\":\"34\",\"adet\":\"3\",\"photo_no\":\"2\",\"photoPTName\":\"Fotoğraf Baskı\",\"photoPTVName\":\"10x15\"}");
		placeOrder(jid, "H2", address, "{\"type_ID\":\"12\",\"type_var_ID\":\"35\",\"adet\":\"1\",\"photo_no\":\"1\",\"photoPTName\":\"Fotoğraf Baskı\",\"photoPTVName\":\"13x18\"}");

		MainScreen.drawer(main, 2);
		OrderHistory history = Host.next(OrderHistory.class);
		final ListView list = (ListView) history.findViewById(R.id.orderhistory_list);
		// H2 was placed after H1 and is expected in the first row.
		Host.runUntil("the orders", () -> list.getAdapter().getCount() == 2);
		assertEquals("H2", text(list, 0, R.id.orderhistory_item_id));
		assertEquals("H1", text(list, 1, R.id.orderhistory_item_id));
		// A status 3 order reads Fotoğraflar yüklendi in the list.
		assertEquals("Fotoğraflar yüklendi", text(list, 1, R.id.orderhistory_item_status));

		// Clearing the dialog record makes the wait below see only the dialog the tap opens.
		ShadowAlertDialog.reset();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Host.runUntil("the order's details", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(details, details.contains("H1") && details.contains("5 Fotoğraf Baskı 10x15"));
		// The expected price is asked of the server's getOrderDiscount for H1, so the test follows
		// whatever total the server computes.
		double total = send(RequestCreator.CREATOR.getMethod(), IServiceMethod.getOrderDiscount("H1")).getJSONObject("data")
				.getJSONArray("results").getJSONObject(0).getJSONObject("totals").getDouble("productsPrice");
		// The price is written with two decimals and a dot, so 4.5 would read Fiyat : 4.50.
		assertTrue(details, details.contains("Fiyat : " + String.format(Locale.US, "%.2f", total)));
	}

	@Test
	public void aUserWithoutOrdersIsToldSoAndTheScreenCloses() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		// Reset so the wait catches the no-order dialog and not one left from opening the main
		// screen.
		ShadowAlertDialog.reset();
		MainScreen.drawer(main, 2);
		OrderHistory history = Host.next(OrderHistory.class);
		Host.runUntil("the no-order dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(history.getString(R.string.no_order_found_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history.isFinishing());
	}

	/**
	 * Builds a fresh row view for the position, so it works whether or not the row is on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Sends a GET built by RequestCreator from a base and method values and parses the reply as
	 * JSON.
	 */
	private static JSONObject send(String base, jalralio.tools.utilities.MethodValues values) throws Exception {
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(
				new HttpGet(RequestCreator.CREATOR.buildRequestString(base, values))).getEntity()));
	}

	/** An order as the app leaves it on the server once paid and uploaded: photo rows, status 3. */
	private static void placeOrder(String jid, String orderId, String address, String photos) throws Exception {
		HttpPost post = new HttpPost("https://secure.photoprint.example/put");
		// The photo rows travel as a compressed JSON body under mPhotos, alongside the method,
		// order, user and nDelete fields.
		post.setEntity(new MultipartEntity(new Part[]{
				new ByteArrayPart(Utility.compress("{\"mPhotos\":[" + photos + "]}"), "mPhotos", "text/plain"),
				new StringPart("method", "putOrderPhotosMultipleV2"), new StringPart("order_ID", orderId),
				new StringPart("Jalralio_ID", jid), new StringPart("nDelete", "1")}));
		// The reply is read in full so the put completes before the order info is sent.
		EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
		send(RequestCreator.CREATOR.putMethod(), IServiceMethod.putOrderInfo(orderId, jid, address, address, "0", "KK", "3", "1"));
	}
}
