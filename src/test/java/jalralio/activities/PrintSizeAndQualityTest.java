package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.support.MainScreen;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrintSizeAndQualityTest {

	@Test
	public void aTileTapStartsAnOrderAndSubmitSavesSizeCopiesAndOptionsThenOpensThePhotoSourcesOrTheBasket() throws Exception {
		RecyclerView tiles = MainScreen.open();
		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		MainScreen.tapTile(tiles, "12");
		final String orderId = pref.getOrderID();
		Host.runUntil("the order on the server", () -> order(orderId) != null);
		assertEquals("1", order(orderId).getString("Status_ID"));
		assertEquals(pref.getPreferences().getString("cellografid", null), order(orderId).getString("Jalralio_ID"));

		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		ListView variants = variants(screen);
		assertEquals(Arrays.asList("10x15 0.99 TL", "13x18 1.49 TL", "15x21 1.99 TL"), rows(variants));
		tap(variants, 1);
		screen.findViewById(R.id.printsizeandquality_countasc).performClick();
		option(screen, 0).setSelection(1);
		TextView subtitle = (TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.subTitleTextView);
		assertEquals("2 adet Fotoğraf Baskı (13x18) 2,98 TL", subtitle.getText().toString());
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		screen.findViewById(R.id.submitButton).performClick();

		assertEquals(Arrays.<Object>asList(R.string.gallery, R.string.camera, R.string.facebook), items(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(2, pref.getTotalCount());
		assertEquals(1, pref.getUniqueCount());
		assertEquals("13x18", pref.getQualityOrType());
		assertEquals("35", pref.getProductInfo().getPtv_ID());
		assertEquals("[{\"optionId\":\"1\",\"inner_optionId\":\"6\"},{\"optionId\":\"2\",\"inner_optionId\":\"7\"}]",
				new Gson().toJson(ApplicationHandler.optionItem));

		MainScreen.tapTile(tiles, "50");
		screen = Host.next(PrintSizeAndQuality.class);
		tap(variants(screen), 0);
		screen.findViewById(R.id.printsizeandquality_countasc).performClick();
		screen.findViewById(R.id.submitButton).performClick();
		Intent basket = shadowOf(app).getNextStartedActivity();
		assertEquals(BasketActivity.class.getName(), basket.getComponent().getClassName());
		PhotosList.PhotoItem placeholder = pref.getPhotosList(pref.getOrderID()).getPhotoList().get(0);
		assertTrue(placeholder.isNoPhoto());
		assertEquals(1, placeholder.getPhotoCount());
		assertEquals(2, pref.getTotalCount());
		assertEquals("Hediye Kutusu Standart", pref.getQualityOrType());
	}

	@Test
	public void aProductNeedingSeveralPhotosOffersNoCameraAndItsWarningShowsInTheGallery() throws Exception {
		MainScreen.tapTile(MainScreen.open(), "14");
		Application app = RuntimeEnvironment.getApplication();
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		tap(variants(screen), 0);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		screen.findViewById(R.id.submitButton).performClick();
		AlertDialog sources = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.<Object>asList(R.string.gallery, R.string.facebook), items(sources));

		shadowOf(sources).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Host.next(GalleryActivity.class);
		TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Bu set için tam 4 fotoğraf seçmelisiniz.", warning.getText().toString());
	}

	@Test
	public void anOptionThatExcludesThePickedSizeIsNamedInAToastAndGoesNoFurther() throws Exception {
		String catalogue = ServerData.read("catalogue.json").replace(
				"\"title\": \"Beyaz Kenarlı\", \"selected\": false, \"ptv_IDs\": null", "\"title\": \"Beyaz Kenarlı\", \"selected\": false, \"ptv_IDs\": \"34\"");
		RecyclerView tiles = MainScreen.open(ServerData.overlay("catalogue.json", catalogue));
		Application app = RuntimeEnvironment.getApplication();
		MainScreen.tapTile(tiles, "12");
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		tap(variants(screen), 2);
		option(screen, 0).setSelection(1);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.submitButton).performClick();

		assertEquals("Mat seçimiz sadece 10x15,13x18 için uygundur.", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ApplicationHandler.optionItem.isEmpty());
	}

	@Test
	public void thePreviewMenuPagesThroughTheVariantsPreviewImages() throws Exception {
		MainScreen.tapTile(MainScreen.open(), "12");
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		variants(screen);
		shadowOf(screen).clickMenuItem(R.id.preview_menu_button);
		Host.runUntil("the preview pager", () -> screen.findViewById(R.id.fragment_previews_viewpager) != null);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.fragment_previews_viewpager);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < pages.getCount(); i++) {
			String url = pages.getItem(i).getArguments().getString("url");
			urls.add(url.substring(url.indexOf("/images/")));
		}
		assertEquals(Arrays.asList("/images/thumbs/t34b.png", "/images/thumbs/t35b.png", "/images/thumbs/t36b.png"), urls);
		final ImageView first = (ImageView) pager.getChildAt(0);
		Host.runUntil("the first preview image", () -> first.getDrawable() != null);
		assertEquals(600, first.getDrawable().getIntrinsicWidth());
	}

	private static List<Object> items(Dialog dialog) {
		ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	private static ListView variants(PrintSizeAndQuality screen) {
		final ListView list = (ListView) screen.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants", () -> list.getChildCount() > 0);
		return list;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.sizeandquality_item_size_textView)).getText() + " "
					+ ((TextView) row.findViewById(R.id.sizeandquality_item_price_textView)).getText());
		}
		return rows;
	}

	private static void tap(final ListView list, final int position) {
		list.setSelection(position);
		Host.runUntil("row " + position, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	private static Spinner option(PrintSizeAndQuality screen, int group) {
		ViewGroup options = (ViewGroup) screen.findViewById(R.id.printsizeandquality_options_choicelist);
		return (Spinner) options.getChildAt(group).findViewById(R.id.options_item_spinner);
	}

	private static JSONObject order(String id) {
		try {
			return new JSONObject(StubServer.state()).getJSONObject("orders").optJSONObject(id);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
