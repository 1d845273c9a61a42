/*
 * Tests the screen that shows one basket row's photos in a checkable grid. Unchecking a photo and
 * submitting shrinks that row and re-prices the basket. Closing the action mode unchecks every
 * photo, so only a photo checked afterwards is kept. Scrolling a grid of 24 photos checks that
 * reused cells turn each thumbnail by its own EXIF orientation.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.support.Basket;
import jalralio.support.MainScreen;
import jalralio.tools.utilities.ISharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChoiceImagesViewerTest {

	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@Test
	public void aRowsThumbnailOpensItsPhotosAndSubmittingWithOneUncheckedLeavesTwoInTheRowUnderItsOwnMinimum() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		BasketActivity prints = Basket.add(main, "12", 0, 1, "3000000000000001", "3000000000000002", "3000000000000003").get();
		Basket.priced(prints);
		prints.findViewById(R.id.button_addNew).performClick();
		// Product 14 adds four more photos as a second row; the thumbnail of row 0 then opens the
		// first row's three photos.
		ActivityController<BasketActivity> basket = Basket.add(main, "14", 0, 1, "3000000000000004", "3000000000000005", "3000000000000006", "3000000000000007");
		final ListView rows = Basket.priced(basket.get());
		rows.getChildAt(0).findViewById(R.id.multiImageViewThumbnail).performClick();
		// The basket is paused and stopped as if the viewer covered it, so it can be restarted
		// once the viewer finishes.
		basket.pause().stop();
		ChoiceImagesViewer viewer = Host.next(ChoiceImagesViewer.class);
		final GridView grid = (GridView) viewer.findViewById(android.R.id.list);
		Host.runUntil("the row's photos", () -> grid.getChildCount() == 3);
		assertEquals(3, grid.getCheckedItemCount());

		// Clicking position 1 unchecks the second photo, the one ending in 002, while the other
		// two stay checked.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		viewer.findViewById(R.id.submitButton).performClick();
		assertTrue(viewer.isFinishing());
		basket.restart().resume();
		final TextView total = (TextView) basket.get().findViewById(R.id.printproperties_totalprice);
		// The basket re-prices after it resumes, so the test waits for the new total.
		Host.runUntil("the new total", () -> total.getText().toString().equals("17,78 TL"));
		assertEquals("2 Fotoğraf Baskı (10x15)", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewType)).getText().toString());
		// The photo ending in 002 is gone from the server, while all four photos of the second row
		// stay.
		assertEquals(Arrays.asList("34 x1 #1 3000000000000001", "34 x1 #1 3000000000000003", "38 x1 #2 3000000000000004",
				"38 x1 #2 3000000000000005", "38 x1 #2 3000000000000006", "38 x1 #2 3000000000000007"), Basket.serverRows());
	}

	@Test
	public void closingTheSelectionBarUnchecksEveryPhotoSoOnlyThePhotoCheckedAfterIsKept() throws Exception {
		ActivityController<BasketActivity> basket = Basket.add(MainScreen.open(), "12", 0, 1, "3000000000000001", "3000000000000002", "3000000000000003");
		Basket.priced(basket.get()).getChildAt(0).findViewById(R.id.multiImageViewThumbnail).performClick();
		ChoiceImagesViewer viewer = Host.next(ChoiceImagesViewer.class);
		final GridView grid = (GridView) viewer.findViewById(android.R.id.list);
		Host.runUntil("the row's photos", () -> grid.getChildCount() == 3);
		// The support action-mode close button ends the selection and unchecks every photo.
		viewer.findViewById(android.support.v7.appcompat.R.id.action_mode_close_button).performClick();
		// Checking position 2 afterwards leaves the photo ending in 003 as the only one checked.
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		viewer.findViewById(R.id.submitButton).performClick();
		List<Long> kept = new ArrayList<>();
		for (PhotosList.PhotoItem photo : ISharedPreferences.getInstance(viewer).getAllPhotosList().getPhotoList()) {
			kept.add(photo.getId());
		}
		assertEquals(Arrays.asList(3000000000000003L), kept);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aReusedCellTurnsItsThumbnailByItsOwnPhotosOrientation() throws Exception {
		// 24 landscape photos of 120x90; the first file is then given an EXIF rotation of 90
		// degrees.
		List<File> files = MediaStoreStandIn.photos(device.getRoot(), "Camera", 24, 120, 90);
		ExifInterface turned = new ExifInterface(files.get(0).getPath());
		turned.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		turned.saveAttributes();
		MediaStoreStandIn.serve(device.getRoot());
		MainScreen.open();
		PhotosList photos = new PhotosList();
		// Items are added from id 24 down to 1, each with a content URI built from its id.
		for (long id = files.size(); id > 0; id--) {
			photos.add(photos.newItemRef(id, "0", null, null, null, null, null));
			photos.setPhotoUri("content://media/external/images/media/" + id, id);
		}
		ISharedPreferences.getInstance(RuntimeEnvironment.getApplication()).saveAllPhotosList(photos);
		final GridView grid = (GridView) Robolectric.buildActivity(ChoiceImagesViewer.class).setup().get().findViewById(android.R.id.list);
		Host.runUntil("the first thumbnail", () -> grid.getChildCount() > 0 && icon(grid, 0).getDrawable() != null);
		// Jumping to the last item makes the grid reuse cells that held earlier thumbnails.
		grid.setSelection(files.size() - 1);
		Host.runUntil("the last thumbnails", () -> grid.getFirstVisiblePosition() > 0 && icon(grid, grid.getChildCount() - 1).getDrawable() != null);
		for (int i = 0; i < grid.getChildCount(); i++) {
			Bitmap thumbnail = ((BitmapDrawable) icon(grid, i).getDrawable()).getBitmap();
			// Every visible thumbnail must still be wider than tall, so no cell shows a rotation
			// left over from another photo.
			assertTrue(thumbnail.getWidth() > thumbnail.getHeight());
		}
	}

	private static ImageView icon(GridView grid, int child) {
		return (ImageView) grid.getChildAt(child).findViewById(android.R.id.icon);
	}
}
