/*
 * Runs GalleryActivity over photos that MediaStoreStandIn writes into a TemporaryFolder and then
 * serves. The grid lists ids newest first, e.g. 12 down to 1 for twelve photos. The tests check
 * the album filter, the selection saved in ISharedPreferences and the basket launch, the count
 * rules of set product "14", low-resolution prompts, 100-photo pages with a load-more cell, and
 * the choice flow. cell() returns the FrameItem at a bound adapter position. ids() builds a
 * descending id list to compare with what shown() returns once the visible thumbnails have loaded.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.support.MainScreen;
import jalralio.support.PhotoChoice;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.views.FrameItem;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

	/**
	 * Each test gets a new, empty folder for its photos.
	 */
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@Test
	public void theGridListsTheDevicePhotosFiltersByAlbumAndPrintsTheThreePickedOnes() throws Exception {
		// Eight landscape Camera photos plus four portrait Screenshots photos make twelve, listed
		// as ids 12 down to 1.
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 8, 1200, 900);
		MediaStoreStandIn.photos(device.getRoot(), "Screenshots", 4, 900, 1600);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		assertEquals(ids(12, 1), shown(grid));
		// Cell 5 is id 7 and is picked before the album switch; the final ids show that this pick
		// is not kept.
		cell(grid, 5).performClick();

		shadowOf(gallery).clickMenuItem(R.id.action_menu_album);
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment albums = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("gaf");
		final RecyclerView rows = (RecyclerView) albums.getDialog().findViewById(R.id.fragment_gallery_album_lst);
		Host.runUntil("the albums", () -> rows.findViewHolderForAdapterPosition(2) != null);
		// The row at position 2 filters the grid to ids 12 to 9, as many photos as the Screenshots
		// call added.
		rows.findViewHolderForAdapterPosition(2).itemView.performClick();
		// The grid view is looked up again after the album switch rather than reused.
		grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		assertEquals(ids(12, 9), shown(grid));

		// Positions 0, 2 and 3 of the filtered grid are ids 12, 10 and 9, and they are saved in
		// that tap order.
		for (int position : new int[]{0, 2, 3}) {
			cell(grid, position).performClick();
		}
		PhotoChoice.print(gallery);

		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences prefs = ISharedPreferences.getInstance(app);
		SelectedPhotos selected = prefs.getPhotosSelected();
		assertArrayEquals(new long[]{12, 10, 9}, selected.getIds());
		// Each URI is the external media images path followed by the photo id.
		assertArrayEquals(new String[]{"content://media/external/images/media/12", "content://media/external/images/media/10",
				"content://media/external/images/media/9"}, selected.getUris());
		for (PhotosList list : new PhotosList[]{prefs.getPhotosList(), prefs.getPhotosList(prefs.getOrderID())}) {
			assertEquals(3, list.getPhotoList().size());
			assertEquals("content://media/external/images/media/10", list.getPhotoList().get(1).getPhotoUri());
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BasketActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aSetOffersNoCameraWarnsOfItsCountAndOfTooFewPhotosAndALowResolutionPhotoAsksFirst() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 4, 1200, 900);
		// The fifth, 800x500 photo is the newest, so it sits at position 0 and is the
		// low-resolution one.
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 1, 800, 500);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("14", 0, 0);
		// For product "14" the source dialog offers two entries, the second being Facebook, so no
		// camera entry is listed.
		ListAdapter sources = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals(2, sources.getCount());
		assertEquals(R.string.facebook, sources.getItem(1));
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		// Entering the gallery warns that exactly 4 photos must be chosen for this set.
		assertEquals("Bu set için tam 4 fotoğraf seçmelisiniz.", warning.getText().toString());
		RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		shown(grid);

		FrameItem lowRes = cell(grid, 0);
		lowRes.performClick();
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.low_res_message), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// Declining the low-resolution prompt leaves the cell unchecked; the second tap is
		// accepted and checks it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lowRes.isChecked());
		lowRes.performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lowRes.isChecked());

		cell(grid, 1).performClick();
		cell(grid, 2).performClick();
		// Three picks are one short of 4, so printing shows the minimum-count warning, saves no
		// selection and starts no activity.
		PhotoChoice.print(gallery);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(gallery.getString(R.string.min_image_count_warning, "4"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(ISharedPreferences.getInstance(app).getPhotosSelected());
		assertNull(shadowOf(app).getNextStartedActivity());

		cell(grid, 3).performClick();
		cell(grid, 4).performClick();
		// With four photos picked, a fifth tap shows the maximum-count warning and leaves that
		// cell unchecked.
		assertEquals(gallery.getString(R.string.max_image_count_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(cell(grid, 4).isChecked());
	}

	@Test
	public void aHundredPhotosAPageTheLoadMoreCellBringsTheOlderOnes() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 102, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		final RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		// The first page holds 100 photos, ids 102 down to 3, followed by the load-more cell with
		// id -1 at position 100.
		List<Long> firstPage = ids(102, 3);
		firstPage.add(-1L);
		assertEquals(firstPage, shown(grid));
		// Position 100 is scrolled into view so that its view holder exists before it is tapped.
		grid.scrollToPosition(100);
		Host.runUntil("the load-more cell", () -> grid.findViewHolderForAdapterPosition(100) != null);
		cell(grid, 100).performClick();
		// The remaining two photos replace the load-more cell: 100 + 2 = 102 items, ids 102 down
		// to 1.
		Host.runUntil("the next page", () -> grid.getAdapter().getItemCount() == 102);
		assertEquals(ids(102, 1), shown(grid));
	}

	@Test
	public void inTheChoiceFlowEachPickedPhotoIsOnePrintAndTheSelectionOutlastsTheNextPage() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 102, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.product(MainScreen.open(), "12", 0, 1);
		Intent choice = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("::fromchoice::", true);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, choice).setup().get();
		RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		shown(grid);
		cell(grid, 0).performClick();
		PhotoChoice.print(gallery);
		ISharedPreferences prefs = ISharedPreferences.getInstance(gallery);
		// One picked photo counts as one print in the choice flow.
		assertEquals(1, prefs.getTotalCount());

		// A second gallery is built from the same intent; it picks id 101 at position 1 and then
		// loads the next page before printing.
		gallery = Robolectric.buildActivity(GalleryActivity.class, choice).setup().get();
		final RecyclerView again = (RecyclerView) gallery.findViewById(android.R.id.list);
		shown(again);
		cell(again, 1).performClick();
		again.scrollToPosition(100);
		Host.runUntil("the load-more cell", () -> again.findViewHolderForAdapterPosition(100) != null);
		cell(again, 100).performClick();
		Host.runUntil("the next page", () -> again.getAdapter().getItemCount() == 102);
		PhotoChoice.print(gallery);
		// The first gallery's id 102 survives beside the new pick 101, and the total becomes 2.
		assertArrayEquals(new long[]{102, 101}, prefs.getPhotosSelected().getIds());
		assertEquals(2, prefs.getTotalCount());
	}

	@Test
	public void aPhotoTappedBeforeItsSizeIsReadAsksAboutItsResolution() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 1, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		// A no-op executor means AsyncTasks submitted from here on never run, so thumbnails and
		// photo sizes are never read.
		ShadowPausedAsyncTask.overrideExecutor(thumbnail -> { });
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		final RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		// shown() would never succeed without thumbnails, so this waits only for the first view
		// holder.
		Host.runUntil("the photo", () -> grid.findViewHolderForAdapterPosition(0) != null);
		cell(grid, 0).performClick();
		TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		// A photo whose size has not been read is treated like a low-resolution one and prompts
		// first.
		assertEquals(gallery.getString(R.string.low_res_message), ask.getText().toString());
	}

	private static FrameItem cell(RecyclerView grid, int position) {
		// The position must already be bound, which is why the paging tests scroll to position 100
		// before tapping it.
		return (FrameItem) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectedFrame);
	}

	private static List<Long> ids(long from, long to) {
		List<Long> ids = new ArrayList<>();
		// Both ends are included and ids count down, e.g. ids(12, 9) gives 12, 11, 10, 9.
		for (long id = from; id >= to; id--) {
			ids.add(id);
		}
		return ids;
	}

	/** The ids in the grid once every shown cell has its thumbnail. */
	private static List<Long> shown(final RecyclerView grid) {
		// Only attached children need a drawable, and at least one child is required so that an
		// empty grid does not pass.
		Host.runUntil("the thumbnails", () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(android.R.id.icon)).getDrawable() == null) {
					return false;
				}
			}
			return grid.getChildCount() > 0;
		});
		List<Long> ids = new ArrayList<>();
		// Ids are read for every adapter item, laid out or not, so a trailing load-more cell shows
		// up as -1.
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			ids.add(grid.getAdapter().getItemId(i));
		}
		return ids;
	}
}
