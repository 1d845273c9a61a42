package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import jalralio.R;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;

import org.robolectric.Robolectric;

import host.Host;

/**
 * Ways into the app as its user takes them.
 */
public final class Screens {

	private Screens() {
	}

	/** Launches the app and returns its main screen once the product tiles are shown. */
	public static PrintTypeActivity main() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1);
		return main;
	}

	/** Taps a row of the main screen's drawer menu. */
	public static void drawer(PrintTypeActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
