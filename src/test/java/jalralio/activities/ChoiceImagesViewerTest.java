package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.Basket;
import jalralio.support.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChoiceImagesViewerTest {

	@Test
	public void aRowsThumbnailOpensItsPhotosAndSubmittingWithOneUncheckedLeavesTwoInTheRowUnderItsOwnMinimum() throws Exception {
		PrintTypeActivity main = MainScreen.open();
		BasketActivity prints = Basket.add(main, "12", 0, 1, "3000000000000001", "3000000000000002", "3000000000000003").get();
		Basket.priced(prints);
		prints.findViewById(R.id.button_addNew).performClick();
		ActivityController<BasketActivity> basket = Basket.add(main, "14", 0, 1, "3000000000000004", "3000000000000005", "3000000000000006", "3000000000000007");
		final ListView rows = Basket.priced(basket.get());
		rows.getChildAt(0).findViewById(R.id.multiImageViewThumbnail).performClick();
		basket.pause().stop();
		ChoiceImagesViewer viewer = Host.next(ChoiceImagesViewer.class);
		final GridView grid = (GridView) viewer.findViewById(android.R.id.list);
		Host.runUntil("the row's photos", () -> grid.getChildCount() == 3);
		assertEquals(3, grid.getCheckedItemCount());

		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		viewer.findViewById(R.id.submitButton).performClick();
		assertTrue(viewer.isFinishing());
		basket.restart().resume();
		final TextView total = (TextView) basket.get().findViewById(R.id.printproperties_totalprice);
		Host.runUntil("the new total", () -> total.getText().toString().equals("17,78 TL"));
		assertEquals("2 Fotoğraf Baskı (10x15)", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewType)).getText().toString());
		assertEquals(Arrays.asList("34 x1 #1 3000000000000001", "34 x1 #1 3000000000000003", "38 x1 #2 3000000000000004",
				"38 x1 #2 3000000000000005", "38 x1 #2 3000000000000006", "38 x1 #2 3000000000000007"), Basket.serverRows());
	}
}
