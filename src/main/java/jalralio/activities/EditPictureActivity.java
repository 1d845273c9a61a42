/*
 * Crops the selected photos one at a time and hands the result on to the grid or the basket
 * screen. onCreate reads the selections, both photo lists and the order id, then waits for the
 * first layout before showing photo 0. showPhoto starts a LoadTask that decodes a sampled bitmap
 * off the main thread; onPhotoLoaded sizes the crop window and builds the CropProperties matrix,
 * which touch gestures change through applyMatrix. The next button checks resolution, then
 * saveCrop records the crop, writes files on a worker thread and calls showPhoto with the
 * following index. Once the index passes the last uri, finishEditing saves everything and leaves.
 */
package jalralio.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.CropItem;
import jalralio.object.GridInfo;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.CropFileManager;
import jalralio.tools.FileManager;
import jalralio.tools.IPhotoExif;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.Utility;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.senab.photoview.CropProperties;

/**
 * Crops the selected photos one by one under a fixed crop window, then leads on to the grid or
 * the basket. Each crop is kept as a CropItem in original-image pixels beside a cropped preview;
 * a template product (process type 2) gets the photo composed into its template instead.
 */
public class EditPictureActivity extends BaseActivity {

    /**
     * Value of the "extraProcessType" extra that makes saveCrop compose the photo into the
     * template instead of adding a CropItem.
     */
    private static final int PROCESS_TYPE_TEMPLATE = 2;
    /**
     * Upper zoom as a multiple of the scale that just covers the crop window; applyMatrix clamps
     * the scale between 1x and 4x of that cover scale.
     */
    private static final float MAX_ZOOM = 4.0f;
    // Same threshold as the galleries use while the minimum resolution is -1.
    private static final long MIN_TOTAL_PIXEL_COUNT = 787500;
    // A print size in the variant name, e.g. "10x15" or "13 x 18".
    private static final Pattern SIZE_PATTERN = Pattern.compile("(\\d+)\\s*[xX]\\s*(\\d+)");

    private ISharedPreferences mPref;
    private SelectedPhotos mSelectedPhotos;
    private PhotosList mPhotosList;
    /**
     * Photo list stored under the order id; EXIF is written into both this and mPhotosList, and
     * finishEditing saves both.
     */
    private PhotosList mPhotosListOrder;
    private String mOrderId;
    private int mProcessType;
    private String mVariantName;
    /**
     * Downloaded by the first LoadTask of a template product and reused for every later photo;
     * stays null for other process types.
     */
    private Bitmap mTemplate;
    private CropFileManager mCropFileManager = new CropFileManager();

