package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.robolectric.android.controller.ContentProviderController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The host's part, not the app's: the device's media provider (authority "media") under
 * Robolectric. It serves the image files of a folder as MediaStore.Images.Media rows, each folder
 * holding files being an album (bucket): _id, _data, _display_name, description, bucket_id,
 * bucket_display_name, orientation (from EXIF), width, height, mime_type, date_added. Ids are
 * given oldest file first (last-modified time, then path) from 1, so the newest has the highest
 * id. It answers queries (selection, arguments and sort order as SQL, "LIMIT" included), the
 * image bytes (openFile) and thumbnails of the size that ContentResolver.loadThumbnail asks
 * (MediaStore.Images.Thumbnails.getThumbnail; decoding them needs @GraphicsMode(NATIVE)).
 */
public final class MediaStoreStandIn extends ContentProvider {

	private final File folder;
	private SQLiteDatabase db;

	private MediaStoreStandIn(File folder) {
		this.folder = folder;
	}

	/** Makes the image files under the folder the device's photos. */
	public static void serve(File folder) {
		ContentProviderController.of(new MediaStoreStandIn(folder)).create("media");
	}

	/**
	 * Writes count JPEG photos of width x height into folder/album, each newer than the photos
	 * already under the folder, and returns them.
	 */
	public static List<File> photos(File folder, String album, int count, int width, int height) throws IOException {
		File dir = new File(folder, album);
		dir.mkdirs();
		long older;
		try (Stream<File> files = images(folder)) {
			older = files.count();
		}
		List<File> out = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			File file = new File(dir, album + "_" + (older + i + 1) + ".jpg");
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
			file.setLastModified(1500000000000L + (older + i) * 1000);
			out.add(file);
		}
		return out;
	}

	private static Stream<File> images(File folder) throws IOException {
		return Files.walk(folder.toPath()).map(p -> p.toFile())
				.filter(f -> f.isFile() && String.valueOf(URLConnection.guessContentTypeFromName(f.getName())).startsWith("image/"));
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, description TEXT,"
				+ " bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER, width INTEGER, height INTEGER,"
				+ " mime_type TEXT, date_added INTEGER)");
		List<File> files;
		try (Stream<File> all = images(folder)) {
			files = all.sorted(Comparator.comparingLong(File::lastModified).thenComparing(File::getPath)).collect(Collectors.toList());
			for (File file : files) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), bounds);
				int exif = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				ContentValues row = new ContentValues();
				row.put("_data", file.getAbsolutePath());
				row.put("_display_name", file.getName());
				row.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
				row.put("bucket_display_name", file.getParentFile().getName());
				row.put("orientation", exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
				row.put("width", bounds.outWidth);
				row.put("height", bounds.outHeight);
				row.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
				row.put("date_added", file.lastModified() / 1000);
				db.insert("images", null, row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getLastPathSegment().matches("\\d+")) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
		}
		return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
			return row.moveToFirst() ? row.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** With the EXTRA_SIZE option, a JPEG thumbnail that fits that size. */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
		if (size == null) {
			return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
		}
		try {
			BufferedImage image = ImageIO.read(file(uri));
			float scale = Math.min(1f, Math.min((float) size.x / image.getWidth(), (float) size.y / image.getHeight()));
			BufferedImage thumb = new BufferedImage(Math.max(1, Math.round(image.getWidth() * scale)),
					Math.max(1, Math.round(image.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
			thumb.getGraphics().drawImage(image, 0, 0, thumb.getWidth(), thumb.getHeight(), null);
			File out = File.createTempFile("thumb", ".jpg");
			out.deleteOnExit();
			ImageIO.write(thumb, "jpg", out);
			return new AssetFileDescriptor(ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	private File file(Uri uri) throws FileNotFoundException {
		try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
			if (!row.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return new File(row.getString(0));
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
