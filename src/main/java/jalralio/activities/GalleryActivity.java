/*
 * Shows a grid of JPEG images from the device media store, newest first, in pages of 100,
 * optionally limited to one album bucket, and lets the user pick photos to print. A cursor loader
 * feeds onLoadFinished, which appends rows to PhotoAdapter and to mAllPhotosList and then destroys
 * itself. A trailing item with id -1 acts as a "load more" tile that restarts the loader below the
 * last loaded id. Selection state lives in three fields that setItemChecked changes together and
 * clearChoices resets: mCheckStates by adapter position, mCheckedIdStates by media id in pick
 * order, and mCheckedItemCount. ThumbnailAsyncTask decodes thumbnails off the main thread into a
 * memory cache and records each image's size for the low-resolution checks. A finished selection
 * is written to ISharedPreferences, and the screen then either returns a result to its caller or
 * opens the edit or basket screen.
 */
package jalralio.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.fragments.GalleryAlbumFragment;
import jalralio.object.PhotoAdapterItem;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.ThumbnailCache;
import jalralio.tools.utilities.Utility;
import jalralio.views.FrameItem;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class GalleryActivity extends BaseActivity {
    /**
     * Loader id shared by every initLoader, restartLoader and destroyLoader call here, so each
     * page query replaces the previous one.
     */
    private static final int LOADER_CURSOR = 1;
    private PhotoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "::fromchoice::" extra. When true, a finished selection is saved and returned
     * with RESULT_OK instead of opening the edit or basket screen, and onLoadFinished restores a
     * stored selection.
     */
    private boolean isFromChoiceActivity;
    private ThumbnailCache mCache;
    private boolean mCacheEnabled = true;
    /**
     * Scratch list that saveOrderInstances and printRequest rebuild from the current selection
     * just before persisting it.
     */
    private PhotosList mPhotoInformations;
    private ActionMode mActionMode;
    /**
     * Stops actionBarControl from starting a second action mode while one is open.
     * onSupportActionModeFinished resets it to false.
     */
    private boolean isActionModeOpen = false;
    /**
     * Maps media id to a "WxH" string written by ThumbnailAsyncTask. The item click handler reads
     * it, so an id has an entry only after its thumbnail task has run.
     */
    private LongSparseArray<String> mImageSizes;
    /**
     * Position to checked flag. Because it is a LinkedHashMap, positions sent to ImageViewer come
     * out in the order they were first toggled.
     */
    LinkedHashMap<Integer, Boolean> mCheckStates = new LinkedHashMap<>();
    /**
     * Media ids in the order they were checked. getCheckedItemIds copies this list, so the saved
     * selection keeps the pick order.
     */
    private ArrayList<Long> mCheckedIdStates = new ArrayList<>();
    private int mCheckedItemCount = 0;
    /**
     * This is the pixel-count floor used when mMinResolution is -1. A 1024x768 image (786432
     * pixels) falls just below it.
     */
    private final long MIN_TOTAL_PIXEL_COUNT = 787500;
    /**
     * Number of distinct selected photos, set from getCheckedItemCount or read back from
     * preferences.
     */
    private int mUniqueCount;
    /**
     * Total prints, the unique count times mCopyCount.
     */
    private int mTotalCount;
    private int mCopyCount = 1;
    /**
     * Ids read back from the stored selection in onLoadFinished and matched against adapter rows.
     */
    private long[] mCheckedIds;
    /**
     * Minimum short side in pixels, read from preferences in onResume. The value -1 selects the
     * total pixel-count rule instead.
     */
    private long mMinResolution = -1;
    /**
     * Every photo loaded so far, one entry per id. saveOrderInstances and printRequest look up
     * each selected id here.
     */
    private PhotosList mAllPhotosList;
    /**
     * Media store bucket id used to filter the query. A null value lists images from all buckets.
     */
    private String mAlbumId = null;
    private ProgressBar mProgressBar;
    /**
     * While true, onLoadFinished and onLoaderReset ignore callbacks. It is set after each page is
     * consumed and before a loader is torn down, and onCreateLoader clears it so the next query's
     * result is processed.
     */
    private boolean mDoNotLoadData = false;
    private MenuItem mMenuGalleryAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery);
        mTitleTextView.setText(R.string.gallery);

        isFromChoiceActivity = getIntent().getBooleanExtra("::fromchoice::", false);

        mPhotoInformations = new PhotosList();
        mAllPhotosList = new PhotosList();
        mImageSizes = new LongSparseArray<>();

        mProgressBar = (ProgressBar) findViewById(R.id.gallery_progress_bar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes. For example, a class of 64 gives 67108864 bytes, and
        // half of that, 33554432, is passed to ThumbnailCache.
        int memoryClassBytes = am.getMemoryClass() * 1024 * 1024;

        mCache = new ThumbnailCache(memoryClassBytes / 2);
        // The adapter must exist before initLoader, because onCreateLoader reads its count to
        // decide whether to add an id bound.
        mAdapter = new PhotoAdapter();

        LoaderManager.enableDebugLogging(false);

        getSupportLoaderManager().initLoader(LOADER_CURSOR, null, mCursorCallbacks);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        // The column count of the grid comes from an integer resource, so it can vary by
        // configuration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.grid_size_gallery)));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album, menu);

        mMenuGalleryAlbum = menu.findItem(R.id.action_menu_album);

        // This showcase is built only to ask whether the "tutorial_gallery_album" key has already
        // fired. The visible one, with the same key, is shown from the delayed runnable once the
        // menu item view can be found.
        MaterialShowcaseView msv = new MaterialShowcaseView.Builder(GalleryActivity.this)
                .withoutShape()
                .singleUse("tutorial_gallery_album")
                .build();
        if (!msv.hasFired()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The target is looked up inside the delayed runnable because the action view
                    // may not be laid out yet. When it cannot be found, the hint is skipped.
                    if (mMenuGalleryAlbum != null) {
                        View target = findViewById(R.id.action_menu_album);
                        if (target != null) {
                            new MaterialShowcaseView.Builder(GalleryActivity.this)
                                    .withRectangleShape(false)
                                    .setDismissText(R.string.dialog_ok_string)
                                    .setContentText(R.string.you_can_view_your_gallery_albums_from_here)
                                    .setDelay(200)
                                    .setTarget(target)
                                    .singleUse("tutorial_gallery_album")
                                    .show();
                        }
                    }
                }
            }, 1000);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_menu_album) {
            // The album picker is shown as a dialog fragment tagged "gaf". The item is still
            // passed on to the superclass afterward.
            GalleryAlbumFragment albumFragment = GalleryAlbumFragment.newInstance();
            albumFragment.show(getSupportFragmentManager(), "gaf");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == Activity.RESULT_OK) {
            // 901 is the request code used when the fullscreen button opens ImageViewer. The
            // result carries the checked adapter positions.
            if (requestCode == 901) {

                // The selection is replaced, not merged. The returned positions index the
                // adapter's current list.
                clearChoices();

                int[] positions = resultIntent.getIntArrayExtra("::checked_items::");

                for (int position : positions) {
                    setItemChecked(position, true);
                }

                mAdapter.notifyDataSetChanged();
                // Starts the action mode showing the new count, or finishes it when no position
                // came back.
                actionBarControl();

                // ImageViewer was started with "::bypassthumbs::" set to isFromChoiceActivity. A
                // true value sends the selection straight on through printRequest.
                if (resultIntent.getBooleanExtra("::bypassthumbs::", false)) {
                    printRequest();
                }

                if (isFromChoiceActivity) {
                    saveOrderInstances(true);

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else if (requestCode == 5) {
                // Request code 5 carries a chosen album bucket under "id". A missing value resets
                // the filter to all images.
                mAlbumId = resultIntent.getExtras().getString("id", null);
                // The selection is kept by position in the list being replaced, so ending the
                // action mode drops it first.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                mAllPhotosList.getPhotoList().clear();
                // A fresh adapter makes paging start over from the newest image, because
                // onCreateLoader sees a count of 0 and adds no id bound.
                mAdapter = new PhotoAdapter();

                // Set before tearing down the old loader so that its reset callback neither clears
                // nor appends rows. onCreateLoader clears it again for the new query.
                mDoNotLoadData = true;
                if (getSupportLoaderManager().hasRunningLoaders()) {
                    getSupportLoaderManager().destroyLoader(LOADER_CURSOR);
                }
                getSupportLoaderManager().restartLoader(LOADER_CURSOR, null, mCursorCallbacks);

                // The new adapter is attached after the restart is queued. onLoadFinished then
                // reports the inserted range on it.
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Rebinds all rows on return so that check marks match selection changes made
            // elsewhere.
            mAdapter.notifyDataSetChanged();
        }

        // The preference is stored as a string and parsed as an int each time the screen resumes.
        // -1 keeps the pixel-count rule.
        mMinResolution = Integer.parseInt(ISharedPreferences.getInstance(this).getMinResolution());
    }

    @Override
    public void onStart() {
        super.onStart();

        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationHandler.activityClearScreenName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Rows, loaded photos, pending loader, recorded sizes and cached thumbnails are all
        // dropped. mDoNotLoadData is set first so that a late loader callback adds nothing.
        mAdapter.clear();
        mAllPhotosList.getPhotoList().clear();
        mDoNotLoadData = true;
        if (getSupportLoaderManager().hasRunningLoaders()) {
            getSupportLoaderManager().destroyLoader(LOADER_CURSOR);
        }
        mImageSizes.clear();
        mCache.evictAll();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);

        // Whenever the action mode ends, every choice is cleared. This covers the user closing it,
        // actionBarControl at zero and an album change.
        clearChoices();
        isActionModeOpen = false;
        mActionMode = null;
    }

    private void saveOrderInstances(boolean setTotalCount) {
        ISharedPreferences pref = ISharedPreferences.getInstance(this);

        mUniqueCount = getCheckedItemCount();
        // For example, 4 unique photos with mCopyCount 2 give a total of 8. mCopyCount is 1 unless
        // onLoadFinished restores it, when this screen was opened from the choice flow with a
        // stored selection.
        mTotalCount = mUniqueCount * mCopyCount;

        // Each id becomes a content URI under EXTERNAL_CONTENT_URI. For example, id 42 becomes
        // that URI with "/42" appended.
        long[] ids = getCheckedItemIds();
        String[] uris = new String[ids.length];

        // Clearing and resetting the buffer first makes the saved list hold only the current
        // selection, in pick order.
        mPhotoInformations.getPhotoList().clear();
        mPhotoInformations.resetBuffer();

        for (int i = 0; i < ids.length; ++i) {
            long id = ids[i];
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            uris[i] = uri.toString();

            // The item exists because every loaded row's id was added to mAllPhotosList in
            // onLoadFinished.
            PhotosList.PhotoItem item = mAllPhotosList.getItem(id);
            mPhotoInformations.add(item);
            mPhotoInformations.setPhotoUri(uris[i], ids[i]);
        }

        SelectedPhotos photos = new SelectedPhotos(uris, ids);
        photos.setIds(ids);
        photos.setUris(uris);
        // The selection is saved three ways: as ids with URIs, as a photo list, and as a photo
        // list keyed by the current order's id.
        pref.saveSelectedPhotos(photos);
        pref.savePhotosList(mPhotoInformations);
        pref.savePhotosList(mPhotoInformations, ApplicationHandler.getInstance().getOrder().getOrderId());
        // The fullscreen viewer path passes false, so it refreshes the saved photos without
        // changing the stored print counts.
        if (setTotalCount) {
            pref.saveTotalPrint(mTotalCount);
            pref.saveUniquePrint(mUniqueCount);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        // In the choice flow with an action mode open, a Back key release saves and returns here
        // and the event is consumed. Otherwise Back would first end the action mode, whose finish
        // clears every choice before it could be saved.
        if (isFromChoiceActivity && (isActionModeOpen && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)) {
            saveOrderInstances(true);

            setResult(RESULT_OK);
            finish();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {

        // In the choice flow, Back saves whatever is selected, which may be nothing, and reports
        // RESULT_OK.
        if (isFromChoiceActivity) {
            saveOrderInstances(true);

            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void actionBarControl() {
        // Only the first checked item starts an action mode. Later calls just update the title or
        // finish it.
        if (!isActionModeOpen) {
            mActionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    getMenuInflater().inflate(R.menu.multichoice, menu);

                    // The print item uses a custom action view, so its click listener is attached
                    // to that view directly.
                    MenuItem menuItem = menu.findItem(R.id.multichoice_print);
                    View actionView = MenuItemCompat.getActionView(menuItem);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            printRequest();
                        }
                    });

                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    // Outside the choice flow a print item click starts printRequest. In the
                    // choice flow the callback reports the click as unhandled.
                    if (!isFromChoiceActivity) {
                        switch (item.getItemId()) {
                            case R.id.multichoice_print:
                                printRequest();
                                return true;
                        }
                    }
                    return false;
                }
            });
            // The flag becomes true once the mode is started, which keeps later calls from
            // starting another.
            isActionModeOpen = !isActionModeOpen;
        }
        if (mActionMode != null) {
            // The title shows the checked count. Reaching zero finishes the mode, and
            // onSupportActionModeFinished then clears the state.
            mActionMode.setTitle(String.valueOf(getCheckedItemCount()));
            if (getCheckedItemCount() == 0) {
                mActionMode.finish();
            }
        }
    }

    private void showStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.small_image_warning);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not shown while the activity is finishing, so no dialog is attached to a window being
        // torn down.
        if (!isFinishing())
            builder.create().show();
    }

    /**
     * Shown when checking one more photo would exceed the product's photo maximum.
     */
    private void showMaxPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.max_image_count_warning);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!isFinishing())
            builder.create().show();
    }

    /**
     * The product's minimum is formatted into the message. For example, a minimum of 3 shows "3".
     */
    private void showMinPhotoDialog(int count) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.min_image_count_warning, String.valueOf(count)));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if (!isFinishing())
            builder.create().show();
    }

    private void printRequest() {

        if (!isFromChoiceActivity) {
            ISharedPreferences pref = ISharedPreferences.getInstance(this);
            long[] ids = getCheckedItemIds();

            // A photo minimum of 0 or less disables this check. For example, with a minimum of 3,
            // two checked photos show the warning and nothing is saved.
            if (pref.getProductInfo().getPhotoMin() > 0 && ids.length < pref.getProductInfo().getPhotoMin()) {
                showMinPhotoDialog(pref.getProductInfo().getPhotoMin());
            } else {

                String[] uris = new String[ids.length];

                mPhotoInformations.getPhotoList().clear();
                mPhotoInformations.resetBuffer();

                for (int i = 0; i < ids.length; ++i) {
                    long id = ids[i];
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    uris[i] = uri.toString();

                    PhotosList.PhotoItem item = mAllPhotosList.getItem(id);
                    mPhotoInformations.add(item);
                    mPhotoInformations.setPhotoUri(uris[i], ids[i]);
                }

                SelectedPhotos photos = new SelectedPhotos(uris, ids);
                ISharedPreferences.getInstance(GalleryActivity.this).saveSelectedPhotos(photos);
                ISharedPreferences.getInstance(GalleryActivity.this).savePhotosList(mPhotoInformations);
                ISharedPreferences.getInstance(GalleryActivity.this).savePhotosList(mPhotoInformations, ApplicationHandler.getInstance().getOrder().getOrderId());
                // A process type above 0 sends the user to EditPictureActivity with the quality or
                // type and the process type. Otherwise the user goes straight to the basket.
                if(pref.getProductInfo().getPtv_process_type() > 0){
                    Intent intent = new Intent(GalleryActivity.this, EditPictureActivity.class);
                    intent.putExtra("::printqualityortype::", pref.getQualityOrType());
                    intent.putExtra("extraProcessType", pref.getProductInfo().getPtv_process_type());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(GalleryActivity.this, BasketActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            // In the choice flow, printing only saves the selection with counts and returns
            // RESULT_OK to the caller.
            saveOrderInstances(true);

            setResult(RESULT_OK);
            finish();
        }
    }

    int getCheckedItemCount() {
        return mCheckedItemCount;
    }

    /**
     * Copies mCheckedIdStates in pick order. When nothing is checked, it returns an empty array.
     */
    long[] getCheckedItemIds() {

        ArrayList<Long> idStates = mCheckedIdStates;
        int count = idStates.size();

        long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            ids[i] = idStates.get(i);
        }

        return ids;
    }

    /**
     * mCheckStates is keyed by adapter position, while mCheckedIdStates holds media ids. The id
     * list and the counter change only when a position's state actually flips.
     */
    public void setItemChecked(int position, boolean value, boolean notify) {

        // The id is taken from the adapter at this position, so the position must be valid in the
        // current mData.
        boolean oldValue = isItemChecked(position);

        mCheckStates.put(position, value);

        if (mCheckedIdStates != null && oldValue != value) {
            if (value) {
                mCheckedIdStates.add(mAdapter.getItemId(position));
            } else {
                mCheckedIdStates.remove(Long.valueOf(mAdapter.getItemId(position)));
            }
        }

        if (oldValue != value) {

            if (value) {
                mCheckedItemCount++;
            } else {
                mCheckedItemCount--;
            }
        }

        // onLoadFinished passes false while restoring many positions, because it reports the whole
        // inserted range afterward.
        if (notify) {
            mAdapter.notifyItemChanged(position);
        }
    }

    public void setItemChecked(int position, boolean value) {
        setItemChecked(position, value, true);
    }

    public boolean isItemChecked(int position) {
        // Positions never set read as unchecked.
        return mCheckStates != null && mCheckStates.containsKey(position) ? mCheckStates.get(position) : false;
    }

    public void clearChoices() {

        LinkedHashMap<Integer, Boolean> checkedItems = getCheckedItemPositions();
        List<Integer> positions = new ArrayList<>();

        // Rows that were checked are redrawn before the maps are emptied, so their check marks
        // disappear.
        for (Map.Entry<Integer, Boolean> item : checkedItems.entrySet()) {
            if (item.getValue()) {
                mAdapter.notifyItemChanged(item.getKey());
            }
        }

        if (mCheckStates != null) {
            mCheckStates.clear();
        }

        if (mCheckedIdStates != null) {
            mCheckedIdStates.clear();
        }

        mCheckedItemCount = 0;
    }

    public LinkedHashMap<Integer, Boolean> getCheckedItemPositions() {
        return mCheckStates;
    }

    /**
     * Loads one grid thumbnail in the background. The ImageView's tag points at the task that
     * currently owns the view, so results from stale tasks are dropped.
     */
    public class ThumbnailAsyncTask extends AsyncTask<Long, Void, Bitmap> {

        private final ImageView mTarget;
        private final int orientation;

        public ThumbnailAsyncTask(ImageView target, int orientation) {

            mTarget = target;
            this.orientation = orientation;
        }

        @Override
        protected void onPreExecute() {

            // The tag lets onPostExecute tell whether the view has since been rebound to another
            // task or to the load-more tile.
            mTarget.setTag(this);
        }

        @Override
        protected Bitmap doInBackground(Long... params) {

            long id = params[0];
            InputStream is = null;

            try {
                is = getContentResolver().openInputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the header dimensions and allocates no pixels. The
                // stream is opened just to get the "WxH" size.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, opt);
                // When the stream cannot be opened, no size is recorded, and the click handler
                // then falls back to "1x1".
                mImageSizes.put(id, opt.outWidth + "x" + opt.outHeight);
            } catch (FileNotFoundException e) {
            } finally {
                if (is != null) try {
                    is.close();
                } catch (IOException e) {
                }
            }

            // Requests the MediaStore micro thumbnail for this id, which Utility.loadBitmap then
            // processes with the row's orientation.
            Bitmap result = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

            result = Utility.loadBitmap(result, orientation);

            // A null result caches the empty_image placeholder, so later binds hit the cache
            // instead of starting a new task. This bind still sets a null bitmap.
            if (mCacheEnabled) {
                if (result != null) {
                    mCache.put(id, result);
                } else {
                    mCache.put(id, BitmapFactory.decodeResource(getResources(),
                            R.drawable.empty_image));
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The view is set only if it is still tagged with this task and the task was not
            // cancelled. The tag is then cleared.
            if ((mTarget.getTag() == this) && !isCancelled()) {
                mTarget.setImageBitmap(result);
                mTarget.setTag(null);
            }
        }
    }

    private final LoaderManager.LoaderCallbacks<Cursor> mCursorCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                // Page size used in the LIMIT clause and in the full-page test for adding the
                // load-more tile.
                private int mLimit = 100;

                @Override
                public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {

                    mDoNotLoadData = false;
                    String[] columns = new String[]{BaseColumns._ID, MediaStore.Images.ImageColumns.DESCRIPTION, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATA};
                    // The LIMIT is appended to the sort order. For example, this gives "_id DESC
                    // LIMIT 100".
                    String order = BaseColumns._ID + " DESC LIMIT " + mLimit;
                    // The MIME type is bound as an argument. Only "image/jpeg" rows are ever
                    // requested.
                    String selection = '(' + MediaStore.Images.ImageColumns.MIME_TYPE + " = ?" + ')';
                    String[] selectionArgs;
                    if (mAlbumId == null) {
                        selectionArgs = new String[]{"image/jpeg"};
                    } else {
                        // With an album chosen, the selection becomes "(mime_type = ?) AND
                        // (bucket_id= ?)", with the album id as the second argument.
                        selection += " AND " + '(' + MediaStore.Images.ImageColumns.BUCKET_ID + "= ?)";
                        selectionArgs = new String[]{"image/jpeg", mAlbumId};
                    }

                    // Continue after the last loaded row, replacing the "load more" item
                    if (mAdapter.getCount() > 0) {
                        mAdapter.removeLoadMore();
                        // After the tile is removed, the last item is the oldest photo loaded. For
                        // example, if its id is 5000, the next page asks for ids below 5000.
                        long lastRowId = mAdapter.getItem(mAdapter.getCount() - 1)._id;
                        selection += " AND " + '(' + BaseColumns._ID + " < ?" + ')';
                        // The id bound is always the last argument, after the MIME type and the
                        // optional bucket id.
                        if (selectionArgs.length > 1) {
                            selectionArgs = new String[]{selectionArgs[0], selectionArgs[1], String.valueOf(lastRowId)};
                        } else {
                            selectionArgs = new String[]{selectionArgs[0], String.valueOf(lastRowId)};
                        }
                    }
                    return new CursorLoader(GalleryActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, order);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                    // Results that arrive after the page was already consumed, or while an album
                    // switch is under way, are ignored.
                    if (!mDoNotLoadData) {

                        data.moveToFirst();

                        if (data.getCount() > 0) {
                            ISharedPreferences pref = ISharedPreferences.getInstance(GalleryActivity.this);

                            ArrayList<PhotoAdapterItem> dataArr = new ArrayList<>();

                            do {
                                long photoId = data.getLong(data.getColumnIndex(BaseColumns._ID));
                                String photoName = data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                String photoDesc = data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DESCRIPTION));
                                String photoPath = data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                                // The id check keeps mAllPhotosList free of duplicates when pages
                                // or reloads return a photo already seen.
                                if (!mAllPhotosList.hasThisId(photoId)) {

                                    PhotosList.PhotoItem pi = mAllPhotosList.newItemRef(photoId
                                            , "0"
                                            , null
                                            , null
                                            , photoName
                                            , photoDesc
                                            , photoPath);

                                    // Each new PhotoItem carries the product's current photo
                                    // minimum and maximum.
                                    pi.setPhotoMin(pref.getProductInfo().getPhotoMin());
                                    pi.setPhotoMax(pref.getProductInfo().getPhotoMax());
                                    mAllPhotosList.add(pi);
                                }

                                PhotoAdapterItem pai = new PhotoAdapterItem();
                                pai._id = photoId;
                                pai.description = photoDesc;
                                pai.displayName = photoName;
                                pai.orientation = data.getInt(data.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                                pai.mimeType = data.getString(data.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                                pai.data = photoPath;

                                dataArr.add(pai);
                            } while (data.moveToNext());

                            // Captured before appending, so the insert range starts where the new
                            // rows begin. For example, after one page with its tile removed, start
                            // is 100.
                            final int start = mAdapter.getCount();
                            mAdapter.addAll(dataArr);

                            int count = dataArr.size();
                            // A full page means more rows may follow: append a "load more" item
                            if (dataArr.size() == mLimit) {
                                PhotoAdapterItem pai = new PhotoAdapterItem();
                                pai._id = -1L;
                                mAdapter.add(pai);
                                count++;
                            }

                            // In the choice flow, the stored selection is reapplied by comparing
                            // every adapter row's id with every stored id.
                            if (isFromChoiceActivity) {
                                SelectedPhotos selectedPhotos = pref.getPhotosSelected();
                                mCheckedIds = selectedPhotos == null ? new long[0] : selectedPhotos.getIds();
                                if (mCheckedIds.length > 0) {
                                    for (int i = 0; i < mAdapter.getCount(); ++i) {
                                        for (long id : mCheckedIds) {
                                            if (id == mAdapter.getItemId(i)) {
                                                setItemChecked(i, true, false);
                                            }
                                        }
                                    }
                                    // actionBarControl starts an action mode showing the restored
                                    // count only when none is open. Starting one would end the open
                                    // mode, whose finish clears all choices.
                                    isActionModeOpen = mActionMode != null;
                                    actionBarControl();
                                    // The counts saved by the caller are read back. The copy count
                                    // is recovered by integer division, so a total of 8 and a
                                    // unique count of 4 gives 2.
                                    mUniqueCount = pref.getUniqueCount();
                                    mTotalCount = pref.getTotalCount();
                                    mCopyCount = mTotalCount / mUniqueCount;
                                }
                            }

                            // The spinner shown by a load-more tap is hidden only when a page with
                            // rows arrives.
                            mProgressBar.setVisibility(View.GONE);
                            mAdapter.notifyItemRangeInserted(start, count);

                        }

                        // The loader is destroyed after each page, so the next restartLoader
                        // builds a new query with the current id bound. The flag is set first so
                        // that the reset callback from destroyLoader keeps the rows.
                        mDoNotLoadData = true;
                        getSupportLoaderManager().destroyLoader(LOADER_CURSOR);
                    }

                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // Only a reset that arrives while data is still being accepted clears the
                    // adapter and the photo list.
                    if (!mDoNotLoadData) {
                        mAdapter.clear();
                        mAllPhotosList.getPhotoList().clear();
                    }
                }
            };

    /**
     * Grid adapter over PhotoAdapterItem rows. A row with id -1 is the load-more tile, and every
     * other row is a photo whose id is its media store id.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<PhotoAdapterItem> mData = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(GalleryActivity.this).inflate(R.layout.galleryitem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PhotoAdapterItem pai = mData.get(position);
            final PhotoViewHolder pvh = (PhotoViewHolder) holder;

            if (pai._id != -1) {
                pvh.fullscreen.setVisibility(View.VISIBLE);
                pvh.imageView.setImageDrawable(null);
                pvh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                final long photoId = pai._id;
                final int orientation = pai.orientation;

                // Recycled holders may show another row's state. The check marks are reset, then
                // set again by searching the id list, not the position map.
                pvh.item.setChecked(false);
                FrameItem viewParent = pvh.root;
                viewParent.setChecked(false);

                final long[] ids = getCheckedItemIds();
                for (long checkedId : ids) {
                    if (checkedId == photoId) {
                        pvh.item.setChecked(true);
                        viewParent.setChecked(true);
                        break;
                    }
                }

                final View finalView = pvh.root;

                pvh.fullscreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int top;
                        int left;
                        int width = v.getWidth();
                        int height = v.getHeight();

                        int[] screenLocation = new int[2];
                        v.getLocationOnScreen(screenLocation);
                        left = screenLocation[0];
                        top = screenLocation[1];

                        Intent intent = new Intent(GalleryActivity.this, ImageViewer.class);
                        intent.putExtra("::fromchoice::", false);
                        intent.putExtra("::current_item::", photoId);
                        intent.putExtra("::bypassthumbs::", isFromChoiceActivity);
                        ISharedPreferences pref = ISharedPreferences.getInstance(GalleryActivity.this);
                        Gson g = new Gson();
                        // A copy of the adapter rows, without a trailing load-more tile, is saved
                        // as JSON for ImageViewer to page through.
                        ArrayList<PhotoAdapterItem> lst = new ArrayList<PhotoAdapterItem>(mAdapter.mData);
                        if(lst.size() > 0) {
                            PhotoAdapterItem last = lst.get(lst.size() - 1);
                            if (last._id == -1L) lst.remove(lst.size() - 1);
                        }
                        pref.savePhotoArray(g.toJson(lst));
                        // The tapped view's screen position and size are passed under
                        // package-prefixed keys.
                        intent.putExtra(getPackageName() + ".left", left);
                        intent.putExtra(getPackageName() + ".top", top);
                        intent.putExtra(getPackageName() + ".width", width);
                        intent.putExtra(getPackageName() + ".height", height);

                        LinkedHashMap<Integer, Boolean> checkedItems = getCheckedItemPositions();
                        List<Integer> positions = new ArrayList<Integer>();

                        // Only positions whose flag is true are sent, in the order they were first
                        // toggled.
                        for (Map.Entry<Integer, Boolean> item : checkedItems.entrySet()) {
                            if (item.getValue()) {
                                positions.add(item.getKey());
                            }
                        }

                        int[] positionArray = new int[positions.size()];
                        for (int index = 0; index < positions.size(); ++index) {
                            positionArray[index] = positions.get(index);
                        }

                        // Saves the current picks without touching the stored counts, so the
                        // viewer sees the same selection.
                        saveOrderInstances(false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("::checked_items::", positionArray);
                        startActivityForResult(intent, 901);
                    }
                });

                pvh.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The size comes from ThumbnailAsyncTask, in the form "WxH". For example,
                        // "4000x3000" gives 12000000 pixels. A photo whose size is not recorded yet
                        // falls back to "1x1" and gets the low-resolution warning.
                        final String[] sizeValues = mImageSizes.get(mData.get(position)._id, "1x1").split("x");

                        // For example, "4000x3000" gives 12000000, well above
                        // MIN_TOTAL_PIXEL_COUNT.
                        final long pixelCount = Integer.parseInt(sizeValues[0]) * Integer.parseInt(sizeValues[1]);

                        final ISharedPreferences pref = ISharedPreferences.getInstance(GalleryActivity.this);

                        final boolean isChecked = isItemChecked(position);

                        final long[] ids = getCheckedItemIds();

                        // The maximum applies only when adding a photo. For example, with a
                        // maximum of 10 and 10 already checked, an 11th is refused, but unchecking
                        // is always allowed.
                        if (!isChecked && pref.getProductInfo().getPhotoMax() > 0 && ids.length >= pref.getProductInfo().getPhotoMax()) {
                            showMaxPhotoDialog();
                        } else {

                            // Two quality rules apply. When mMinResolution is -1, the total pixel
                            // count is compared with MIN_TOTAL_PIXEL_COUNT. Otherwise, the shorter
                            // side is compared with mMinResolution. Both warn only when a photo is
                            // being checked, never when it is unchecked.
                            if (mMinResolution == -1) {
                                if (!isChecked && pixelCount < MIN_TOTAL_PIXEL_COUNT) {
                                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(GalleryActivity.this);
                                    adb.setMessage(R.string.low_res_message);
                                    adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Select(finalView, isChecked, pvh.item, position);
                                        }
                                    });
                                    adb.setNegativeButton(R.string.dialog_cancel_string, null);
                                    adb.show();
                                    // Returning here defers the toggle to the dialog's OK button,
                                    // while Cancel leaves the photo unchecked.
                                    return;
                                }
                            } else {
                                // The shorter side is the smaller of width and height. For
                                // example, 4000x3000 gives 3000, which is compared with
                                // mMinResolution.
                                int shortSide = Integer.parseInt(sizeValues[0]);
                                if (Integer.parseInt(sizeValues[0]) > Integer.parseInt(sizeValues[1])) {
                                    shortSide = Integer.parseInt(sizeValues[1]);
                                }
                                if (!isChecked && shortSide < mMinResolution) {
                                    android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(GalleryActivity.this);
                                    adb.setMessage(R.string.low_res_message);
                                    adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Select(finalView, isChecked, pvh.item, position);
                                        }
                                    });
                                    adb.setNegativeButton(R.string.dialog_cancel_string, null);
                                    adb.show();
                                    return;
                                }
                            }
                            Select(finalView, isChecked, pvh.item, position);
                        }
                    }
                });

                // A cache hit shows the bitmap immediately and starts no task.
                Bitmap cachedResult = mCache.get(photoId);

                if (cachedResult != null) {

                    pvh.imageView.setImageBitmap(cachedResult);
                } else {
                    ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) pvh.imageView.getTag();

                    if (oldTask != null) {
                        // cancel(false) lets a running decode finish, but onPostExecute drops its
                        // result because the view's tag has changed.
                        oldTask.cancel(false);
                    }
                    ThumbnailAsyncTask task = new ThumbnailAsyncTask(pvh.imageView, orientation);
                    pvh.imageView.setImageBitmap(null);

                    pvh.imageView.setTag(task);
                    task.execute(photoId);
                }
            } else {

                // The tile cancels any pending thumbnail task for this recycled view and clears
                // the tag, so a late result cannot replace the tile image.
                ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) pvh.imageView.getTag();

                if (oldTask != null) {
                    oldTask.cancel(false);
                }

                pvh.imageView.setTag(null);
                pvh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                pvh.imageView.setImageDrawable(null);
                pvh.imageView.setImageResource(R.drawable.load_more);
                pvh.fullscreen.setVisibility(View.GONE);

                pvh.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled so that repeated taps cannot queue several restarts. The tile
                        // itself is removed in onCreateLoader through removeLoadMore.
                        v.setClickable(false);

                        mProgressBar.setVisibility(View.VISIBLE);

                        getSupportLoaderManager().restartLoader(
                                LOADER_CURSOR, null, mCursorCallbacks);
                    }
                });
            }
        }

        @Override
        public long getItemId(int position) {
            // Returns the media id, or -1 for the load-more tile. setItemChecked and the restore
            // loop match selections against it.
            return mData.get(position)._id;
        }

        /**
         * Plays a 300 ms Y-axis flip on the row, then inverts the given checked state in the views
         * and in the selection state. actionBarControl then updates the action mode count.
         */
        void Select(View view, boolean isChecked, FrameItem item, int position) {
            final FrameItem faceView = (FrameItem) view;

            // With a single value, the animation runs from the current rotation to 360 when
            // checking and to 0 when unchecking. The end listener snaps the rotation back to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(faceView, "rotationY", isChecked ? 0 : 360);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    faceView.animate().rotationY(0).setDuration(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();

            faceView.setChecked(!isChecked);

            item.setChecked(!isChecked);
            setItemChecked(position, !isChecked);
            actionBarControl();
        }

        /**
         * Does the same flip, but reads the current state from the position map. It also swaps the
         * fullscreen icon to green when checking and gray when unchecking.
         */
        void Select(View view, ImageView fullScreen, int position) {
            final FrameItem faceView = (FrameItem) view;

            boolean isChecked = isItemChecked(position);

            ObjectAnimator animator = ObjectAnimator.ofFloat(faceView, "rotationY", isChecked ? 0 : 360);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    faceView.animate().rotationY(0).setDuration(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animator.start();

            if (!isChecked) {
                fullScreen.setImageResource(R.drawable.ov_selected_green);
            } else {
                fullScreen.setImageResource(R.drawable.ov_selected_gray);
            }

            faceView.setChecked(!isChecked);

            // The inner frame with id selectedFrame shows the check mark and is kept in step with
            // the outer frame.
            FrameItem item = faceView.findViewById(R.id.selectedFrame);
            item.setChecked(!isChecked);
            setItemChecked(position, !isChecked);
            actionBarControl();

        }

        @Override
        public int getItemCount() {

            return mData.size();

        }

        public int getCount() {
            return getItemCount();
        }

        /**
         * Does not notify the view, so callers notify after clearing.
         */
        public void clear() {

            mData.clear();
        }

        private class PhotoViewHolder extends RecyclerView.ViewHolder {

            /**
             * root is the whole row view, and item is its inner selectedFrame, which also receives
             * the toggle clicks.
             */
            public final FrameItem root;
            public final ImageView imageView;
            public final ImageView fullscreen;
            public final FrameItem item;

            public PhotoViewHolder(View itemView) {
                super(itemView);

                root = (FrameItem) itemView;
                imageView = itemView.findViewById(android.R.id.icon);
                fullscreen = itemView.findViewById(R.id.fullscreen);
                item = itemView.findViewById(R.id.selectedFrame);
            }
        }

        public void addAll(ArrayList<PhotoAdapterItem> dataArr) {
            // Appends without notifying. onLoadFinished reports the inserted range itself.
            mData.addAll(dataArr);
        }

        public void removeLoadMore() {
            // Expects a non-empty list whose last item is the load-more tile. It removes that item
            // and notifies its position.
            int pos = mData.size() - 1;
            PhotoAdapterItem item = mData.get(pos);
            mData.remove(item);
            notifyItemRemoved(pos);
        }

        public void add(PhotoAdapterItem pai) {
            mData.add(pai);
        }

        public PhotoAdapterItem getItem(int position) {
            return mData.get(position);
        }
    }
}
