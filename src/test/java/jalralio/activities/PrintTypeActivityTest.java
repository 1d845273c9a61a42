package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import jalralio.R;
import jalralio.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrintTypeActivityTest {

	@Test
	public void theAboutRowShowsTheAboutPage() throws Exception {
		Host.boot();
		PrintTypeActivity main = Screens.main();
		Screens.drawer(main, 5);
		Host.runUntil("the about page", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() instanceof WebView);
		String url = shadowOf((WebView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()).getLastLoadedUrl();
		assertEquals("http://api.printshop.example/information/printshop-hakkimizda.html", url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
