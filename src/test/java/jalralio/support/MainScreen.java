package jalralio.support;

import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;

import jalralio.R;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;
import jalralio.adapter.PrintTypeAdapter;

import org.robolectric.Robolectric;

import host.Host;

/**
 * The main screen as the app reaches it: SplashScreen runs to PrintTypeActivity and its tiles.
 */
public final class MainScreen {

	private MainScreen() {
	}

	/** Boots the host with the server arguments and returns the loaded product tile list. */
	public static RecyclerView open(String... serverArgs) throws Exception {
		Host.boot(serverArgs);
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);
		return tiles;
	}

	/** Taps the tile of the product with the given pt_ID. */
	public static void tapTile(final RecyclerView tiles, String ptId) {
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
}
