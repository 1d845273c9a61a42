/*
 * Keeps cropped images as JPEG files in the app's external cache, at
 * Cropped/<orderId>/<id>_cropped.jpeg. getNewFileWriter creates the missing folders and opens the
 * file for writing, and the caller closes it with closeWriter. The reader side assumes the file
 * already exists. hasCroppedRevision checks for the file without opening it, and getCroppedBitmap
 * decodes it, either at full size or downsampled to a measured ImageView.
 * deleteAllOrderCroppedFiles removes an order's folder and everything in it.
 */
package jalralio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropFileManager {

    private final String CROPPED_PARENT_FILE = "Cropped";
    private final String CROP_SUFFIX = "_cropped";
    private final String GENERAL_FORMAT = "id##suffix##extension##";
    private final String EXTENSION = ".jpeg";

    /**
     * Fills the three placeholders in turn. For id 42, "id##suffix##extension##" becomes
     * "42suffix##extension##", then "42_croppedextension##", then "42_cropped.jpeg".
     */
    private String createFileName(long id) {
        String strId = String.valueOf(id);
        return GENERAL_FORMAT.replace("id##", strId).replace("suffix##", CROP_SUFFIX).replace("extension##", EXTENSION);
    }

    public String getCROPPED_PARENT_FILE() {
        return CROPPED_PARENT_FILE;
    }

    /**
     * Both folder levels are created before the stream opens, because FileOutputStream cannot
     * create missing parent folders. An existing file with the same id is truncated and
     * overwritten.
     */
    public FileOutputStream getNewFileWriter(Context context, String orderId, long id) throws FileNotFoundException {
        String fileName = createFileName(id);
        File parent = new File(context.getExternalCacheDir(), CROPPED_PARENT_FILE);
        if (parent.exists() == false)
            parent.mkdirs();
        File orderDir = new File(parent, orderId);
        if (orderDir.exists() == false)
            orderDir.mkdirs();
        File file = new File(orderDir, fileName);
        return new FileOutputStream(file);
    }

    /**
     * Creates no folders, so a missing order folder or file surfaces as FileNotFoundException.
     */
    private FileInputStream getNewFileReader(Context context, String orderId, long id) throws FileNotFoundException {
        String fileName = createFileName(id);
        File parent = new File(context.getExternalCacheDir(), CROPPED_PARENT_FILE);
        File orderDir = new File(parent, orderId);
        File file = new File(orderDir, fileName);
        return new FileInputStream(file);
    }

    /**
     * If the order folder does not exist, listFiles returns null and the loop throws a
     * NullPointerException. The catch turns that into false. Names are compared
     * case-insensitively.
     */
    public boolean hasCroppedRevision(Context context, String orderId, long id) {
        try {
            File parent = new File(context.getExternalCacheDir(), CROPPED_PARENT_FILE);
            File orderDir = new File(parent, orderId);
            String fileName = createFileName(id);
            for (File file : orderDir.listFiles()) {
                if (fileName.equalsIgnoreCase(file.getName()))
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A null stream is ignored, and errors raised while closing are swallowed.
     */
    public void closeWriter(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Same contract as closeWriter, but for input streams.
     */
    public void closeReaders(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Decodes at full resolution. BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public Bitmap getCroppedBitmap(Context context, String orderId, long id) throws FileNotFoundException {
        FileInputStream is = getNewFileReader(context, orderId, id);
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        closeReaders(is);
        return bitmap;
    }

    /**
     * An ImageView that has not been measured yet reports 0 for its width or height. In that case
     * the method falls back to a full-size decode.
     */
    public Bitmap getCroppedBitmap(ImageView imageView, Context context, String orderId, long id) throws FileNotFoundException {
        Bitmap bitmap;
        final int width = imageView.getMeasuredWidth(), height = imageView.getMeasuredHeight();
        if (width != 0 && height != 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            FileInputStream is = getNewFileReader(context, orderId, id);
            // This first pass reads only the image bounds into opt. The stream is used up by it,
            // so a second reader is opened for the real decode.
            BitmapFactory.decodeStream(is, null, opt);
            closeReaders(is);

            int photoWidth = opt.outWidth;
            int photoHeight = opt.outHeight;

            // The larger ratio wins, so both sides end up fitting the view. A 4000x3000 photo in a
            // 1000x1000 view gives max(4.0, 3.0) = 4. The cast then truncates, so a ratio of 2.9
            // becomes 2. BitmapFactory treats a value below 1 as 1.
            float scaleFactor = Math.max((float) photoWidth / (float) width, (float) photoHeight / (float) height);

            opt.inSampleSize = (int) (scaleFactor);
            opt.inJustDecodeBounds = false;

            is = getNewFileReader(context, orderId, id);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            closeReaders(is);
        } else {
            bitmap = getCroppedBitmap(context, orderId, id);
        }
        return bitmap;
    }

    public void deleteAllOrderCroppedFiles(Context context, String orderId) {
        File parent = new File(context.getExternalCacheDir(), CROPPED_PARENT_FILE);
        File orderDir = new File(parent, orderId);
        deleteAll(orderDir);
    }

    /**
     * Recurses into children first so that each directory is empty by the time delete is called on
     * it.
     */
    public void deleteAll(File file) {
        if (file.isDirectory())
            for (File tmp : file.listFiles())
                deleteAll(tmp);
        file.delete();
    }
}
