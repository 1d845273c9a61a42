/*
 * Tests the basket screen through the Basket, MainScreen and PhotoChoice helpers against a stub
 * server. The cases cover two print products, removing a row and clearing the basket, an order
 * over the server's photo limit retried through a network failure, and a gallery photo deleted
 * before the basket opens. texts collects all row texts, prices reads the three price views, and
 * click presses a button on the latest dialog and then runs the main looper.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.objects.OrderPhotoInfo;
import jalralio.support.Basket;
import jalralio.support.MainScreen;
import jalralio.support.PhotoChoice;
import jalralio.support.ServerData;
import jalralio.tools.FileManager;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.MediaStoreStandIn;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BasketActivityTest {

	private static final String[] PHOTOS = {"3000000000000001", "3000000000000002", "3000000000000003"};

	/**
	 * Stands in for device storage for the gallery photos.
	 */
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@Test
	public void twoProductsOfThreePhotosAreRegisteredAndShownAsTwoRowsAtTheServersPrices() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		// The last number before the photo ids shows up as the copy count: x2 on the server and 6
		// prints in the row. With 1 in place of 0, the next product comes out as 13x18.
		BasketActivity basket = Basket.add(main, "12", 0, 2, PHOTOS).get();
		Basket.priced(basket);
		basket.findViewById(R.id.button_addNew).performClick();
		basket = Basket.add(main, "12", 1, 1, "3000000000000004", "3000000000000005", "3000000000000006").get();

		// 6 × 0.99 = 5.94 and 3 × 1.49 = 4.47; the product total 10.41 plus 5.90 shipping gives
		// 16.31. Row prices use a dot and the totals use a comma.
		assertEquals(Arrays.asList("6 Fotoğraf Baskı (10x15)", "5.94 TL", "3 Fotoğraf Baskı (13x18)", "4.47 TL"), texts(Basket.priced(basket)));
		assertEquals(Arrays.asList("10,41 TL", "5,90 TL", "16,31 TL"), prices(basket));
		// Each server row lists a per-product number, the copies, the basket row (#1 or #2) and
		// the photo id.
		assertEquals(Arrays.asList("34 x2 #1 3000000000000001", "34 x2 #1 3000000000000002", "34 x2 #1 3000000000000003",
				"35 x1 #2 3000000000000004", "35 x1 #2 3000000000000005", "35 x1 #2 3000000000000006"), Basket.serverRows());
		// The stub server's photo records for this order id must match, in order, the ids the app
		// kept for the order.
		JSONArray rows = new JSONObject(StubServer.state()).getJSONObject("photos").getJSONArray(ISharedPreferences.getInstance(basket).getOrderID());
		List<OrderPhotoInfo> registered = ApplicationHandler.orderUtilitiesHandlerObject.getOrderPhotoInfos();
		for (int i = 0; i < rows.length(); i++) {
			assertEquals(rows.getJSONObject(i).getString("ID"), registered.get(i).getID());
		}
	}

	@Test
	public void removingARowLowersTheTotalsAndClearingTheBasketReturnsToTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PrintTypeActivity main = MainScreen.open();
		BasketActivity basket = Basket.add(main, "12", 0, 1, PHOTOS).get();
		Basket.priced(basket);
		basket.findViewById(R.id.button_addNew).performClick();
		final BasketActivity both = Basket.add(main, "50", 0, 1).get();
		ListView list = Basket.priced(both);
		assertEquals(Arrays.asList("3 Fotoğraf Baskı (10x15)", "2.97 TL", "1 Hediye Kutusu (Hediye Kutusu Standart)", "14.90 TL"), texts(list));
		assertEquals(Arrays.asList("17,87 TL", "5,90 TL", "23,77 TL"), prices(both));

		// Child 1 is the gift box row; its cancel button opens a dialog whose neutral button
		// removes the row.
		list.getChildAt(1).findViewById(R.id.imageViewCancelItem).performClick();
		click(DialogInterface.BUTTON_NEUTRAL);
		// 17.87 − 14.90 = 2.97, plus 5.90 shipping, gives 8.87; the update is not immediate, so
		// the test waits for it.
		Host.runUntil("the new totals", () -> prices(both).get(2).equals("8,87 TL"));
		assertEquals(Arrays.asList("3 Fotoğraf Baskı (10x15)", "2.97 TL"), texts(list));
		assertEquals(Arrays.asList("2,97 TL", "5,90 TL", "8,87 TL"), prices(both));
		assertEquals(3, Basket.serverRows().size());

		shadowOf(both).clickMenuItem(R.id.clearbasket_menu_button);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Sepetinizdeki tüm ürünleri kaldırdınız!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ISharedPreferences.getInstance(app).getAllPhotosList().getPhotoList().size());
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(PrintTypeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
	}

	@Test
	public void aServerRefusingThePhotosOrAFailedDiscountOffersToRetryClearOrCancelAndRetriesRegisterThemOnce() throws Exception {
		// Lowering the photo limit from 500 to 2 makes the three-photo order exceed it.
		String catalogue = ServerData.read("catalogue.json").replace("\"max_order_photos\": 500", "\"max_order_photos\": 2");
		Application app = RuntimeEnvironment.getApplication();
		BasketActivity basket = Basket.add(MainScreen.open(ServerData.overlay("catalogue.json", catalogue)), "12", 0, 1, PHOTOS).get();
		final String message = app.getString(R.string.order_status_error);
		Host.runUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList(app.getString(R.string.basket_error_retry), app.getString(R.string.basket_clear),
				app.getString(R.string.redeemaddcuponcode_cancel)), Arrays.asList(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString(),
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString(), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
		assertEquals(0, Basket.serverRows().size());

		Host.boot();
		// With the server unreachable, the retry fails at the discount step and shows the same
		// message in a new dialog; the wait compares against the first dialog to tell the two
		// apart.
		Host.unreachable(true);
		click(DialogInterface.BUTTON_POSITIVE);
		Host.runUntil("the discount's error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		Host.unreachable(false);
		// The second retry, with the server back, prices the row and registers the three photos
		// just once.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("3 Fotoğraf Baskı (10x15)", "2.97 TL"), texts(Basket.priced(basket)));
		assertEquals(3, Basket.serverRows().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGalleryPhotoDeletedBeforeTheBasketOpensLeavesTheOtherOneCopiedForUpload() throws Exception {
		// Two 1200x900 photos in a Camera folder, served as the media store's content.
		List<File> photos = MediaStoreStandIn.photos(device.getRoot(), "Camera", 2, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		final RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		Host.runUntil("the photos", () -> grid.findViewHolderForAdapterPosition(1) != null);
		for (int position : new int[]{0, 1}) {
			grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectedFrame).performClick();
		}
		PhotoChoice.print(gallery);
		// The photo is deleted after it was chosen and before the basket opens; serving the folder
		// again updates what the media store lists.
		photos.get(1).delete();
		MediaStoreStandIn.serve(device.getRoot());

		Application app = RuntimeEnvironment.getApplication();
		BasketActivity basket = Robolectric.buildActivity(BasketActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("2 Fotoğraf Baskı (10x15)", "1.98 TL"), texts(Basket.priced(basket)));
		// Exactly one file, the photo that survives, is copied into the order's image folder.
		assertEquals(1, new FileManager(app).createImgSubDirectory(ISharedPreferences.getInstance(app).getOrderID()).list().length);
	}

	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			Host.texts(list.getChildAt(i), out);
		}
		return out;
	}

	private static List<String> prices(BasketActivity basket) {
		List<String> out = new ArrayList<>();
		for (int id : new int[]{R.id.printproperties_productprice, R.id.printproperties_shippingprice, R.id.printproperties_totalprice}) {
			out.add(((TextView) basket.findViewById(id)).getText().toString());
		}
		return out;
	}

	private static void click(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
				: ((android.support.v7.app.AlertDialog) dialog).getButton(button)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
