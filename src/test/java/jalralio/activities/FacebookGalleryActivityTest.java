/*
 * Exercises FacebookGalleryActivity in native graphics mode against the Graph data in graph.json,
 * read through ServerData. open() reaches the gallery from the product screen as a signed-out user
 * and completes sign-in: signIn builds the FacebookActivity the gallery started, waits for it to
 * finish and hands its result back. photos(), ids() and image() derive expected values from the
 * same graph.json, so the assertions follow that data. shown() waits until the grid has a given
 * number of cells and returns their item ids. The tests cover printing two picked photos, a
 * cancelled sign-in, the load-more cell, the album filter, the choice flow, and an expired sign-in
 * renewed from the album list.
 */
package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.support.PhotoChoice;
import jalralio.support.ServerData;
import jalralio.tools.utilities.ISharedPreferences;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookGalleryActivityTest {

	@Test
	public void signedOutTheUserSignsInAndTheTwoPickedPhotosImageUrlsArePrinted() throws Exception {
		FacebookGalleryActivity gallery = open();
		GridView grid = (GridView) gallery.findViewById(android.R.id.list);
		List<JSONObject> photos = photos(null);
		// With the data's page size of 10, the first page is 10 photos plus a load-more cell,
		// giving 11; only the first ten ids are compared because the eleventh belongs to the
		// load-more cell.
		assertEquals(ids(photos.subList(0, 10)), shown(grid, 11).subList(0, 10));

		grid.getChildAt(0).findViewById(R.id.selectedFrame).performClick();
		grid.getChildAt(3).findViewById(R.id.selectedFrame).performClick();
		PhotoChoice.print(gallery);

		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences prefs = ISharedPreferences.getInstance(app);
		SelectedPhotos selected = prefs.getPhotosSelected();
		// The expected URLs come from the "image" fields of the photos at positions 0 and 3, the
		// two cells tapped above.
		String[] urls = {image(photos.get(0)), image(photos.get(3))};
		assertArrayEquals(urls, selected.getUris());
		assertArrayEquals(new long[]{photos.get(0).getLong("id"), photos.get(3).getLong("id")}, selected.getIds());
		assertArrayEquals(new int[]{SelectedPhotos.EXTERNAL_URI, SelectedPhotos.EXTERNAL_URI}, selected.getTypes());
		// The general photo list and the one keyed by the order id must both hold the second
		// pick's URL at index 1.
		for (PhotosList list : new PhotosList[]{prefs.getPhotosList(), prefs.getPhotosList(prefs.getOrderID())}) {
			assertEquals(urls[1], list.getPhotoList().get(1).getPhotoUri());
		}
		assertEquals(BasketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCancelledSignInClosesTheScreen() throws Exception {
		PhotoChoice.source("12", 0, 2);
		FacebookGalleryActivity gallery = Host.next(FacebookGalleryActivity.class);
		// The sign-in was started for a result; cancelling it must finish the gallery and leave no
		// current token.
		Intent signIn = shadowOf(gallery).getNextStartedActivityForResult().intent;
		shadowOf(gallery).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertTrue(gallery.isFinishing());
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void theLoadMoreCellFetchesTheNextPage() throws Exception {
		FacebookGalleryActivity gallery = open();
		GridView grid = (GridView) gallery.findViewById(android.R.id.list);
		shown(grid, 11);
		// Cell 10 is the load-more cell. After the tap, the 16 cells must equal every photo of
		// every album in order, so no load-more cell remains.
		grid.getChildAt(10).findViewById(R.id.selectedFrame).performClick();
		assertEquals(ids(photos(null)), shown(grid, 16));
	}

	@Test
	public void theAlbumFilterListsOnlyThatAlbumsPhotos() throws Exception {
		FacebookGalleryActivity gallery = open();
		GridView grid = (GridView) gallery.findViewById(android.R.id.list);
		shown(grid, 11);
		shadowOf(gallery).clickMenuItem(R.id.action_menu_album);
		shadowOf(Looper.getMainLooper()).idle();
		// The album list is a dialog fragment found by its tag "faf".
		DialogFragment albums = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("faf");
		final RecyclerView rows = (RecyclerView) albums.getDialog().findViewById(R.id.fragment_facebook_album_lst);
		Host.runUntil("the albums", () -> rows.findViewHolderForAdapterPosition(2) != null);
		// Tapping the row at adapter position 2 must leave exactly the photos of album index 1 in
		// graph.json: four cells and no load-more cell.
		rows.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(ids(photos(1)), shown(grid, 4));
	}

	@Test
	public void inTheChoiceFlowEachPickedPhotoIsOnePrintAndTheSelectionOutlastsTheNextPage() throws Exception {
		// A signed-in gallery is opened and closed first, so a current token exists and the
		// choice-flow galleries built below need no sign-in.
		open().finish();
		Intent choice = new Intent(RuntimeEnvironment.getApplication(), FacebookGalleryActivity.class).putExtra("::fromchoice::", true);
		FacebookGalleryActivity gallery = Robolectric.buildActivity(FacebookGalleryActivity.class, choice).setup().get();
		GridView grid = (GridView) gallery.findViewById(android.R.id.list);
		shown(grid, 11);
		grid.getChildAt(0).findViewById(R.id.selectedFrame).performClick();
		PhotoChoice.print(gallery);
		ISharedPreferences prefs = ISharedPreferences.getInstance(gallery);
		// In the choice flow each picked photo counts as one print, so one pick gives a total of
		// 1.
		assertEquals(1, prefs.getTotalCount());

		// A second gallery is built from the same intent; it picks cell 3 and then pages with cell
		// 10 before printing.
		gallery = Robolectric.buildActivity(FacebookGalleryActivity.class, choice).setup().get();
		grid = (GridView) gallery.findViewById(android.R.id.list);
		shown(grid, 11);
		grid.getChildAt(3).findViewById(R.id.selectedFrame).performClick();
		grid.getChildAt(10).findViewById(R.id.selectedFrame).performClick();
		shown(grid, 16);
		PhotoChoice.print(gallery);
		// The pick from the first gallery (…01) is kept beside the new one (…04) even though the
		// grid loaded a further page in between, and the total becomes 2.
		assertArrayEquals(new long[]{3000000000000001L, 3000000000000004L}, prefs.getPhotosSelected().getIds());
		assertEquals(2, prefs.getTotalCount());
	}

	@Test
	public void anExpiredSignInIsRenewedFromTheAlbumListWhoseLoadMoreRowGoesWhenTapped() throws Exception {
		// The overlay changes graph.json's page_size from 10 to 1, so the album list pages one
		// album at a time.
		FacebookGalleryActivity gallery = open(ServerData.overlay("graph.json", ServerData.read("graph.json").replace("\"page_size\": 10", "\"page_size\": 1")));
		AccessToken token = AccessToken.getCurrentAccessToken();
		// The token keeps its value, user and permissions but expires at epoch 0, so opening the
		// album list has to sign in again.
		AccessToken.setCurrentAccessToken(new AccessToken(token.getToken(), token.getUserId(), token.getPermissions(), new Date(0)));
		shadowOf(gallery).clickMenuItem(R.id.action_menu_album);
		shadowOf(Looper.getMainLooper()).idle();
		signIn(gallery);
		DialogFragment albums = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("faf");
		final RecyclerView rows = (RecyclerView) albums.getDialog().findViewById(R.id.fragment_facebook_album_lst);
		// With one album per page, position 2 first holds the load-more row. Tapping it clears
		// that position until the next album fills it, leaving three rows with the second album's
		// title.
		Host.runUntil("the first album", () -> rows.findViewHolderForAdapterPosition(2) != null);
		rows.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertNull(rows.findViewHolderForAdapterPosition(2));
		Host.runUntil("the second album", () -> rows.findViewHolderForAdapterPosition(2) != null);
		TextView title = (TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fragment_facebook_album_item_tv_title);
		assertEquals("Doğum Günü", title.getText().toString());
		assertEquals(3, rows.getAdapter().getItemCount());
	}

	/** The Facebook gallery opened from the product screen by a signed-out user who then signs in. */
	private static FacebookGalleryActivity open(String... serverArgs) throws Exception {
		// serverArgs are passed on to PhotoChoice.source, which lets a test replace server data
		// such as graph.json.
		PhotoChoice.source("12", 0, 2, serverArgs);
		FacebookGalleryActivity gallery = Host.next(FacebookGalleryActivity.class);
		signIn(gallery);
		// The signed-in user must be the first user listed in graph.json.
		assertEquals(new JSONObject(ServerData.read("graph.json")).getJSONArray("users").getJSONObject(0).getString("id"),
				AccessToken.getCurrentAccessToken().getUserId());
		return gallery;
	}

	/** The user signs in on the sign-in screen the gallery (or its album list) started. */
	private static void signIn(FacebookGalleryActivity gallery) {
		// This takes the gallery's next started-for-result intent, so it must follow the action
		// that launched the sign-in. The sign-in activity's own result code and data are passed
		// back to the gallery unchanged.
		Intent signIn = shadowOf(gallery).getNextStartedActivityForResult().intent;
		final FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn).setup().get();
		Host.runUntil("the sign-in", () -> facebook.isFinishing());
		shadowOf(gallery).receiveResult(signIn, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
	}

	/** The photos of the server's Graph data, of one album or (null) of all. */
	private static List<JSONObject> photos(Integer album) throws Exception {
		// Photos are collected album by album in file order. For a given album index the loop
		// condition skips every other album's photos, e.g. photos(1) returns only album 1's.
		JSONArray albums = new JSONObject(ServerData.read("graph.json")).getJSONArray("albums");
		List<JSONObject> photos = new ArrayList<>();
		for (int i = 0; i < albums.length(); i++) {
			JSONArray list = albums.getJSONObject(i).getJSONArray("photos");
			for (int k = 0; (album == null || album == i) && k < list.length(); k++) {
				photos.add(list.getJSONObject(k));
			}
		}
		return photos;
	}

	private static String image(JSONObject photo) throws Exception {
		// Image URLs are the Graph images path joined with the photo's "image" field.
		return "https://graph.facebook.com/images/graph/" + photo.getString("image");
	}

	private static List<Long> ids(List<JSONObject> photos) throws Exception {
		List<Long> ids = new ArrayList<>();
		for (JSONObject photo : photos) {
			ids.add(photo.getLong("id"));
		}
		return ids;
	}

	/** The ids in the grid once it holds count cells (a load-more cell is -1). */
	private static List<Long> shown(final GridView grid, final int count) {
		// Item ids are read by adapter position, so they include cells not yet laid out; waiting
		// for at least one child makes sure the grid has been laid out.
		Host.runUntil(count + " cells", () -> grid.getCount() == count && grid.getChildCount() > 0);
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ids.add(grid.getItemIdAtPosition(i));
		}
		return ids;
	}
}
