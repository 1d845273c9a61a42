package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The host's part, not the app's: the device's camera app. It answers the ACTION_IMAGE_CAPTURE
 * the activity started for a result as a camera does: it writes a width x height JPEG with the
 * EXIF orientation tag (1 upright, 6 to be turned 90 degrees, 3 180, 8 270) to the intent's
 * EXTRA_OUTPUT uri and returns RESULT_OK.
 */
public final class CameraApp {

	private CameraApp() {
	}

	public static void answer(Activity activity, int width, int height, int exifOrientation) throws IOException {
		Intent capture = shadowOf(activity).getNextStartedActivity();
		if (capture == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
			throw new IllegalStateException("no ACTION_IMAGE_CAPTURE was started: " + capture);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] image = jpeg.toByteArray();
		// APP1 "Exif": a big-endian TIFF header and one IFD entry, Orientation (0x0112) SHORT 1
		byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) exifOrientation, 0, 0, 0, 0, 0, 0};
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			out.write(image, 0, 2);
			out.write(exif);
			out.write(image, 2, image.length - 2);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}
}
