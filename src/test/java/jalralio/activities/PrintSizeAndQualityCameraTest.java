package jalralio.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.support.PhotoSource;
import jalralio.tools.utilities.ISharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.CameraApp;
import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintSizeAndQualityCameraTest {

	@Test
	public void theCapturedPhotoTurnedByItsExifIsTheOneSelectedPhotoAndTheCropProductOpensTheEditor() throws Exception {
		Application app = Host.boot();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		PrintSizeAndQuality screen = PhotoSource.choose("20", 0, 1);
		CameraApp.answer(screen, 1600, 1200, 6);

		ISharedPreferences prefs = ISharedPreferences.getInstance(app);
		SelectedPhotos selected = prefs.getPhotosSelected();
		assertEquals(1, selected.getUris().length);
		assertArrayEquals(new int[]{SelectedPhotos.EXTERNAL_URI}, selected.getTypes());
		File photo = new File(Uri.parse(selected.getUris()[0]).getPath());
		assertEquals(new File(app.getFilesDir(), "capture"), photo.getParentFile());
		assertTrue(photo.getName().matches("JPEG_\\d{8}_\\d{6}\\.jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		assertEquals(1200, bounds.outWidth);
		assertEquals(1600, bounds.outHeight);
		for (PhotosList list : new PhotosList[]{prefs.getPhotosList(), prefs.getPhotosList(prefs.getOrderID())}) {
			assertEquals(1, list.getPhotoList().size());
			assertEquals(selected.getUris()[0], list.getPhotoList().get(0).getPhotoUri());
		}

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(EditPictureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("30x40 Kanvas", next.getStringExtra("::printqualityortype::"));
		assertEquals(1, next.getIntExtra("extraProcessType", 0));
	}
}
