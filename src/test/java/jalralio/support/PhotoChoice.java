package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.EditPictureActivity;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;
import jalralio.adapter.PrintTypeAdapter;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/**
 * The screens before the photo editor: a product variant chosen from the main screen, then photos
 * of the server's Graph album picked as the Facebook gallery leaves them.
 */
public final class PhotoChoice {

	private PhotoChoice() {
	}

	/**
	 * Launches the app, taps the product's tile, picks the variant row on PrintSizeAndQuality and
	 * submits it (up to the photo source dialog).
	 */
	public static void product(String ptId, int row) {
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);
		int position = 1;
		while (!((PrintTypeAdapter) tiles.getAdapter()).lst.get(position - 1).getPt_ID().equals(ptId)) {
			position++;
		}
		tiles.scrollToPosition(position);
		int tile = position;
		Host.runUntil("the tile", () -> tiles.findViewHolderForAdapterPosition(tile) != null);
		tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		PrintSizeAndQuality sizes = Host.next(PrintSizeAndQuality.class);
		ListView variants = (ListView) sizes.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants", () -> variants.getCount() > row);
		variants.performItemClick(variants.getAdapter().getView(row, null, variants), row, row);
		sizes.findViewById(R.id.submitButton).performClick();
	}

	/**
	 * Saves the Graph images (e.g. "g01.jpg", ids 3000000000000001 and up) as the Facebook
	 * gallery's printRequest does, and starts the editor as it does.
	 */
	public static EditPictureActivity photos(String... images) {
		Application app = RuntimeEnvironment.getApplication();
		ISharedPreferences pref = ISharedPreferences.getInstance(app);
		String[] uris = new String[images.length];
		long[] ids = new long[images.length];
		int[] types = new int[images.length];
		PhotosList list = new PhotosList();
		for (int i = 0; i < images.length; i++) {
			uris[i] = "https://graph.facebook.com/images/graph/" + images[i];
			ids[i] = 3000000000000000L + Long.parseLong(images[i].replaceAll("\\D", ""));
			types[i] = SelectedPhotos.EXTERNAL_URI;
			PhotosList.PhotoItem item = list.newItemRef(ids[i], "0", null, null, images[i],
					"https://www.facebook.com/photo.php?fbid=" + ids[i], uris[i]);
			item.setPhotoMin(pref.getProductInfo().getPhotoMin());
			item.setPhotoMax(pref.getProductInfo().getPhotoMax());
			list.add(item);
			list.setPhotoUri(uris[i], ids[i], uris[i]);
		}
		pref.saveSelectedPhotos(new SelectedPhotos(uris, ids, types));
		pref.savePhotosList(list);
		pref.savePhotosList(list, ApplicationHandler.getInstance().getOrder().getOrderId());
		Intent intent = new Intent(app, EditPictureActivity.class);
		intent.putExtra("::printqualityortype::", pref.getQualityOrType());
		intent.putExtra("extraProcessType", pref.getProductInfo().getPtv_process_type());
		return Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
	}
}
