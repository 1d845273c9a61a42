package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.BasketActivity;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.StubServer;

/**
 * Fills the basket as the user does: a product tile on the main screen, a size and copies in
 * PrintSizeAndQuality, then Graph photos printed as FacebookGalleryActivity saves them.
 */
public final class Basket {

	private Basket() {
	}

	/** A fresh install launched to its main screen. */
	public static RecyclerView open(String... serverArgs) throws Exception {
		return MainScreen.open(serverArgs);
	}

	/**
	 * Taps the product's tile, picks the variant and copies, prints the Graph photos (none for a
	 * product without photos) and opens the basket.
	 */
	public static ActivityController<BasketActivity> add(RecyclerView tiles, String ptId, final int variant, int copies,
			String... photoIds) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainScreen.tapTile(tiles, ptId);
		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		final ListView variants = (ListView) screen.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants", () -> variants.getChildCount() > 0);
		variants.setSelection(variant);
		Host.runUntil("the variant", () -> variant <= variants.getLastVisiblePosition());
		variants.performItemClick(variants.getChildAt(variant - variants.getFirstVisiblePosition()), variant, 0);
		for (int i = 1; i < copies; i++) {
			screen.findViewById(R.id.printsizeandquality_countasc).performClick();
		}
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		screen.findViewById(R.id.submitButton).performClick();
		Intent basket = new Intent(app, BasketActivity.class);
		if (photoIds.length > 0) {
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			printGraphPhotos(photoIds);
		} else {
			basket = shadowOf(app).getNextStartedActivity();
		}
		return Robolectric.buildActivity(BasketActivity.class, basket).setup();
	}

	/** Waits for the server's prices, and gives the basket's list, one row per basket group. */
	public static ListView priced(final BasketActivity basket) {
		Host.runUntil("the prices", () -> ((TextView) basket.findViewById(R.id.printproperties_totalprice)).length() > 0);
		return (ListView) basket.findViewById(R.id.listViewBasket);
	}

	/** The server's photo rows of the current order, as "Type_Var_ID x Adet #Basket_ID Photo_Gallery_ID". */
	public static List<String> serverRows() throws Exception {
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		JSONArray rows = new JSONObject(StubServer.state()).getJSONObject("photos").optJSONArray(orderId);
		List<String> out = new ArrayList<>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			out.add(row.getString("Type_Var_ID") + " x" + row.getString("Adet") + " #" + row.getString("Basket_ID") + " " + row.getString("Photo_Gallery_ID"));
		}
		return out;
	}

	private static void printGraphPhotos(String... ids) throws Exception {
		ISharedPreferences pref = ISharedPreferences.getInstance(RuntimeEnvironment.getApplication());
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
}
