package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.R;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;

/**
 * The way to a photo source as the user goes: the app launched to its main screen, the product's
 * tile tapped, a variant picked and submitted on the product screen, then an entry of its
 * photo-source dialog (gallery, camera when the product takes at most one photo, Facebook).
 */
public final class PhotoSource {

	private PhotoSource() {
	}

	/** Returns the product screen once the entry is chosen (the user granted storage access). */
	public static PrintSizeAndQuality choose(String ptId, int variant, int entry) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		final int tile = tile(ptId);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > tile);
		tiles.scrollToPosition(tile);
		Host.runUntil("the product tile", () -> tiles.findViewHolderForAdapterPosition(tile) != null);
		tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();

		PrintSizeAndQuality screen = Host.next(PrintSizeAndQuality.class);
		final ListView variants = (ListView) screen.findViewById(R.id.printsizeandquality_choicelist);
		Host.runUntil("the variants", () -> variants.getAdapter().getCount() > variant);
		variants.performItemClick(variants.getAdapter().getView(variant, null, variants), variant, 0);
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.submitButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static int tile(String ptId) throws Exception {
		JSONArray products = new JSONObject(ServerData.read("catalogue.json")).getJSONArray("products");
		int tile = 0;
		for (int i = 0; i < products.length(); i++) {
			if (products.getJSONObject(i).optInt("pt_home") == 1) {
				tile++;
				if (products.getJSONObject(i).getString("pt_ID").equals(ptId)) {
					return tile;
				}
			}
		}
		throw new IllegalArgumentException("no home tile for product " + ptId);
	}

	/** Taps the print action of the screen's selection mode. */
	public static void print(Activity screen) {
		final View decor = screen.getWindow().getDecorView();
		final String print = screen.getString(R.string.label_print);
		Host.runUntil("the print action", () -> withText(decor, print) != null);
		withText(decor, print).performClick();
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
