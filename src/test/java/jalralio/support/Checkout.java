package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.activities.AddressActivity;
import jalralio.activities.BasketActivity;
import jalralio.activities.CreditCardPayment;
import jalralio.activities.OrderSummary;
import jalralio.activities.PrintPropertiesActivity;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;
import jalralio.androidservice.OrderService;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.service.IServiceMethod;
import jalralio.service.RequestCreator;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import host.BoundServices;
import host.Host;
import host.StubServer;

/**
 * The way to the checkout page as a user takes it: launch, the home tile of photo prints in its
 * first size, one camera photo, the basket, and two new addresses of the user (bill, delivery).
 */
public final class Checkout {

	public static final String BILL_STREET = "Moda Cad. No 12";
	public static final String DELIVERY_STREET = "Bağdat Cad. No 250";

	private Checkout() {
	}

	public static PrintPropertiesActivity open(String... serverArgs) throws Exception {
		Application app = Host.boot(serverArgs);
		BoundServices.provide(OrderService.class);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.buildActivity(SplashScreen.class).setup();
		final RecyclerView tiles = (RecyclerView) Host.next(PrintTypeActivity.class).findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1
				&& !ShadowDialog.getLatestDialog().isShowing());
		RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, tiles.getAdapter().getItemViewType(1));
		tiles.getAdapter().bindViewHolder(tile, 1);
		tile.itemView.performClick();

		PrintSizeAndQuality size = Host.next(PrintSizeAndQuality.class);
		final ListView sizes = (ListView) size.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the sizes", () -> sizes.getAdapter() != null && sizes.getAdapter().getCount() > 0);
		sizes.performItemClick(sizes.getAdapter().getView(0, null, sizes), 0, 0);
		size.findViewById(R.id.submitButton).performClick();
		// The source dialog is up: the photo is taken with the camera.
		takeCameraPhoto(app);
		size.startActivity(new Intent(size, BasketActivity.class));

		BasketActivity basket = Host.next(BasketActivity.class);
		final TextView total = (TextView) basket.findViewById(R.id.printproperties_totalprice);
		Host.runUntil("the basket's prices", () -> total.getText().length() > 0);
		String jalralioId = ISharedPreferences.getInstance(app).getPreferences().getString("cellografid", null);
		putAddress(jalralioId, "Ayşe Yılmaz", BILL_STREET, "12345678901");
		putAddress(jalralioId, "Ali Yılmaz", DELIVERY_STREET, null);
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

	/** What the camera path of PrintSizeAndQuality leaves: the capture file and the photo lists. */
	private static void takeCameraPhoto(Application app) throws Exception {
		File file = new File(app.getFilesDir(), "capture/JPEG_20260101_120000.jpg");
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/data/images/graph/g01.jpg"), file.toPath());
		String uri = Uri.decode(Uri.fromFile(file).toString());
		long id = System.currentTimeMillis();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		PhotosList photos = new PhotosList();
		PhotosList.PhotoItem item = photos.newItemRef(id, "0", null, null, file.getName(), uri, uri);
		item.setPhotoMin(pref.getProductInfo().getPhotoMin());
		item.setPhotoMax(pref.getProductInfo().getPhotoMax());
		photos.add(item);
		photos.setPhotoUri(uri, id, uri);
		pref.saveSelectedPhotos(new SelectedPhotos(new String[]{uri}, new long[]{id}, new int[]{1}));
		pref.savePhotosList(photos);
		pref.savePhotosList(photos, pref.getOrderID());
	}

	/** An address of the user, created with the app's own request. */
	private static void putAddress(String jalralioId, String name, String street, String tck) throws Exception {
		String url = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(),
				IServiceMethod.putAddress(-1, jalralioId, Uri.encode(name), 34, "Kadikoy", "34710", Uri.encode(street),
						"1", "905321234567", "Kadikoy", "ayse@example.com", tck, null));
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
	}
}
