/*
 * Checks that the drawer's help entry in MenuActivity lists the rows of the server's help menu,
 * opens a tapped row's page in a WebView fragment, and that back returns to the list without
 * finishing the activity.
 */
package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import jalralio.R;
import jalralio.support.MainScreen;
import jalralio.support.ServerData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void helpListsTheServersRowsOnceAfterASecondStartShowsATappedPageAndBackReturnsToTheList() throws Exception {
		// The main screen is opened once before the one the drawer is used on, so the row count
		// also shows the rows are not added twice.
		MainScreen.open();
		MainScreen.drawer(MainScreen.open(), 4);
		MenuActivity menu = Host.next(MenuActivity.class);
		ListView list = (ListView) menu.findViewById(R.id.menu_list);
		// Expected rows come straight from the server data file, under getInitials, menu, yardim.
		JSONArray rows = new JSONObject(ServerData.read("initials.json")).getJSONObject("getInitials").getJSONObject("menu").getJSONArray("yardim");
		assertEquals(rows.length(), list.getAdapter().getCount());
		assertEquals(rows.getJSONObject(1).getString("title"), String.valueOf(list.getAdapter().getItem(1)));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Host.runUntil("the page", () -> menu.getSupportFragmentManager().findFragmentById(R.id.menu_linearLayout) != null);
		WebView page = (WebView) menu.getSupportFragmentManager().findFragmentById(R.id.menu_linearLayout).getView();
		// The row's url has its {base} placeholder replaced by the server address before loading.
		assertEquals(rows.getJSONObject(1).getString("url").replace("{base}", "https://secure.printshop.example"),
				shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, list.getVisibility());

		menu.onBackPressed();
		// Back hides the page container and shows the list again instead of closing the activity.
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_linearLayout).getVisibility());
		assertFalse(menu.isFinishing());
	}
}
