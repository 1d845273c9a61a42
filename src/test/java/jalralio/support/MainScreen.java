package jalralio.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import jalralio.R;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;
import jalralio.adapter.PrintTypeAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/**
 * The main screen as the app reaches it: SplashScreen runs to PrintTypeActivity, its product tiles
 * and its check for an unfinished order.
 */
public final class MainScreen {

	private MainScreen() {
	}

	/** Boots the host with the server arguments and launches the app to its main screen. */
	public static PrintTypeActivity open(String... serverArgs) throws Exception {
		Host.boot(serverArgs);
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1
				&& !ShadowDialog.getLatestDialog().isShowing());
		return main;
	}

	/** Taps the tile of the product with the given pt_ID. */
	public static void tapTile(PrintTypeActivity main, String ptId) {
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		PrintTypeAdapter adapter = (PrintTypeAdapter) tiles.getAdapter();
		for (int i = 0; i < adapter.lst.size(); i++) {
			if (adapter.lst.get(i).getPt_ID().equals(ptId)) {
				final int row = i + 1;
				tiles.scrollToPosition(row);
				Host.runUntil("the tile", () -> tiles.findViewHolderForAdapterPosition(row) != null);
				tiles.findViewHolderForAdapterPosition(row).itemView.performClick();
				return;
			}
		}
		fail("no tile for product " + ptId);
	}

	/** Taps a row of the drawer menu. */
	public static void drawer(PrintTypeActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
