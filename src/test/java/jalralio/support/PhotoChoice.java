package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.BasketActivity;
import jalralio.activities.EditPictureActivity;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.PrintTypeActivity;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import host.Host;

/**
 * The user choosing what to print: a product's tile, its variant and copies on PrintSizeAndQuality,
 * then the photos (a source of the product screen's dialog, or Graph photos as the Facebook gallery
 * leaves them).
 */
public final class PhotoChoice {

	private PhotoChoice() {
	}

	/**
	 * Taps the product's tile, picks the variant and copies and submits (the user granted storage
	 * access): the photo-source dialog shows, or the basket is started for a product without photos.
	 */
	public static PrintSizeAndQuality product(PrintTypeActivity main, String ptId, int variant, int copies) {
		MainScreen.tapTile(main, ptId);
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		variant(screen, variant);
		for (int i = 1; i < copies; i++) {
			screen.findViewById(R.id.printsizeandquality_countasc).performClick();
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		screen.findViewById(R.id.submitButton).performClick();
		return screen;
	}

	/** Waits for the product screen's variants and taps the one at the position. */
	public static void variant(PrintSizeAndQuality screen, final int position) {
		final ListView list = (ListView) screen.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants", () -> list.getChildCount() > 0);
		list.setSelection(position);
		Host.runUntil("variant " + position, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Launches the app, chooses one copy of the product's variant and the entry of the photo-source
	 * dialog (gallery, camera when the product takes at most one photo, Facebook), the server
	 * started with the given arguments.
	 */
	public static PrintSizeAndQuality source(String ptId, int variant, int entry, String... serverArgs) throws Exception {
		PrintSizeAndQuality screen = product(MainScreen.open(serverArgs), ptId, variant, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the print action of the screen's selection mode. */
	public static void print(Activity screen) {
		final View decor = screen.getWindow().getDecorView();
		final String print = screen.getString(R.string.label_print);
		Host.runUntil("the print action", () -> withText(decor, print) != null);
		withText(decor, print).performClick();
	}

	/**
	 * Saves the server's Graph photos of the given ids as FacebookGalleryActivity's print does, and
	 * gives the intent it then starts (the editor for a product with a process type, else the basket).
	 */
	public static Intent graph(String... ids) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		JSONObject graph = new JSONObject(ServerData.read("graph.json"));
		PhotosList list = new PhotosList();
		String[] uris = new String[ids.length];
		long[] longIds = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			JSONObject photo = photo(graph.getJSONArray("albums"), ids[i]);
			String link = graph.getString("link_prefix") + ids[i];
			longIds[i] = Long.parseLong(ids[i]);
			uris[i] = "https://graph.facebook.com/images/graph/" + photo.getString("image");
			PhotosList.PhotoItem item = list.newItemRef(longIds[i], "0", null, null, photo.getString("name"), link, link);
			item.setPhotoMin(pref.getProductInfo().getPhotoMin());
			item.setPhotoMax(pref.getProductInfo().getPhotoMax());
			list.add(item);
			list.setPhotoUri(uris[i], longIds[i], uris[i]);
		}
		int[] types = new int[ids.length];
		Arrays.fill(types, SelectedPhotos.EXTERNAL_URI);
		pref.saveSelectedPhotos(new SelectedPhotos(uris, longIds, types));
		pref.savePhotosList(list);
		pref.savePhotosList(list, ApplicationHandler.getInstance().getOrder().getOrderId());
		if (pref.getProductInfo().getPtv_process_type() > 0) {
			return new Intent(app, EditPictureActivity.class).putExtra("::printqualityortype::", pref.getQualityOrType())
					.putExtra("extraProcessType", pref.getProductInfo().getPtv_process_type());
		}
		return new Intent(app, BasketActivity.class);
	}

	private static JSONObject photo(JSONArray albums, String id) throws Exception {
		for (int a = 0; a < albums.length(); a++) {
			JSONArray photos = albums.getJSONObject(a).getJSONArray("photos");
			for (int p = 0; p < photos.length(); p++) {
				if (photos.getJSONObject(p).getString("id").equals(id)) {
					return photos.getJSONObject(p);
				}
			}
		}
		throw new IllegalArgumentException(id);
	}

	private static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
