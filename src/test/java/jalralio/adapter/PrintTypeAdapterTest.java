/*
 * Taps the three banners in the main screen's pager and checks where each leads: a product's
 * variant screen, a page in the in-app WebView, and a page opened outside the app. tap moves the
 * pager without animation and waits until page finds the child laid out at the pager's scroll
 * position, then clicks it.
 */
package jalralio.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import jalralio.R;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.WebviewActivity;
import jalralio.support.MainScreen;
import jalralio.tools.utilities.ISharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrintTypeAdapterTest {

	@Test
	public void bannerTapsOpenTheProductThePageInTheAppOrThePageOutside() throws Exception {
		final ViewGroup frame = (ViewGroup) MainScreen.open().findViewById(R.id.printtypes_fl_banner);
		Application app = RuntimeEnvironment.getApplication();
		// A width above zero means the pager is laid out, since page positions mean nothing before
		// layout.
		Host.runUntil("the banners", () -> frame.getChildCount() > 0 && frame.getChildAt(0).getWidth() > 0);
		ViewPager banners = (ViewPager) frame.getChildAt(0);

		tap(banners, 0);
		PrintSizeAndQuality product = Host.next(PrintSizeAndQuality.class);
		final ListView variants = (ListView) product.findViewById(R.id.printsizeandquality_choicelist);
		// Waiting for the three variants makes sure the product was loaded before its stored id 12
		// and photo maximum 100 are read.
		Host.runUntil("the product's variants", () -> variants.getAdapter().getCount() == 3);
		assertEquals("12", ISharedPreferences.getInstance(app).getProductInfo().getPt_ID());
		assertEquals(100, ISharedPreferences.getInstance(app).getProductInfo().getPhotoMax());

		tap(banners, 1);
		String page = "https://secure.printshop.example/information/kampanya.html";
		WebviewActivity web = Host.next(WebviewActivity.class);
		assertEquals(page, web.getIntent().getStringExtra("url"));
		// The WebView is expected to be the only view in the activity's content area.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());

		tap(banners, 2);
		// The third banner starts a VIEW intent for the help page rather than an app screen, so it
		// is read from the queue instead of through Host.next.
		Intent outside = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://secure.printshop.example/information/yardim.html", outside.getDataString());
	}

	private static void tap(final ViewPager banners, int position) {
		// Without smooth scrolling the scroll position jumps straight to the page, so page can
		// find it by its left edge.
		banners.setCurrentItem(position, false);
		Host.runUntil("banner " + position, () -> page(banners) != null);
		page(banners).performClick();
	}

	/**
	 * Returns the child whose left edge equals the pager's scroll offset, the page now on screen,
	 * or null until layout has placed it; for position 1 on a 480-pixel pager, that is the child
	 * at left 480 once scrollX is 480.
	 */
	private static View page(ViewPager banners) {
		for (int i = 0; i < banners.getChildCount(); i++) {
			if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
				return banners.getChildAt(i);
			}
		}
		return null;
	}
}
