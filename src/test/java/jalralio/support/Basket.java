package jalralio.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.BasketActivity;
import jalralio.activities.PrintTypeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.StubServer;

/**
 * Fills the basket as the user does: a product chosen from the main screen, then its Graph photos
 * printed as FacebookGalleryActivity leaves them.
 */
public final class Basket {

	private Basket() {
	}

	/**
	 * Chooses the product's variant and copies, prints the Graph photos (none for a product without
	 * photos) and opens the basket.
	 */
	public static ActivityController<BasketActivity> add(PrintTypeActivity main, String ptId, int variant, int copies,
			String... photoIds) throws Exception {
		PhotoChoice.product(main, ptId, variant, copies);
		Intent basket;
		if (photoIds.length > 0) {
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			basket = PhotoChoice.graph(photoIds);
		} else {
			basket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
}
