package jalralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.support.Checkout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrintTypeActivityResumeTest {

	@Test
	public void aPaidOrderWhosePhotosWereNotUploadedIsUploadedWhenTheMainScreenOpensAgain() throws Exception {
		PrintPropertiesActivity page = Checkout.open("--paid");
		Application app = RuntimeEnvironment.getApplication();
		String orderId = ApplicationHandler.getInstance().getOrder().getOrderId();
		// A file where the order's folder belongs: the file server cannot take the upload.
		File blocker = new File(new JSONObject(StubServer.state()).getString("files_dir"), "photos/" + orderId);
		blocker.getParentFile().mkdirs();
		Files.write(blocker.toPath(), new byte[0]);
		Checkout.payByCard(page).findViewById(R.id.submitButton).performClick();
		Host.runUntil("the failed upload", () -> app.getString(R.string.error_dialog_message_retry_or_later)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("2", Checkout.serverOrder(orderId).getString("Status_ID"));
		blocker.delete();

		// Later the user starts the app again.
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.next(PrintTypeActivity.class);
		assertEquals("Devam eden siparişinizin olup olmadığı kontrol ediliyor..",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Host.next(MobilePayment.class).getIntent().getBooleanExtra("::continueupload::", false));
		OrderSummary summary = Checkout.summary();
		assertEquals(1, Checkout.uploaded(orderId).length);
		assertEquals("3", Checkout.serverOrder(orderId).getString("Status_ID"));
		String screen = Checkout.screen(summary);
		assertTrue(screen, screen.contains(Checkout.BILL_STREET) && screen.contains(Checkout.DELIVERY_STREET));
	}
}
