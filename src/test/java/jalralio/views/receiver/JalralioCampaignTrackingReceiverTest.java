/*
 * Delivers two install referrers after boot and checks that the stub server's referrers list and
 * the CampaignTracking log each hold only the first.
 */
package jalralio.views.receiver;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.GooglePlay;
import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JalralioCampaignTrackingReceiverTest {

	@Test
	public void onlyTheFirstReferrerOfTheProcessIsPostedToTheTrackingEndpointAndHandedToAnalytics() throws Exception {
		Host.boot();
		GooglePlay.installReferrer("utm_source=sms&utm_campaign=yilbasi");
		GooglePlay.installReferrer("utm_source=web");
		// Waiting only for the first referrer and then asserting the whole list makes an extra
		// entry for the second fail the test.
		Host.runUntil("the referrer on the server", () -> referrers().contains("utm_source=sms&utm_campaign=yilbasi"));

		assertEquals(Arrays.asList("utm_source=sms&utm_campaign=yilbasi"), referrers());
		List<String> analytics = new ArrayList<>();
		// What reached analytics is read back from the messages logged under the CampaignTracking
		// tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CampaignTracking")) {
			analytics.add(item.msg);
		}
		assertEquals(Arrays.asList("referrer utm_source=sms&utm_campaign=yilbasi"), analytics);
	}

	private static List<String> referrers() {
		try {
			JSONArray all = new JSONObject(StubServer.state()).getJSONArray("referrers");
			List<String> out = new ArrayList<>();
			for (int i = 0; i < all.length(); i++) {
				out.add(all.getJSONObject(i).getString("referrer"));
			}
			return out;
		} catch (Exception e) {
			// Wrapping the checked exceptions lets the runUntil lambda call this; each call
			// rereads the server state.
			throw new IllegalStateException(e);
		}
	}
}
