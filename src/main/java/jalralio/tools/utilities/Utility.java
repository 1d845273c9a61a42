package jalralio.tools.utilities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import jalralio.service.objects.IpPortMsisdn;
import jalralio.tools.vars.Const;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Shared helpers. The instance made at application start sets up Universal Image Loader.
 */
public class Utility {

	/**
	 * Whether a tap on the full screen icon of a gallery cell selects the photo instead of opening
	 * the viewer.
	 */
	private static final boolean FULLSCREEN_AS_SELECTION = false;

	private static Utility sInstance;

	private Utility(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiscCachePermission(new File(context.getCacheDir(), "uil")))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static synchronized Utility getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Utility(context);
		}
		return sInstance;
	}

	/**
	 * Asks the operator service for the phone number of this connection. Blocking: call it off the
	 * main thread.
	 */
	public static IpPortMsisdn getIPPORTMSISDN() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(Const.IP_PORT_MSISDN).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			return new Gson().fromJson(reader, IpPortMsisdn.class);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Turns a call description such as {"sms_izin":"1"} into the query text "&sms_izin=1" that is
	 * appended to a request. Returns null when the text is not a JSON object.
	 */
	public static String getJSONValueForCall(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			StringBuilder builder = new StringBuilder();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				builder.append('&').append(key).append('=').append(URLEncoder.encode(object.getString(key), "UTF-8"));
			}
			return builder.toString();
		} catch (JSONException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Rotates the bitmap by the given degrees. A null bitmap or no rotation gives it back as is.
	 */
	public static Bitmap loadBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Price text as shown to the user, e.g. "12,50 TL".
	 */
	public static String addTL(float price) {
		return String.format(new Locale("tr", "TR"), "%.2f TL", price);
	}

	/**
	 * The MediaStore orientation of the image in degrees, or 0 when it is unknown.
	 */
	public static int getOrientation(Context context, long id, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	public static boolean isFullscreenWillWorkAsSelection() {
		return FULLSCREEN_AS_SELECTION;
	}

	public static float ConvertDpToPixels(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * GZIP of the UTF-8 text.
	 */
	public static byte[] compress(String text) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(text.getBytes("UTF-8"));
		gzip.close();
		return bos.toByteArray();
	}

	/**
	 * For file names: Turkish letters become their ASCII forms, and everything but letters,
	 * digits and spaces is dropped.
	 */
	public static String replaceTextSpecialCharacters(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (char c : text.toCharArray()) {
			int i = "çÇğĞıİöÖşŞüÜ".indexOf(c);
			if (i >= 0) {
				c = "cCgGiIoOsSuU".charAt(i);
			}
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				builder.append(c);
			}
		}
		return builder.toString();
	}
}
