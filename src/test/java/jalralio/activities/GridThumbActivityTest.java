/*
 * Drives the photo-ordering flow into the grid of thumbnails and checks what a drag-and-drop
 * reorder leaves behind. The first test edits four photos in EditPictureActivity to reach
 * GridThumbActivity, drags cell 0 onto cell 3 with synthetic touch events and presses forward. It
 * then reads the saved order back from ISharedPreferences and checks the forward button again
 * after a pause and resume. The second test only needs a pause before any layout to run without
 * throwing.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.support.MainScreen;
import jalralio.support.PhotoChoice;
import jalralio.tools.utilities.ISharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GridThumbActivityTest {

	@Test
	public void draggingTheFirstCellOntoTheLastSavesThatOrderAndOpensTheBasket() throws Exception {
		PhotoChoice.product(MainScreen.open(), "31", 0, 1);
		EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class,
				PhotoChoice.graph("3000000000000001", "3000000000000002", "3000000000000003", "3000000000000004")).setup().get();
		Button next = (Button) editor.findViewById(R.id.edit_picture_next);
		// Each of the four photos enables the next button once it is ready, so the loop waits for
		// that before every click.
		for (int i = 0; i < 4; i++) {
			Host.runUntil("photo " + (i + 1), next::isEnabled);
			next.performClick();
		}
		GridThumbActivity grid = Host.next(GridThumbActivity.class);
		RecyclerView cells = (RecyclerView) grid.findViewById(R.id.grid_thumb_recycler_view);
		Host.runUntil("four cells", () -> cells.getChildCount() == 4);

		View first = cells.getLayoutManager().findViewByPosition(0);
		View last = cells.getLayoutManager().findViewByPosition(3);
		// Touches land on each cell's centre in RecyclerView coordinates, so the drag starts on
		// cell 0 and ends on cell 3.
		float x = first.getLeft() + first.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		cells.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The down event is held for more than 800 ms of looper time, so the press counts as a
		// long press before any move arrives.
		Host.runUntil("the long press", () -> SystemClock.uptimeMillis() > down + 800);
		float toX = last.getLeft() + last.getWidth() / 2f;
		float toY = last.getTop() + last.getHeight() / 2f;
		// Ten moves walk in a straight line from the first centre to the last; step i sits at
		// fraction i/10, so step 5 is halfway and step 10 is exactly on the target.
		for (int i = 1; i <= 10; i++) {
			cells.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
		}
		cells.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		View forward = grid.findViewById(R.id.grid_thumb_forward);
		forward.performClick();

		// Moving the first of four ids to the end gives 2, 3, 4, 1; the selection, the current
		// list and the order's list must all carry that order.
		long[] order = {3000000000000002L, 3000000000000003L, 3000000000000004L, 3000000000000001L};
		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		assertArrayEquals(order, pref.getPhotosSelected().getIds());
		for (PhotosList list : new PhotosList[]{pref.getPhotosList(), pref.getPhotosList(pref.getOrderID())}) {
			for (int i = 0; i < order.length; i++) {
				assertEquals(order[i], list.getPhotoList().get(i).getId());
			}
		}
		assertEquals(BasketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// After a pause and resume the forward button must still answer a real down-and-up touch,
		// not just performClick; the tap at (1,1) falls inside the button.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(grid);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(grid);
		long tap = SystemClock.uptimeMillis();
		forward.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 1, 1, 0));
		forward.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling the main looper lets the posted click run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BasketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGridScreenPausedBeforeItsFirstLayoutPauses() throws Exception {
		PhotoChoice.product(MainScreen.open(), "31", 0, 1);
		// Passes as long as pausing before the grid has been laid out throws nothing; there is no
		// assertion.
		Robolectric.buildActivity(GridThumbActivity.class).create().start().resume().pause();
	}
}
