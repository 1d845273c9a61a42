/*
 * Checks that EditPictureActivity turns picked Graph photos into order data. The first test picks
 * product "20" and two photos and pans only the first one. It accepts the low-resolution warning
 * shown for each photo, then compares the crop rectangles the server recorded and checks that the
 * cropped previews in the external cache keep a 4:3 shape. The second test uses product "30",
 * which produces no crops and instead composes a 600x400 image; identical bytes must reach the
 * order image folder and a template file named by the photo's MD5. orderRows waits until the
 * server lists enough photo rows, and drag replays a down, move, up touch gesture on a view.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.CropItem;
import jalralio.object.SelectedPhotos;
import jalralio.support.MainScreen;
import jalralio.support.PhotoChoice;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditPictureActivityTest {

	@Test
	public void eachCropReachesTheOrderInOriginalPixelsWithItsPreviewAfterTheLowResolutionWarning() throws Exception {
		PhotoChoice.product(MainScreen.open(), "20", 0, 1);
		// The editor is built directly from the intent PhotoChoice.graph makes for the two photo
		// ids, after the product was chosen on the main screen.
		EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class,
				PhotoChoice.graph("3000000000000001", "3000000000000002")).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		Button next = (Button) editor.findViewById(R.id.edit_picture_next);
		// Next stays disabled until the first photo has loaded, so the drag below waits for it.
		Host.runUntil("the first photo", next::isEnabled);
		// 1024x800 under the 4:3 window of "30x40" shows 1024x768; an upward pan reaches the bottom.
		drag(editor.findViewById(R.id.edit_picture_image), 0, -200);
		// One pass per photo: each Next click on a 768-pixel crop raises the warning, which is
		// accepted before the next photo loads.
		for (int i = 0; i < 2; i++) {
			Host.runUntil("photo " + (i + 1), next::isEnabled);
			next.performClick();
			// 768 px is below the variant's minimum of 800.
			AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.low_res_message), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
			warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The main looper is idled so that the accepted photo is handled and the next one
			// starts before the loop waits on Next again.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After the second photo is accepted, the basket screen opens.
		Host.next(BasketActivity.class);

		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		Map<String, String> crops = new HashMap<>();
		for (JSONObject row : orderRows(orderId, 2)) {
			crops.put(row.getString("Photo_Gallery_ID"), row.getString("Photo_Crop"));
			// Each row's Photo_EXIF holds a JSON object string.
			assertTrue(row.getString("Photo_EXIF").startsWith("{"));
		}
		// Both crops are 1024x768 inside a 1024x800 original: the panned photo sits at the bottom,
		// y = 800 - 768 = 32, while the untouched one stays centred at y = (800 - 768) / 2 = 16.
		assertEquals("0,32,1024,768", crops.get("3000000000000001"));
		assertEquals("0,16,1024,768", crops.get("3000000000000002"));
		SelectedPhotos basket = ISharedPreferences.getInstance(app).getAllPhotosSelected();
		assertEquals(2, basket.getCropList().size());
		for (CropItem crop : basket.getCropList()) {
			// Previews are looked up under Cropped/<orderId>/<photoId>_cropped.jpeg in the
			// external cache.
			File preview = new File(app.getExternalCacheDir(), "Cropped/" + orderId + "/" + crop.getPhotoId() + "_cropped.jpeg");
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(preview.getPath(), size);
			// Only the bounds are decoded, and the width-to-height ratio must be 4/3 within 0.01,
			// e.g. 1024 / 768 = 1.333.
			assertEquals(4 / 3f, size.outWidth / (float) size.outHeight, 0.01f);
		}
	}

	@Test
	public void aTemplateProductComposesThePhotoIntoTheTemplateForTheOrderFiles() throws Exception {
		PhotoChoice.product(MainScreen.open(), "30", 0, 1);
		EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, PhotoChoice.graph("3000000000000003")).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		Button next = (Button) editor.findViewById(R.id.edit_picture_next);
		Host.runUntil("the photo", next::isEnabled);
		// Here one Next click goes straight to the basket with no warning to accept.
		next.performClick();
		Host.next(BasketActivity.class);

		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		JSONObject row = orderRows(orderId, 1)[0];
		SelectedPhotos basket = ISharedPreferences.getInstance(app).getAllPhotosSelected();
		// A template product leaves the crop list empty and records the composed file in the
		// template map, keyed by the photo id.
		assertTrue(basket.getCropList().isEmpty());
		File composed = new File(basket.getTemplateMap().get(3000000000000003L));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(composed.getPath(), size);
		// The composed image must be 600 pixels wide and 400 high.
		assertEquals(600, size.outWidth);
		assertEquals(400, size.outHeight);
		byte[] bytes = Files.readAllBytes(composed.toPath());
		File order = new File(app.getCacheDir(), "img/" + orderId);
		// The composed bytes are copied unchanged into the order folder as
		// "template_no_print_1_…"; the "1_…" file beside it is checked only for existence.
		assertArrayEquals(bytes, Files.readAllBytes(new File(order, "template_no_print_1_BaskiliKupa_BeyazKupa.jpg").toPath()));
		assertTrue(new File(order, "1_BaskiliKupa_BeyazKupa.jpg").isFile());
		String md5 = row.getString("Photo_MD5");
		// A third identical copy lives in the template cache under the Photo_MD5 that the server
		// row reports.
		assertArrayEquals(bytes, Files.readAllBytes(new File(app.getCacheDir(), "template/" + orderId + "/" + md5 + "_BaskiliKupa_BeyazKupa.jpg").toPath()));
	}

	/**
	 * Sends down, move and up events 0, 50 and 100 ms after the current uptime, starting at (100,
	 * 100) and ending at (100 + dx, 100 + dy), so a negative dy is an upward pan.
	 */
	private static void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	/** Waits for the order's photo rows on the server. */
	private static JSONObject[] orderRows(String orderId, int count) throws Exception {
		// The lambda fills this array on each poll; after runUntil returns it holds the rows from
		// the check that succeeded.
		JSONObject[] rows = new JSONObject[count];
		Host.runUntil("the order's photo rows", () -> {
			try {
				// optJSONArray yields null while the order has no photos yet, so the wait goes on
				// instead of throwing. Only the first count rows are kept, and any extra rows are
				// ignored.
				JSONArray all = new JSONObject(StubServer.state()).getJSONObject("photos").optJSONArray(orderId);
				if (all == null || all.length() < count) {
					return false;
				}
				for (int i = 0; i < count; i++) {
					rows[i] = all.getJSONObject(i);
				}
				return true;
			} catch (Exception e) {
				// Malformed server state ends the wait with an IllegalStateException instead of
				// polling forever.
				throw new IllegalStateException(e);
			}
		});
		return rows;
	}
}
