/*
 * Covers PrintSizeAndQuality, the screen that follows a product tile on the main screen, against
 * StubServer's catalogue. A tile tap creates the order on the server; the screen lists the
 * product's variants with prices, a copy count and option spinners. Submit stores the choice in
 * ISharedPreferences and ApplicationHandler.optionItem, then offers photo sources or, for product
 * 50, goes to the basket. Other tests cover an option limited to some sizes, a product missing
 * from the catalogue, the preview pager across recreation, and a camera capture turned by its EXIF
 * orientation.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.support.MainScreen;
import jalralio.support.PhotoChoice;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.CameraApp;
import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrintSizeAndQualityTest {

	@Test
	public void aTileTapStartsAnOrderAndSubmitSavesSizeCopiesAndOptionsThenOpensThePhotoSourcesOrTheBasket() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		MainScreen.tapTile(main, "12");
		// The tile tap stores the new order id in preferences at once; the server copy appears
		// later, so it is waited for.
		final String orderId = pref.getOrderID();
		Host.runUntil("the order on the server", () -> order(orderId) != null);
		// A new order starts at Status_ID 1 under the user id stored as cellografid.
		assertEquals("1", order(orderId).getString("Status_ID"));
		assertEquals(pref.getPreferences().getString("cellografid", null), order(orderId).getString("Jalralio_ID"));

		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		PhotoChoice.variant(screen, 1);
		// Each row joins the size and price text; product 12 offers three variants.
		assertEquals(Arrays.asList("10x15 0.99 TL", "13x18 1.49 TL", "15x21 1.99 TL"), rows(screen));
		// One press raises the count to 2; the first option group's second entry is then picked.
		screen.findViewById(R.id.printsizeandquality_countasc).performClick();
		option(screen, 0).setSelection(1);
		TextView subtitle = (TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.subTitleTextView);
		// The subtitle multiplies count and price: 2 × 1,49 = 2,98 TL for 13x18.
		assertEquals("2 adet Fotoğraf Baskı (13x18) 2,98 TL", subtitle.getText().toString());
		// Storage permission is granted so submit moves on to the source dialog.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		screen.findViewById(R.id.submitButton).performClick();

		// The source dialog's items are the string resource ids of gallery, camera and facebook.
		assertEquals(Arrays.<Object>asList(R.string.gallery, R.string.camera, R.string.facebook), items(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(2, pref.getTotalCount());
		// Two copies of one photo give a total count of 2 and a unique count of 1.
		assertEquals(1, pref.getUniqueCount());
		assertEquals("13x18", pref.getQualityOrType());
		// 35 is the ptv_ID saved for the chosen 13x18 variant.
		assertEquals("35", pref.getProductInfo().getPtv_ID());
		// Both option groups are saved as optionId and inner_optionId pairs, in group order.
		assertEquals("[{\"optionId\":\"1\",\"inner_optionId\":\"6\"},{\"optionId\":\"2\",\"inner_optionId\":\"7\"}]",
				new Gson().toJson(ApplicationHandler.optionItem));

		// Product 50 skips the source dialog and goes to the basket with a single no-photo
		// placeholder of one copy.
		PhotoChoice.product(main, "50", 0, 2);
		Intent basket = shadowOf(app).getNextStartedActivity();
		assertEquals(BasketActivity.class.getName(), basket.getComponent().getClassName());
		PhotosList.PhotoItem placeholder = pref.getPhotosList(pref.getOrderID()).getPhotoList().get(0);
		assertTrue(placeholder.isNoPhoto());
		assertEquals(1, placeholder.getPhotoCount());
		assertEquals(2, pref.getTotalCount());
		assertEquals("Hediye Kutusu Standart", pref.getQualityOrType());
	}

	@Test
	public void anOptionThatExcludesThePickedSizeIsNamedInAToastAndGoesNoFurther() throws Exception {
		// The catalogue is edited so the Beyaz Kenarlı option carries ptv_IDs 34 instead of null.
		String catalogue = ServerData.read("catalogue.json").replace(
				"\"title\": \"Beyaz Kenarlı\", \"selected\": false, \"ptv_IDs\": null", "\"title\": \"Beyaz Kenarlı\", \"selected\": false, \"ptv_IDs\": \"34\"");
		MainScreen.tapTile(MainScreen.open(ServerData.overlay("catalogue.json", catalogue)), "12");
		Application app = RuntimeEnvironment.getApplication();
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		// Variant 2 is 15x21, which the option picked in group 0 does not allow; the toast names
		// the option and the sizes it allows.
		PhotoChoice.variant(screen, 2);
		option(screen, 0).setSelection(1);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.submitButton).performClick();

		assertEquals("Mat seçimiz sadece 10x15,13x18 için uygundur.", ShadowToast.getTextOfLatestToast());
		// The dialog recorded before submit is still the latest, so no source dialog opened,
		// nothing started and no options were stored.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ApplicationHandler.optionItem.isEmpty());

		// Submitted with 10x15, the screen is built anew (turned), its options filtered for 10x15.
		PhotoChoice.variant(screen, 0);
		screen.findViewById(R.id.submitButton).performClick();
		PrintSizeAndQuality again = Robolectric.buildActivity(PrintSizeAndQuality.class, screen.getIntent()).setup().get();
		PhotoChoice.variant(again, 2);
		option(again, 0).setSelection(1);
		// Reset so the toast read next can only come from the rebuilt screen.
		ShadowToast.reset();
		again.findViewById(R.id.submitButton).performClick();
		assertEquals("Mat seçimiz sadece 10x15,13x18 için uygundur.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProductTheServerNoLongerListsEndsInTheErrorView() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		// The server is restarted after the main screen has loaded, with product 50 renamed to 51,
		// so the tile refers to a product the server no longer lists.
		StubServer.start(ServerData.overlay("catalogue.json", ServerData.read("catalogue.json").replace("\"pt_ID\": \"50\"", "\"pt_ID\": \"51\"")));
		MainScreen.tapTile(main, "50");
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		TextView error = (TextView) screen.findViewById(R.id.errorviews_text);
		// Instead of variants the screen shows the system-error text in its error view.
		Host.runUntil("the error view", () -> error.isShown());
		assertEquals(screen.getString(R.string.sistemhatasi), error.getText().toString());
	}

	@Test
	public void thePreviewMenuPagesThroughTheVariantsPreviewImages() throws Exception {
		MainScreen.tapTile(MainScreen.open(), "12");
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		PhotoChoice.variant(screen, 0);
		// The preview menu item opens a pager fragment with one page per variant.
		shadowOf(screen).clickMenuItem(R.id.preview_menu_button);
		Host.runUntil("the preview pager", () -> screen.findViewById(R.id.fragment_previews_viewpager) != null);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.fragment_previews_viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < pages.getCount(); i++) {
			String url = pages.getItem(i).getArguments().getString("url");
			// Everything before /images/ is cut off, so the check does not depend on the server
			// address.
			urls.add(url.substring(url.indexOf("/images/")));
		}
		assertEquals(Arrays.asList("/images/thumbs/t34b.png", "/images/thumbs/t35b.png", "/images/thumbs/t36b.png"), urls);
		final ImageView first = (ImageView) pager.getChildAt(0);
		Host.runUntil("the first preview image", () -> first.getDrawable() != null);
		// The first preview's drawable must be 600 px wide once loaded.
		assertEquals(600, first.getDrawable().getIntrinsicWidth());

		// Turned, the screen keeps the previews, and previews opened anew show their first page.
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate replaces the activity, so the new instance is found among the resumed
		// activities.
		Activity turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
				.filter(activity -> activity instanceof PrintSizeAndQuality).findFirst().get();
		final ListView variants = (ListView) turned.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants again", () -> variants.getChildCount() > 0);
		// Previews opened on the new instance must load their first page again.
		shadowOf(turned).clickMenuItem(R.id.preview_menu_button);
		shadowOf(Looper.getMainLooper()).idle();
		final ViewPager again = (ViewPager) turned.findViewById(R.id.fragment_previews_viewpager);
		Host.runUntil("the first preview image again", () -> again.getChildCount() > 0 && ((ImageView) again.getChildAt(0)).getDrawable() != null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCapturedPhotoTurnedByItsExifIsTheOneSelectedPhotoAndTheCropProductOpensTheEditor() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// CameraApp answers the capture with a 1600x1200 image tagged EXIF orientation 6, a 90
		// degree turn.
		CameraApp.answer(PhotoChoice.source("20", 0, 1), 1600, 1200, 6);

		ISharedPreferences prefs = ISharedPreferences.getInstance(app);
		SelectedPhotos selected = prefs.getPhotosSelected();
		// The capture is the only selection, held as an external URI.
		assertArrayEquals(new int[]{SelectedPhotos.EXTERNAL_URI}, selected.getTypes());
		File photo = new File(Uri.parse(selected.getUris()[0]).getPath());
		assertEquals(new File(app.getFilesDir(), "capture"), photo.getParentFile());
		// The file lives in the app's files/capture folder and is named JPEG_ with eight digits,
		// an underscore and six digits.
		assertTrue(photo.getName().matches("JPEG_\\d{8}_\\d{6}\\.jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		// Decoding bounds only shows the saved file is already turned: 1600x1200 becomes 1200 wide
		// and 1600 high.
		assertEquals(1200, bounds.outWidth);
		assertEquals(1600, bounds.outHeight);
		// Both the current photo list and the order's list hold exactly the captured URI.
		for (PhotosList list : new PhotosList[]{prefs.getPhotosList(), prefs.getPhotosList(prefs.getOrderID())}) {
			assertEquals(1, list.getPhotoList().size());
			assertEquals(selected.getUris()[0], list.getPhotoList().get(0).getPhotoUri());
		}

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(EditPictureActivity.class.getName(), next.getComponent().getClassName());
		// The crop product opens the editor with its quality name, 30x40 Kanvas, and process type
		// 1.
		assertEquals("30x40 Kanvas", next.getStringExtra("::printqualityortype::"));
		assertEquals(1, next.getIntExtra("extraProcessType", 0));
	}

	/**
	 * Collects the items of an AlertDialog's list, here resource ids rather than text.
	 */
	private static List<Object> items(Dialog dialog) {
		ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/**
	 * Builds every row through the adapter, so rows off screen are included.
	 */
	private static List<String> rows(PrintSizeAndQuality screen) {
		ListView list = (ListView) screen.findViewById(R.id.printsizeandquality_choicelist);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.sizeandquality_item_size_textView)).getText() + " "
					+ ((TextView) row.findViewById(R.id.sizeandquality_item_price_textView)).getText());
		}
		return rows;
	}

	/**
	 * Each child of the options container is one option group with its own spinner.
	 */
	private static Spinner option(PrintSizeAndQuality screen, int group) {
		ViewGroup options = (ViewGroup) screen.findViewById(R.id.printsizeandquality_options_choicelist);
		return (Spinner) options.getChildAt(group).findViewById(R.id.options_item_spinner);
	}

	/**
	 * Reads the order from the server state; it is null until the server has an order with that
	 * id, which the wait in the first test depends on.
	 */
	private static JSONObject order(String id) {
		try {
			return new JSONObject(StubServer.state()).getJSONObject("orders").optJSONObject(id);
		} catch (Exception e) {
			// JSON errors are rethrown unchecked so the method can be used inside the waiting
			// lambdas.
			throw new IllegalStateException(e);
		}
	}
}
