/*
 * Checks the full-screen ImageViewer opened from the gallery grid. Photos come from files
 * MediaStoreStandIn writes into a temporary folder, the gallery is reached through
 * PhotoChoice.source, and a cell's fullscreen button records the intent the viewer is then built
 * from. The first test unchecks a photo in the viewer and hands the viewer's result back to the
 * gallery with receiveResult. The second blocks photo loading so a page is checked before its
 * bitmap exists. The cell and page helpers find the views the assertions read.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import jalralio.R;
import jalralio.support.PhotoChoice;
import jalralio.views.CheckableImageView;
import jalralio.views.FrameItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import host.Host;
import host.MediaStoreStandIn;

/**
 * Native graphics mode makes the test photos decode into real bitmaps, which the waits on non-null
 * drawables rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

	/**
	 * A fresh folder per test holds the device's photo files, so no test sees another's photos.
	 */
	@Rule
	public TemporaryFolder device = new TemporaryFolder();

	@Test
	public void aPhotoUncheckedInTheViewerIsUncheckedInTheGridOnReturn() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 3, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		final RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		// Waits for all three cells and for the last one's thumbnail drawable, so the grid is
		// fully bound before any cell is clicked.
		Host.runUntil("the thumbnails", () -> grid.getChildCount() == 3
				&& ((ImageView) grid.getChildAt(2).findViewById(android.R.id.icon)).getDrawable() != null);
		// The first two photos are checked in the grid, so the viewer opens on photo 0 already
		// ticked.
		cell(grid, 0).performClick();
		cell(grid, 1).performClick();

		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fullscreen).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// The started-for-result intent is only recorded, so the viewer is built from it here.
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, open).setup().get();
		final ViewPager pages = (ViewPager) viewer.findViewById(R.id.imageviewer_viewpager);
		Host.runUntil("the photo", () -> page(pages) != null
				&& ((ImageView) page(pages).findViewById(R.id.imageviewer_itemimage)).getDrawable() != null);
		CheckableImageView check = (CheckableImageView) page(pages).findViewById(R.id.imageviewer_itemcheck);
		assertTrue(check.isChecked());
		// Unchecking in the viewer and then pressing back is what sets the viewer's result.
		check.performClick();
		viewer.onBackPressed();

		// The viewer's result code and intent go back to the gallery under the original request,
		// as onActivityResult would receive them.
		shadowOf(gallery).receiveResult(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		Host.runUntil("the grid", () -> grid.findViewHolderForAdapterPosition(1) != null);
		assertFalse(cell(grid, 0).isChecked());
		assertTrue(cell(grid, 1).isChecked());
		// Only the second photo's id, 2, remains in the gallery's checked set.
		assertArrayEquals(new long[]{2}, gallery.getCheckedItemIds());
	}

	@Test
	public void aPageCheckedBeforeItsPhotoHasLoadedAsksAboutItsResolution() throws Exception {
		MediaStoreStandIn.photos(device.getRoot(), "Camera", 1, 1200, 900);
		MediaStoreStandIn.serve(device.getRoot());
		PhotoChoice.source("12", 0, 0);
		GalleryActivity gallery = Host.next(GalleryActivity.class);
		final RecyclerView grid = (RecyclerView) gallery.findViewById(android.R.id.list);
		Host.runUntil("the photo", () -> grid.findViewHolderForAdapterPosition(0) != null);
		grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fullscreen).performClick();
		// A no-op executor means queued AsyncTasks never run, so the page's photo never loads for
		// the rest of this test.
		ShadowPausedAsyncTask.overrideExecutor(load -> { });
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, shadowOf(gallery).getNextStartedActivityForResult().intent).setup().get();
		final ViewPager pages = (ViewPager) viewer.findViewById(R.id.imageviewer_viewpager);
		Host.runUntil("the page", () -> page(pages) != null);
		page(pages).findViewById(R.id.imageviewer_itemcheck).performClick();
		// Checking a page whose photo has not loaded brings up the low-resolution message.
		assertEquals(viewer.getString(R.string.low_res_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Returns the FrameItem of the cell bound at an adapter position; it throws if no holder is
	 * bound there.
	 */
	private static FrameItem cell(RecyclerView grid, int position) {
		return (FrameItem) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.selectedFrame);
	}

	/** The page shown (the one at the left edge). */
	private static View page(ViewPager pages) {
		// The page on screen is the child whose left edge equals the pager's horizontal scroll;
		// null means no page is laid out at that offset yet.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				return pages.getChildAt(i);
			}
		}
		return null;
	}
}
