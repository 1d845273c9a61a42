/*
 * Pages full-screen photos in a ViewPager, lets the user check or uncheck each page, and returns
 * the checked page positions to the caller. The "::fromchoice::" extra decides which pager is
 * built in onCreate: ImageAdapterOnlySelected over the stored selected-photo ids, or ImageAdapter
 * over a photo list stored as JSON in preferences. Each page starts a ThumbnailAsyncTask that
 * calls loadBitmap to decode a downsampled, rotated bitmap. loadBitmap also records the original
 * pixel size in mImageSizes, which ImageAdapter's check handler later reads to decide on the
 * low-resolution warning. mCheckedItems is shared by both adapters, the dialogs and onBackPressed,
 * which writes its true keys into the "::checked_items::" result.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import jalralio.R;
import jalralio.object.PhotoAdapterItem;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.views.CheckableImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageViewer extends BaseActivity {

	private static final int IMAGE_LOADER = 1001;
	
	private Button mSubmit;
	private ViewPager mViewPager;
	private ImageAdapter mAdapter;
	/**
	 * Id of the photo to open first; stays -1 when the intent carries no "::current_item::" extra,
	 * and both adapters then open at index 0.
	 */
	private long mCurrentId = -1;
	private boolean mUseUrls;
	/**
	 * True selects ImageAdapterOnlySelected over the stored selection, false selects ImageAdapter
	 * over the stored JSON list.
	 */
	private boolean isFromChoice;
	/**
	 * Checked state of items, keyed by page position
	 */
	private SparseBooleanArray mCheckedItems;
	/**
	 * -1 means no minimum side length applies, so the check falls back to the pixel-count floor
	 * MIN_TOTAL_PIXEL_COUNT. The value is replaced from preferences in onResume.
	 */
	private long mMinResolution = -1;
	/**
	 * Floor on width times height, used only while mMinResolution is -1. For example, 1000x700
	 * gives 700000, which is below it and prompts the low-resolution dialog.
	 */
	private final long MIN_TOTAL_PIXEL_COUNT = 787500;
	/**
	 * Holds "WIDTHxHEIGHT" strings keyed by media id. loadBitmap writes them on a background
	 * thread and ImageAdapter's check handler reads them on the UI thread.
	 */
	private LongSparseArray<String> mImageSizes;
	/**
	 * Screen size in pixels, used by loadBitmap to choose the downsampling factor.
	 */
	private Point screenSize;
	/**
	 * When false, the check box is hidden and the subtitle count is neither shown nor updated.
	 */
	private boolean isEditable;
	private boolean isByPassSizeAndQuality;
	private Context ctx;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.imageviewer);
		mTitleTextView.setText(R.string.gallery);
		screenSize = new Point();
		// Display.getSize exists from API 13 onward; older devices use the deprecated getWidth and
		// getHeight calls instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			getWindowManager().getDefaultDisplay().getSize(screenSize);
		else
		{
			screenSize.x = getWindowManager().getDefaultDisplay().getWidth();
			screenSize.y = getWindowManager().getDefaultDisplay().getHeight();
		}

		mImageSizes = new LongSparseArray<>();
		mSubmit = (Button) findViewById(R.id.submitButton);
		mViewPager = (ViewPager) findViewById(R.id.imageviewer_viewpager);
		mCheckedItems = new SparseBooleanArray();

		mCurrentId = getIntent().getLongExtra("::current_item::", -1);
		mUseUrls = getIntent().getBooleanExtra("::use_urls::", false);
		// Each position passed in starts checked. The loop and the length checks below read this
		// array directly, so the extra is required.
		int[] checkedPositions = getIntent().getIntArrayExtra("::checked_items::");
		for (int value : checkedPositions) {
			mCheckedItems.put(value, true);
		}
		isFromChoice = getIntent().getBooleanExtra("::fromchoice::", false);
		// Finds the index of mCurrentId among the selected ids. For ids [5, 9, 12] and a current
		// id of 9, i ends at 1. If the id is absent, i ends equal to the number of ids.
		if(isFromChoice)
		{
			ISharedPreferences pref = ISharedPreferences.getInstance(this);
			SelectedPhotos selectedPhotos = pref.getPhotosSelected();
			int i = 0;
			for(long id : selectedPhotos.getIds())
			{
				if(id == mCurrentId)
				{
					break;
				}
				i++;
			}
			ImageAdapterOnlySelected adapter = new ImageAdapterOnlySelected(selectedPhotos);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(i,false);
			mViewPager.setPageTransformer(true, new ZoomPageTransition());
		}
		else
		{
			if (mUseUrls) {
				}
			// mAdapter must be assigned before setData runs, because setData calls
			// mAdapter.notifyDataSetChanged.
			mAdapter = new ImageAdapter();
			mViewPager.setAdapter(mAdapter);
			ISharedPreferences pref = ISharedPreferences.getInstance(this);
			Gson g = new Gson();
			String json = pref.getPhotoArray();
			// A missing or empty stored list makes the activity finish.
			if(json == null || json.equals(""))
				finish();
			ArrayList<PhotoAdapterItem> photoItems = g.fromJson(json, new TypeToken<ArrayList<PhotoAdapterItem>>(){}.getType());
			mAdapter.setData(photoItems);
		}
		isByPassSizeAndQuality = getIntent().getBooleanExtra("::bypassthumbs::",false);
		isEditable = getIntent().getBooleanExtra("::previeweditable::",true);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		// Submit starts enabled only if at least one position came in checked; the check handlers
		// update it afterwards.
		mSubmit.setEnabled(checkedPositions.length > 0);

		if(checkedPositions.length > 0 && isEditable)
		{
			mSubTitleTextView.setVisibility(View.VISIBLE);
			mSubTitleTextView.setText(String.format(getString(R.string.subtitle_text), String.valueOf(getCheckedItemsCount())));
		}

		// Converts a 10 dp gap between pages into pixels for the current density.
		mViewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics()));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preference is stored as a string and parsed on every resume, so a changed minimum
		// takes effect when the user returns to this screen.
		mMinResolution = Integer.parseInt(ISharedPreferences.getInstance(this).getMinResolution());
	}

	/**
	 * Submit takes the same path as the back key, so the checked positions are returned through
	 * onBackPressed.
	 */
	private void sendRequest() {

		onBackPressed();
	}
	/**
	 * Warns that no more photos can be checked. The isFinishing guard keeps the dialog from being
	 * shown on a window that is being torn down.
	 */
	private void showMaxPhotoDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.max_image_count_warning);
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.dialog_ok_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		if (!isFinishing())
			builder.create().show();
	}
	/**
	 * Formats min into the warning text and shows it with a single dismiss button.
	 */
	private void showMinPhotoDialog(int min) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.min_image_count_warning, String.valueOf(min)));
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.dialog_ok_string),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		if (!isFinishing())
			builder.create().show();
	}
	/**
	 * Shown after a low-resolution page was checked. OK keeps the check, while Cancel toggles it
	 * back off and then recomputes the stored state, the submit button and the subtitle count.
	 */
	private void showStatusDialog(final CheckableImageView checkView, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.low_res_message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.dialog_ok_string, null);
		builder.setNegativeButton(R.string.dialog_cancel_string, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkView.toggle();
				mCheckedItems.put(position,checkView.isChecked());
				mSubmit.setEnabled(enableIfCount());

				if(isEditable)
				{
					int checked = getCheckedItemsCount();
					mSubTitleTextView.setVisibility(checked > 0 ? View.VISIBLE : View.GONE);
					mSubTitleTextView.setText(String.format(getString(R.string.subtitle_text), String.valueOf(getCheckedItemsCount())));
				}


				dialog.dismiss();
			}
		});
		if (!isFinishing())
			builder.create().show();
	}
	/**
	 * Unchecking stores false rather than deleting the key, so this scans for a true value instead
	 * of testing size().
	 */
	private boolean enableIfCount() {
		for( int i = 0; i < mCheckedItems.size(); i++) {
			if(mCheckedItems.get(mCheckedItems.keyAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Counts only true entries. For example, {0:true, 3:false, 4:true} gives 2.
	 */
	private int getCheckedItemsCount(){
		int count = 0;
		for( int i = 0; i < mCheckedItems.size(); i++) {
			if(mCheckedItems.get(mCheckedItems.keyAt(i)))
				count++;
		}
		return count;
	}

	/**
	 * Decodes in two passes: the first reads only the bounds to pick a sample size, and the second
	 * decodes the pixels. Returns null if the second decode fails or an IOException occurs.
	 */
	private Bitmap loadBitmap(Uri uri, int orientation, long id) {
		InputStream is = null;
		Bitmap newBitmap = null;
		BitmapFactory.Options opts = null;
		try {
			is = getContentResolver().openInputStream(uri);

			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, opts);
			is.close();

			int scale = 1;
			// Downsample when the image is wider than the screen or taller
			// than 1.5 times the screen height, using the larger factor.
			if (opts.outHeight > screenSize.y * 6 / 4 || opts.outWidth > screenSize.x) {
				int heightScale = opts.outHeight / (screenSize.y * 6 / 4);
				int widthScale = opts.outWidth / (screenSize.x);
				scale = widthScale > heightScale ? widthScale : heightScale;
			}
			// Records the original size, not the downsampled one, because the resolution checks
			// need the real pixel dimensions.
			mImageSizes.put(id, opts.outWidth + "x" + opts.outHeight);

			int destHeight = opts.outHeight / scale;
			int destWidth = opts.outWidth / scale;

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;

			is = getContentResolver().openInputStream(uri);
			Bitmap oldBitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();

			Matrix matrix = new Matrix();
			// Rotates the decoded bitmap by the photo's stored orientation in degrees.
			matrix.postRotate(orientation);
			// The size has already been recorded at this point, so a failed pixel decode still
			// leaves a usable size entry.
			if(oldBitmap == null)
				return null;
			newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(),
					oldBitmap.getHeight(), matrix, false);

			Log.d("totalByteCount", String.valueOf(newBitmap.getRowBytes() * destHeight));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/**
	 * Loads one page's bitmap off the UI thread. The ImageView's tag marks the newest task for
	 * that view, so results from superseded tasks are dropped.
	 */
	public class ThumbnailAsyncTask extends AsyncTask<Long, Void, Bitmap> {

		private final ImageView mTarget;
		private int orientation;

		public ThumbnailAsyncTask(ImageView target, int orientation) {
			mTarget = target;
			this.orientation = orientation;
		}

		@Override
		protected void onPreExecute() {
			mTarget.setTag(this);
		}

		@Override
		protected Bitmap doInBackground(Long... params) {
			// Builds the content URI from the id under the external images collection.
			long id = params[0];
			return loadBitmap(ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), orientation, id);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Applies the bitmap only if this task is still the view's current task, then clears
			// the tag.
			if (mTarget.getTag() == this) {
				mTarget.setImageBitmap(result);
				mTarget.setTag(null);
			}
		}
	}

	/**
	 * Packs the true keys in the array's ascending key order. For example, {0:true, 2:false,
	 * 5:true} returns [0, 5]. setResult comes before super.onBackPressed so the result is set
	 * before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		Intent data = new Intent();

		ArrayList<Integer> positions = new ArrayList<>();
		for(int i = 0; i < mCheckedItems.size(); i++) {
			if(mCheckedItems.get(mCheckedItems.keyAt(i)))
				positions.add(mCheckedItems.keyAt(i));
		}
		final int[] positionArray = new int[positions.size()];
		for( int i = 0; i < positions.size(); i++) {
			positionArray[i] = positions.get(i);
		}
		data.putExtra("::checked_items::", positionArray);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	/**
	 * Pages over the PhotoAdapterItem list decoded from preferences. Its check handler enforces
	 * the product photo maximum and the resolution warnings.
	 */
	private class ImageAdapter extends PagerAdapter {


		public ArrayList<PhotoAdapterItem> mData = new ArrayList<PhotoAdapterItem>();
		private int mCurrentPosition;
		/**
		 * A null list is ignored. Otherwise the contents are replaced, the start index is found
		 * from mCurrentId, and the pager jumps there without animation.
		 */
		public void setData(ArrayList<PhotoAdapterItem> data)
		{
			if (data != null) {
				mData.clear();
				mData.addAll(data);

				// mCurrentPosition stays 0 when mCurrentId is -1 or is not in the list.
				if(mCurrentId != -1)
				{
					for(int i = 0; i < mData.size(); i++)
					{
						PhotoAdapterItem pai = mData.get(i);
						if(pai._id == mCurrentId)
						{
							mCurrentPosition = i;
							break;
						}
					}
				}

				mAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(mCurrentPosition, false);
				mViewPager.setPageTransformer(true, new ZoomPageTransition());
			}
		}

		@Override
		public int getCount() {
			return (mData == null) ? 0 : mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final PhotoAdapterItem pai = mData.get(position);
			final long photoId = pai._id;
			int orientation = pai.orientation;

			View contentView = getLayoutInflater().inflate(
					R.layout.imageviewer_item, null);

			final CheckableImageView checkView = (CheckableImageView) contentView
					.findViewById(R.id.imageviewer_itemcheck);

			if(isEditable)
				checkView.setVisibility(View.VISIBLE);
			else
				checkView.setVisibility(View.INVISIBLE);
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISharedPreferences pref = ISharedPreferences.getInstance(ctx);
					int selectedCount = getCheckedItemsCount();
					// The maximum applies only when adding a check and only when it is above 0.
					// With a maximum of 3 and 3 pages already checked, the dialog appears and
					// nothing toggles.
					if(!checkView.isChecked() && pref.getProductInfo().getPhotoMax() > 0 && selectedCount >= pref.getProductInfo().getPhotoMax())
					{
						showMaxPhotoDialog();
					}
					else
					{
						checkView.toggle();
						mCheckedItems.put(position,checkView.isChecked());
						mSubmit.setEnabled(enableIfCount());
						if(isEditable)
						{
							int checked = getCheckedItemsCount();
							mSubTitleTextView.setVisibility(checked > 0 ? View.VISIBLE : View.GONE);
							mSubTitleTextView.setText(String.format(getString(R.string.subtitle_text), String.valueOf(getCheckedItemsCount())));
						}
						// Present only once this page's load has passed the bounds step in
						// loadBitmap. Before that, or when the load failed, "1x1" stands in and a
						// check gets the low-resolution warning.
						String size = mImageSizes.get(photoId, "1x1");
						String[] sizes = size.split("x");
						long pixelCount = Integer.parseInt(sizes[0]) * Integer.parseInt(sizes[1]);
						// Without a minimum, the total pixel count is compared to MIN_TOTAL_PIXEL_COUNT.
						// With one, the shorter side is compared instead: for example, a minimum of
						// 1000 and an image of 1600x900 gives a shorter side of 900, which prompts
						// the dialog.
						if(mMinResolution == -1)
						{
							if(checkView.isChecked() && pixelCount < MIN_TOTAL_PIXEL_COUNT)
								showStatusDialog(checkView, position);
						}
						else
						{
							int shortSide;
							int width = Integer.parseInt(sizes[0]);
							if(Integer.parseInt(sizes[0]) > Integer.parseInt(sizes[1]))
								shortSide = Integer.parseInt(sizes[1]);
							else
								shortSide = width;

							if(checkView.isChecked() && shortSide < mMinResolution)
									showStatusDialog(checkView, position);
						}
					}
				}
			});

			ImageView preview = (ImageView) contentView
					.findViewById(R.id.imageviewer_itemimage);
			// The view has just been inflated, so an older task is normally not present; any that
			// is found is cancelled before the new one takes the tag.
			ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) preview.getTag();
			if (oldTask != null)
				oldTask.cancel(false);
			ThumbnailAsyncTask task = new ThumbnailAsyncTask(preview, orientation);

			// Clears the image so the page stays blank until its bitmap arrives.
			preview.setImageBitmap(null);

			preview.setTag(task);
			task.execute(photoId);

			// Restores the check state by position; positions with no entry read as false.
			checkView.setChecked(mCheckedItems.get(position));
			// Adds at index 0, and destroyItem removes the same view object.
			container.addView(contentView, 0);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Pages over the ids in SelectedPhotos and decodes each with orientation 0. Its check handler
	 * only toggles the state and the submit button, with no maximum, resolution or subtitle
	 * handling.
	 */
	private class ImageAdapterOnlySelected extends PagerAdapter {


		private SelectedPhotos mPhotos;
		public ImageAdapterOnlySelected(SelectedPhotos photos)
		{
			mPhotos = photos;
		}
		@Override
		public int getCount() {
			return mPhotos.getIds().length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final long photoId = mPhotos.getIds()[position];

			View contentView = getLayoutInflater().inflate(
					R.layout.imageviewer_item, null);

			final CheckableImageView checkView = (CheckableImageView) contentView
					.findViewById(R.id.imageviewer_itemcheck);

			if(isEditable)
				checkView.setVisibility(View.VISIBLE);
			else
				checkView.setVisibility(View.INVISIBLE);
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkView.toggle();
					mCheckedItems.put(position,checkView.isChecked());
					mSubmit.setEnabled(enableIfCount());
				}
			});

			ImageView preview = (ImageView) contentView
					.findViewById(R.id.imageviewer_itemimage);
			ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) preview.getTag();
			if (oldTask != null)
				oldTask.cancel(false);
			ThumbnailAsyncTask task = new ThumbnailAsyncTask(preview, 0);

			preview.setImageBitmap(null);

			preview.setTag(task);
			task.execute(photoId);

			checkView.setChecked(mCheckedItems.get(position));
			container.addView(contentView, 0);
			return contentView;
		}
	}

	/**
	 * The position argument is the page's offset from the centre: 0 is the current page, -1 is one
	 * page to the left and 1 is one page to the right.
	 */
	private class ZoomPageTransition implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		public ZoomPageTransition() {
			super();
		}

		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			// Pages more than one width away are made fully transparent.
			if (position < -1) {
				view.setAlpha(0);
				view.setRotationY(0);
				view.setTranslationX(0);
			} else if (position <= 0) {
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setRotationY(0);
			} else if (position <= 1) {
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setRotationY(360 * scaleFactor);
				view.setAlpha(MIN_ALPHA +
						(scaleFactor - MIN_SCALE) /
								(1 - MIN_SCALE) * (1 - MIN_ALPHA));
			} else {
				view.setAlpha(0);
				view.setRotationY(0);
			}
		}
	}
}
