/*
 * Boots the app host, pushes three GCM payloads through GooglePlay and checks the result of each.
 * A text push posts notification 0, whose view shows the text and whose intent opens SplashScreen.
 * An image push posts a notification with a 720-pixel-wide image. A type 1 push is stored in
 * GCMIntentService.gcmMessage. message builds each payload Bundle with fixed keys and always
 * leaves txtAlert empty.
 */
package jalralio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jalralio.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GooglePlay;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void aTextPushShowsItsTextAnImagePushItsImageAndAPaymentResultIsKeptForMobilePayment() throws Exception {
		final Application app = Host.boot();
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		GooglePlay.push(message("0", "0", "Siparişiniz kargoya verildi.", null));
		Host.runUntil("the text notification", () -> shadowOf(manager).getNotification(0) != null);
		Notification text = shadowOf(manager).getNotification(0);
		View view = text.contentView.apply(app, null);
		assertEquals("Siparişiniz kargoya verildi.", ((TextView) view.findViewById(R.id.textViewPushNotificationMessage)).getText().toString());
		assertEquals(SplashScreen.class.getName(), shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling clears notification 0, so the next wait detects the image notification rather
		// than the text one that is still posted.
		manager.cancelAll();
		GooglePlay.push(message("0", "0", "", "https://secure.printshop.example/images/banners/banner1.png"));
		Host.runUntil("the image notification", () -> shadowOf(manager).getNotification(0) != null);
		view = shadowOf(manager).getNotification(0).contentView.apply(app, null);
		ImageView image = (ImageView) view.findViewById(R.id.imageViewPushNotificationImage);
		assertEquals(720, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		GooglePlay.push(message("1", "1", "Ödemeniz alındı.", null));
		// This push shows no notification to wait on, so the test waits on the static field and
		// checks the action once the type reads 1.
		Host.runUntil("the payment result", () -> GCMIntentService.gcmMessage.getType() == 1);
		assertEquals(1, GCMIntentService.gcmMessage.getAction());
	}

	private static Bundle message(String type, String action, String text, String imageUrl) {
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("action", action);
		data.putString("txtNtf", text);
		data.putString("txtAlert", "");
		data.putString("imgUrl", imageUrl);
		return data;
	}
}
