/*
 * Checks that the quality-type screen, started with no extras, lists the category's product types
 * from stored state, expands one type into its variants and stores the chosen variant before
 * opening the gallery. The test reads group and child rows straight from the list's adapter, then
 * clicks flat list positions and asserts on the next started activity and on shared preferences.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.support.MainScreen;
import jalralio.tools.utilities.ISharedPreferences;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class QualityTypeActivityTest {

	@Test
	public void startedByIntentItListsTheCategorysTypesExpandsOneToItsVariantsAndAChoiceOpensTheGallery() throws Exception {
		// Tapping tile "30" on the main screen comes first, because the intent below carries no
		// extras, so the list must come from state the tap left behind.
		MainScreen.tapTile(MainScreen.open(), "30");
		Application app = RuntimeEnvironment.getApplication();
		QualityTypeActivity screen = Robolectric.buildActivity(QualityTypeActivity.class, new Intent(app, QualityTypeActivity.class)).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.qualitytype_choicelist);
		// Waits for both an adapter and laid-out rows, since the types arrive asynchronously.
		Host.runUntil("the product types", () -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		final ExpandableListAdapter types = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < types.getGroupCount(); i++) {
			// Each group view is built from the adapter with no view to reuse, so every group is
			// read even if it is not laid out on screen.
			View row = types.getGroupView(i, false, null, list);
			String icon = ((NetworkImageView) row.findViewById(R.id.qualitytype_item_imageview)).getImageURL();
			// The icon URL is cut from "/images/" on, so the assertion does not depend on the
			// host; a URL without that part makes substring(-1) throw.
			groups.add(((TextView) row.findViewById(R.id.qualitytype_item_quliaty_textView)).getText() + " " + icon.substring(icon.indexOf("/images/")));
		}
		assertEquals(Arrays.asList("Baskılı Kupa /images/icons/mdpi/p30.png", "Kolaj Çerçeve /images/icons/mdpi/p31.png",
				"Hediye Kutusu /images/icons/mdpi/p50.png"), groups);

		// Flat position 0 is the first group, and clicking it expands that group.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// Once group 0 is expanded, flat positions 1 and 2 are its two variants, so more than two
		// visible rows means they are laid out.
		Host.runUntil("the variants", () -> types.getChildrenCount(0) == 2 && list.getChildCount() > 2);
		List<String> variants = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			View row = types.getChildView(0, i, false, null, list);
			variants.add(((TextView) row.findViewById(R.id.sizeandquality_item_size_textView)).getText() + " "
					+ ((TextView) row.findViewById(R.id.sizeandquality_item_price_textView)).getText());
		}
		assertEquals(Arrays.asList("Beyaz Kupa 24.90 TL", "Sihirli Kupa 29.90 TL"), variants);

		// Flat position 2 is the second variant of group 0 ("Sihirli Kupa"), which is why the
		// stored quality position is 1, counted from zero.
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		assertEquals(GalleryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The choice is handed on through shared preferences: product id, tag text, minimum
		// resolution and variant index.
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		assertEquals("30", pref.getProductInfo().getPt_ID());
		assertEquals("adet Baskılı Kupa", pref.getTagName());
		assertEquals("600", pref.getMinResolution());
		assertEquals(1, pref.getQualityPosition());
	}
}