    private FrameLayout mContainer;
    private FrameLayout mCropWindow;
    private ImageView mImageView;
    private ProgressBar mProgress;
    private TextView mCounter;
    private Button mNextButton;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Position in the selected uris of the photo on screen; saveCrop reads it to pick the photo id
     * and the next index.
     */
    private int mIndex;
    /**
     * Sampled, upright bitmap of the current photo; the crop rectangle and zoom limits are in its
     * pixels.
     */
    private Bitmap mBitmap;
    // Size of the original image, upright, which the sampled bitmap shows.
    private int mOriginalWidth;
    private int mOriginalHeight;
    /**
     * Null until the first photo loads, so the touch listener ignores events before then.
     */
    private CropProperties mCropProperties;
    /**
     * Centroid of the fingers at the previous touch event; a move pans by the difference from it.
     */
    private float mLastFocusX;
    private float mLastFocusY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_picture);
        mTitleTextView.setText(R.string.edit_picture_title);

        mPref = ISharedPreferences.getInstance(this);
        mSelectedPhotos = mPref.getPhotosSelected();
        mOrderId = ApplicationHandler.getInstance().getOrder().getOrderId();
        mPhotosList = mPref.getPhotosList();
        mPhotosListOrder = mPref.getPhotosList(mOrderId);
        // The process type defaults to 0 when the extra is absent, so the template path is taken
        // only for an explicit 2.
        mProcessType = getIntent().getIntExtra("extraProcessType", 0);
        mVariantName = getIntent().getStringExtra("::printqualityortype::");
        mSubTitleTextView.setText(mVariantName);
        mSubTitleTextView.setVisibility(View.VISIBLE);

        mContainer = (FrameLayout) findViewById(R.id.edit_picture_container);
        mCropWindow = (FrameLayout) findViewById(R.id.edit_picture_crop_window);
        mImageView = (ImageView) findViewById(R.id.edit_picture_image);
        mProgress = (ProgressBar) findViewById(R.id.edit_picture_progress);
        mCounter = (TextView) findViewById(R.id.edit_picture_counter);
        mNextButton = (Button) findViewById(R.id.edit_picture_next);

        // Scales around the fingers' focus; applyMatrix then clamps the result into the zoom range
        // and slides the photo back over the window.
        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mCropProperties.getMatrix().postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });

        // One finger pans; two fingers pan and zoom around their centre.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCropProperties == null) {
                    return false;
                }
                // The scale detector sees every event first, so a two-finger gesture both zooms
                // here and pans below from the same event.
                mScaleDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                float x = 0;
                float y = 0;
                int count = 0;
                // Averages the fingers still down; on ACTION_POINTER_UP the lifting finger is
                // skipped, so when two fingers become one the centroid stays on the remaining
                // finger and the next move doesn't jump.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex()) {
                        continue;
                    }
                    x += event.getX(i);
                    y += event.getY(i);
                    count++;
                }
                x /= count;
                y /= count;
                // Only moves pan; down and up events just reset the last centroid, so each gesture
                // starts from a zero delta.
                if (action == MotionEvent.ACTION_MOVE) {
                    mCropProperties.getMatrix().postTranslate(x - mLastFocusX, y - mLastFocusY);
                    applyMatrix();
                }
                mLastFocusX = x;
                mLastFocusY = y;
                return true;
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The galleries' rule, applied to the part of the photo that is printed.
                if (isLowResolution()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(EditPictureActivity.this);
                    adb.setMessage(R.string.low_res_message);
                    adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveCrop();
                        }
                    });
                    adb.setNegativeButton(R.string.dialog_cancel_string, null);
                    adb.show();
                } else {
                    saveCrop();
                }
            }
        });

        // The crop window is sized from the container, which is measured on the first layout.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before showing, so later layouts, such as the crop window being resized,
                // don't restart from photo 0.
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showPhoto(0);
            }
        });
    }

    private void showPhoto(int index) {
        // An index past the end, reached after the last save or a failed load, ends editing.
        if (index >= mSelectedPhotos.getUris().length) {
            finishEditing();
            return;
        }
        // The button stays disabled while loading so no crop can be saved against the previous
        // photo's state.
        mNextButton.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        new LoadTask().execute(index);
    }

    /**
     * Puts the photo under a crop window of the print's aspect, zoomed to just cover it.
     */
    private void onPhotoLoaded(int index, Bitmap bitmap, int originalWidth, int originalHeight) {
        mIndex = index;
        mBitmap = bitmap;
        mOriginalWidth = originalWidth;
        mOriginalHeight = originalHeight;

        // Window fills the container's width at the crop aspect, or its height if that overflows:
        // in a 1080x1500 container an aspect of 1.5 gives 1080x720, while 0.667 would need 1620
        // rows and becomes 1000x1500.
        float aspect = getCropAspect(bitmap);
        int windowWidth = mContainer.getWidth();
        int windowHeight = Math.round(windowWidth / aspect);
        if (windowHeight > mContainer.getHeight()) {
            windowHeight = mContainer.getHeight();
            windowWidth = Math.round(windowHeight * aspect);
        }
        ViewGroup.LayoutParams lp = mCropWindow.getLayoutParams();
        lp.width = windowWidth;
        lp.height = windowHeight;
        mCropWindow.setLayoutParams(lp);
        mCropWindow.setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(bitmap);

        // Cover scale, centred: a 2000x1000 bitmap in a 1080x720 window gets max(0.54, 0.72) =
        // 0.72, is drawn 1440x720 and shifted left by 180 so both sides overhang equally.
        float scale = Math.max(windowWidth / (float) bitmap.getWidth(), windowHeight / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((windowWidth - bitmap.getWidth() * scale) / 2, (windowHeight - bitmap.getHeight() * scale) / 2);
        // The crop rectangle starts empty and is filled by applyMatrix right below.
        mCropProperties = new CropProperties(matrix, new RectF(), windowWidth, windowHeight);
        applyMatrix();

        int count = mSelectedPhotos.getUris().length;
        mCounter.setText(getString(R.string.edit_picture_counter, index + 1, count));
        // The label switches to done on the last photo, whose save leads to finishEditing.
        mNextButton.setText(index == count - 1 ? R.string.edit_picture_done : R.string.edit_picture_next);
        mNextButton.setEnabled(true);
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Width over height of the crop window: the template's, else the print size in the variant
     * name turned to the photo's orientation, else the photo's own.
     */
    private float getCropAspect(Bitmap bitmap) {
        if (mTemplate != null) {
            return mTemplate.getWidth() / (float) mTemplate.getHeight();
        }
        // For "13 x 18" the ratio is 18/13, about 1.385, on a landscape or square bitmap and
        // 13/18, about 0.722, on a portrait one; the digits' order in the name doesn't matter.
        Matcher m = SIZE_PATTERN.matcher(mVariantName);
        if (m.find()) {
            float a = Integer.parseInt(m.group(1));
            float b = Integer.parseInt(m.group(2));
            float ratio = Math.max(a, b) / Math.min(a, b);
            return bitmap.getWidth() >= bitmap.getHeight() ? ratio : 1 / ratio;
        }
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /**
     * Keeps the photo covering the crop window within the zoom limits, shows it, and updates the
     * crop rectangle (in sampled-bitmap pixels).
     */
    private void applyMatrix() {
        Matrix matrix = mCropProperties.getMatrix();
        float windowWidth = mCropProperties.getCropWindowWidth();
        float windowHeight = mCropProperties.getCropWindowHeight();
        // Minimum scale is the cover scale, so the photo can never be smaller than the window on
        // either axis.
        float minScale = Math.max(windowWidth / mBitmap.getWidth(), windowHeight / mBitmap.getHeight());
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the x scale; the matrix is built from uniform scales and translations, so x
        // and y scale stay equal.
        float scale = values[Matrix.MSCALE_X];
        float newScale = Math.max(minScale, Math.min(scale, minScale * MAX_ZOOM));
        // Rescales around the window centre by the ratio needed to bring the scale into range; a
        // factor of 1 leaves it as is.
        matrix.postScale(newScale / scale, newScale / scale, windowWidth / 2, windowHeight / 2);

        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(bounds);
        // If the photo's left edge has moved inside the window it is pulled back to 0, else a gap
        // on the right is closed; at or above the cover scale the photo is at least as wide as the
        // window, so only one side can gap. The same holds vertically.
        float dx = bounds.left > 0 ? -bounds.left : (bounds.right < windowWidth ? windowWidth - bounds.right : 0);
        float dy = bounds.top > 0 ? -bounds.top : (bounds.bottom < windowHeight ? windowHeight - bounds.bottom : 0);
        matrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(matrix);

        // The inverse maps the window's rectangle into bitmap pixels; the intersection trims float
        // overshoot past the bitmap's edges.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF crop = new RectF(0, 0, windowWidth, windowHeight);
        inverse.mapRect(crop);
        crop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mCropProperties.setCropRect(crop);
    }

    /**
     * The crop rectangle in the original image's pixels.
     */
    private RectF getActualCrop() {
        RectF crop = new RectF(mCropProperties.getCropRect());
        Matrix toOriginal = new Matrix();
        // Scales by original over sampled size: with a 4000x3000 original sampled to 2000x1500 the
        // factor is 2, so a crop of (100, 50, 1100, 800) becomes (200, 100, 2200, 1600).
        toOriginal.setScale(mOriginalWidth / (float) mBitmap.getWidth(), mOriginalHeight / (float) mBitmap.getHeight());
        toOriginal.mapRect(crop);
        return crop;
    }

    private boolean isLowResolution() {
        RectF crop = getActualCrop();
        // A minimum of -1 switches to the total pixel count of the crop; otherwise the crop's
        // shorter side must reach the minimum, so 1200x900 against 1000 counts as low.
        int minResolution = Integer.parseInt(mPref.getMinResolution());
        if (minResolution == -1) {
            return crop.width() * crop.height() < MIN_TOTAL_PIXEL_COUNT;
        }
        return Math.min(crop.width(), crop.height()) < minResolution;
    }

    /**
     * Records the current crop, writes its files off the main thread, then shows the next photo.
     */
    private void saveCrop() {
        // Disabled so a second press can't save the same photo twice while the files are written.
        mNextButton.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        // Index, bitmap and crop rectangle are captured now, because touches during the write
        // still change mCropProperties.
        final int index = mIndex;
        final long photoId = mSelectedPhotos.getIds()[index];
        final Bitmap bitmap = mBitmap;
        final RectF sample = new RectF(mCropProperties.getCropRect());
        RectF actual = getActualCrop();
        float[] values = new float[9];
        mCropProperties.getMatrix().getValues(values);
        // The first rectangle is in original-image pixels, the second in sampled-bitmap pixels.
        final CropItem cropItem = new CropItem(actual.left, actual.top, actual.width(), actual.height(),
                sample.left, sample.top, sample.width(), sample.height(), photoId);
        // The stored scale is the on-screen scale of the sampled bitmap, not of the original.
        cropItem.setScaleX(values[Matrix.MSCALE_X]);
        cropItem.setScaleY(values[Matrix.MSCALE_Y]);
        cropItem.setCenterX(sample.centerX());
        cropItem.setCenterY(sample.centerY());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String templatePath = writeFiles(photoId, bitmap, sample);
                final String exif = readExif(index);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the activity is finishing, so no state is changed and no
                        // further load starts.
                        if (isFinishing()) {
                            return;
                        }
                        // OrderHelper uses a template only for a photo without a crop rectangle.
                        if (mProcessType == PROCESS_TYPE_TEMPLATE) {
                            if (templatePath != null) {
                                mSelectedPhotos.getTemplateMap().put(photoId, templatePath);
                            }
                        } else {
                            // Only non-template products get a CropItem; a template product
                            // records the composed file's path, and nothing when writing failed.
                            mSelectedPhotos.addItem(cropItem);
                        }
                        // A null EXIF leaves both lists untouched.
                        if (exif != null) {
                            mPhotosList.getItem(photoId).setPhotoExif(exif);
                            mPhotosListOrder.getItem(photoId).setPhotoExif(exif);
                        }
                        showPhoto(index + 1);
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the preview OrderSummary shows (the crop, or for a template product the composed
     * image) and, for a template product, the composed file. Returns the composed file's path.
     */
    private String writeFiles(long photoId, Bitmap bitmap, RectF sample) {
        // Cut from the sampled bitmap, so the saved preview has the sampled resolution; the float
        // rectangle is truncated to whole pixels.
        Bitmap result = Bitmap.createBitmap(bitmap, (int) sample.left, (int) sample.top, (int) sample.width(), (int) sample.height());
        String templatePath = null;
        FileOutputStream out = null;
        try {
            // The composed JPEG goes to the order's template subdirectory as composed_<photo
            // id>.jpg; its stream is closed before out is reused for the preview.
            if (mProcessType == PROCESS_TYPE_TEMPLATE) {
                result = composeTemplate(result);
                File file = new File(new FileManager(this).createTemplateSubDirectory(mOrderId), "composed_" + photoId + ".jpg");
                out = new FileOutputStream(file);
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                templatePath = file.getAbsolutePath();
            }
            // The preview is written for both kinds; an IOException in the template branch skips
            // it and leaves the returned path null.
            out = mCropFileManager.getNewFileWriter(this, mOrderId, photoId);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mCropFileManager.closeWriter(out);
        }
        return templatePath;
    }

    /**
     * Puts the photo in the template's middle, inside a margin of a tenth of each side (same
     * aspect as the template).
     */
    private Bitmap composeTemplate(Bitmap photo) {
        // For a 1000x1500 template the photo is drawn into (100, 150, 900, 1350), an 800x1200
        // area, scaled with filtering.
        int width = mTemplate.getWidth();
        int height = mTemplate.getHeight();
        // Drawn on a mutable copy so mTemplate stays blank for the next photo.
        Bitmap result = mTemplate.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(photo, null, new Rect(width / 10, height / 10, width - width / 10, height - height / 10),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * EXIF of the original file; a MediaStore photo's file is its DATA column.
     */
    private String readExif(int index) {
        String path = null;
        try {
            // A camera or downloaded photo has a local file; a content uri resolves to a path
            // through the MediaStore query below.
            File file = getLocalFile(index);
            if (file != null) {
                path = file.getAbsolutePath();
            } else {
                Cursor cursor = getContentResolver().query(Uri.parse(mSelectedPhotos.getUris()[index]),
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without a path there is no EXIF, and saveCrop leaves the lists alone.
        return path == null ? null : IPhotoExif.createExifData(path);
    }

    private void finishEditing() {
        // The edited selections and both photo lists are written to preferences before the next
        // screen starts.
        mPref.saveSelectedPhotos(mSelectedPhotos);
        mPref.savePhotosList(mPhotosList);
        mPref.savePhotosList(mPhotosListOrder, mOrderId);
        Intent intent = new Intent(this, isGridProduct() ? GridThumbActivity.class : BasketActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Grid products carry a GridInfo JSON in place of the template URL.
     */
    private boolean isGridProduct() {
        try {
            // A null value yields a null info and false; a plain URL string isn't a JSON object
            // and fails parsing, landing in the catch.
            GridInfo info = new Gson().fromJson(mPref.getProductInfo().getPtv_sablon_thumb(), GridInfo.class);
            return info != null && info.rowCount > 0 && info.colCount > 0;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * MediaStore photos are read through the content resolver; others from their file.
     */
    private InputStream openPhoto(int index) throws IOException {
        // Content uris go through the content resolver; any other uri is read from getLocalFile,
        // which may download it first.
        String uri = mSelectedPhotos.getUris()[index];
        if (uri.startsWith("content:")) {
            return getContentResolver().openInputStream(Uri.parse(uri));
        }
        return new FileInputStream(getLocalFile(index));
    }

    /**
     * The camera's file, or a Facebook photo downloaded once into the cache; null for a MediaStore
     * uri.
     */
    private File getLocalFile(int index) throws IOException {
        String uri = mSelectedPhotos.getUris()[index];
        if (uri.startsWith("content:")) {
            return null;
        }
        // Non-http uris, such as camera files, are used by their path directly.
        if (!uri.startsWith("http")) {
            return new File(Uri.parse(uri).getPath());
        }
        // Downloads are cached under the photo id, so the bounds pass, the decode pass and
        // readExif reuse one file.
        File dir = new File(getCacheDir(), "edit_picture");
        dir.mkdirs();
        File file = new File(dir, String.valueOf(mSelectedPhotos.getIds()[index]));
        if (!file.exists()) {
            try {
                // A failed download deletes the partial file so a later call retries instead of
                // reading it.
                new FileManager(this).copyFile(new URL(uri).openStream(), new FileOutputStream(file));
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        }
        return file;
    }

    /**
     * PrintSizeAndQuality has made a template product's ptv_sablon_thumb the template's URL.
     */
    private Bitmap downloadTemplate() throws IOException {
        // decodeStream gives null for data it can't decode, which LoadTask treats as a failed
        // template.
        InputStream in = new URL(mPref.getProductInfo().getPtv_sablon_thumb()).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Decodes one photo sampled to about the screen size and turned upright, keeping the upright
     * size of the original. Fetches the template first for a template product.
     */
    private class LoadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Set in doInBackground and read in onPostExecute, which the AsyncTask runs after it.
         */
        private int mPosition;
        private int mWidth;
        private int mHeight;

        @Override
        protected Bitmap doInBackground(Integer... params) {
            mPosition = params[0];
            String uri = mSelectedPhotos.getUris()[mPosition];
            InputStream in = null;
            try {
                // The template is fetched before the first photo; when it can't be had the task
                // returns null and onPostExecute finishes the activity.
                if (mProcessType == PROCESS_TYPE_TEMPLATE && mTemplate == null) {
                    mTemplate = downloadTemplate();
                    if (mTemplate == null) {
                        return null;
                    }
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // First pass reads only the size; the stream is closed and reopened because it
                // can't be rewound for the real decode.
                opt.inJustDecodeBounds = true;
                in = openPhoto(mPosition);
                BitmapFactory.decodeStream(in, null, opt);
                in.close();
                // A size of zero or less means the data isn't a decodable image, and the photo is
                // skipped.
                if (opt.outWidth <= 0 || opt.outHeight <= 0) {
                    return null;
                }

                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screen = Math.max(dm.widthPixels, dm.heightPixels);
                opt.inSampleSize = 1;
                // Sample size doubles while the halved long side still reaches the screen's long
                // side: a 4000x3000 photo on a 1920-pixel screen gets 2 (2000 ≥ 1920, then 1000 <
                // 1920) and decodes to 2000x1500.
                while (Math.max(opt.outWidth, opt.outHeight) / (opt.inSampleSize * 2) >= screen) {
                    opt.inSampleSize *= 2;
                }
                int degrees = 0;
                // Only content uris are looked up for orientation; every other uri is taken as
                // already upright.
                if (uri.startsWith("content:")) {
                    degrees = Utility.getOrientation(EditPictureActivity.this, mSelectedPhotos.getIds()[mPosition], Uri.parse(uri));
                }
                // A 90 or 270 degree turn swaps width and height, so the original size matches the
                // upright bitmap.
                boolean turned = degrees % 180 != 0;
                mWidth = turned ? opt.outHeight : opt.outWidth;
                mHeight = turned ? opt.outWidth : opt.outHeight;

                opt.inJustDecodeBounds = false;
                in = openPhoto(mPosition);
                return Utility.loadBitmap(BitmapFactory.decodeStream(in, null, opt), degrees);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes whichever stream was opened last, on success and on failure alike.
                mCropFileManager.closeReaders(in);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isFinishing()) {
                return;
            }
            // A missing template stops editing altogether, since no photo can be composed without
            // it.
            if (mProcessType == PROCESS_TYPE_TEMPLATE && mTemplate == null) {
                Toast.makeText(EditPictureActivity.this, R.string.edit_picture_template_error, Toast.LENGTH_LONG).show();
                finish();
            } else if (bitmap == null) {
                // The photo goes on uncropped.
                Toast.makeText(EditPictureActivity.this, R.string.edit_picture_load_error, Toast.LENGTH_SHORT).show();
                // Skipped photos get no crop item or template entry before the next one loads.
                showPhoto(mPosition + 1);
            } else {
                onPhotoLoaded(mPosition, bitmap, mWidth, mHeight);
            }
        }
    }
}
