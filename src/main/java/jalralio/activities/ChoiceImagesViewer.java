/*
 * Shows the stored photos of one basket, whose id comes from the "basketId" intent extra, in a
 * multi-choice grid where every one starts checked, and lets the user toggle them within the
 * basket's photoMin and photoMax limits. ThumbnailAdapter builds its items from the stored
 * PhotosList filtered by that basket, and each getView reads the photo's orientation and starts a
 * ThumbnailAsyncTask that loads, rotates and caches a micro thumbnail. The selectedPositions list,
 * indexed like the adapter, is shared by the click handler, the action-mode title, the cell check
 * marks and saving. On submit, photos left unchecked are removed from both the full stored list
 * and the current order's list before the activity finishes.
 */
package jalralio.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.PhotosList;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.ThumbnailCache;
import jalralio.tools.utilities.Utility;
import jalralio.views.FrameItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceImagesViewer extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Full stored photo list, read once in onCreate; the adapter and the initial check loop both
     * filter it by basketId.
     */
    private PhotosList mPhotosInformation;

    private ThumbnailAdapter mAdapter;

    /**
     * Bitmap cache keyed by media id, filled from the background thumbnail tasks and read in
     * getView.
     */
    private ThumbnailCache mCache;

    private ActionMode mActionMode;

    private GridView mGridView;

    private Button mSubmit;

    /**
     * One Boolean per adapter position, true while that cell counts as selected. Its order matches
     * the adapter because both are built from the same list with the same basketId filter and in
     * the same order.
     */
    private ArrayList<Boolean> selectedPositions;

    /**
     * Stays true from the first actionBarControl call until the support action mode finishes.
     */
    private boolean isActionModeOpen = false;
    /**
     * Guards both reads from and writes to mCache.
     */
    private boolean mCacheEnabled = true;

    /**
     * Stays -1 when the intent has no "basketId" extra.
     */
    private int basketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chosenlayout);

        mTitleTextView.setText(getString(R.string.choice_pictures));

        mPhotosInformation = ISharedPreferences.getInstance(this).getAllPhotosList();
        selectedPositions = new ArrayList<Boolean>();
        basketId = getIntent().getIntExtra("basketId", -1);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The memory class is in megabytes, so a class of 64 gives 67,108,864 bytes and the cache
        // is built with 33,554,432.
        int memoryClassBytes = am.getMemoryClass() * 1024 * 1024;
        mCache = new ThumbnailCache(memoryClassBytes / 2);

        mAdapter = new ThumbnailAdapter();

        mGridView = (GridView) findViewById(android.R.id.list);
        mSubmit = (Button) findViewById(R.id.submitButton);

        mGridView.setAdapter(mAdapter);
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mGridView.setOnItemClickListener(this);

        // Clearing the bitmap when a cell moves to the scrap heap stops a reused cell from briefly
        // showing the previous photo.
        mGridView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ImageView iv = view.findViewById(android.R.id.icon);
                iv.setImageBitmap(null);
            }
        });

        // index counts only this basket's photos, so it equals the adapter position. For stored
        // baskets [2, 5, 2] and basketId 2, positions 0 and 1 are checked and selectedPositions
        // becomes [true, true].
        int index = 0;
        for (int j = 0; j < mPhotosInformation.getPhotoList().size(); j++) {
            if (mPhotosInformation.getPhotoList().get(j).getBasketId() == basketId) {
                mGridView.setItemChecked(index, true);
                selectedPositions.add(true);
                index++;
            }
        }

        mAdapter.notifyDataSetChanged();

        // Opens the action mode at once, so its title shows the number of checked photos from the
        // start.
        actionBarControl();

        mSubmit.setEnabled(true);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getCheckedItemIds returns adapter ids only because the adapter reports stable
                // ids. The lower limit is read from the first basket item.
                long[] ids = mGridView.getCheckedItemIds();
                if (ids.length < mAdapter.basketItems.get(0).photoMin) {
                    showMinPhotoDialog(mAdapter.basketItems.get(0).photoMin);
                } else {
                    finishMode();
                    finish();
                }
            }
        });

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

    static class ViewHolder {
        FrameItem checkView;
        FrameItem contentView;
        ImageView fullScreen;
        ImageView imageView;
        int orientation;
    }

    /**
     * Persists the removals before setting RESULT_OK; the submit handler calls finish right after.
     */
    private void finishMode() {
        saveOrderInstances();
        setResult(RESULT_OK);
    }

    /**
     * Removes from storage each photo of this basket that is unchecked. Each pass works on its own
     * copy of selectedPositions, dropping an entry each time it is matched, so one unchecked
     * position removes at most one stored photo per list.
     */
    private void saveOrderInstances() {
        ArrayList<Boolean> tempSelectedPositions = new ArrayList<Boolean>(selectedPositions);
        PhotosList photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
        PhotosList photosListOrder = ISharedPreferences.getInstance(this).getAllPhotosList(
                ApplicationHandler.getInstance().getOrder().getOrderId());

        List<PhotosList.PhotoItem> photoItemListAll = photosListAll.getPhotoList();

        // Walking backwards lets remove(i) delete an entry without shifting the indexes still to
        // be visited.
        for (int i = photoItemListAll.size() - 1; i >= 0; i--) {
            if (basketId == photoItemListAll.get(i).getBasketId()) {
                for (int j = tempSelectedPositions.size() - 1; j >= 0; j--) {
                    System.out.println("HAYY::" + String.valueOf(tempSelectedPositions.get(j)));
                    System.out.println("HAYY::" + mGridView.getItemIdAtPosition(j));
                    System.out.println("HAYY::" + photoItemListAll.get(i).getId());
                    // A stored photo is removed only when an unchecked position's grid item id
                    // equals the photo's id.
                    if (!tempSelectedPositions.get(j) && mGridView.getItemIdAtPosition(j) == photoItemListAll.get(i).getId()) {
                        photoItemListAll.remove(i);
                        tempSelectedPositions.remove(j);
                        break;
                    }
                }
            }
        }

        // The second pass needs a fresh copy because the first pass removed entries from its own.
        ArrayList<Boolean> tempSelectedPositionsOrder = new ArrayList<Boolean>(selectedPositions);
        // When the current order has no stored list, this pass is skipped.
        if (photosListOrder != null) {
            List<PhotosList.PhotoItem> photoItemListOrder = photosListOrder.getPhotoList();
            for (int i = photoItemListOrder.size() - 1; i >= 0; i--) {
                if (basketId == photoItemListOrder.get(i).getBasketId()) {
                    for (int j = tempSelectedPositionsOrder.size() - 1; j >= 0; j--) {
                        System.out.println("HAYY1::" + String.valueOf(tempSelectedPositionsOrder.get(j)));
                        System.out.println("HAYY1::" + mGridView.getItemIdAtPosition(j));
                        System.out.println("HAYY1::" + photoItemListOrder.get(i).getId());
                        if (!tempSelectedPositionsOrder.get(j)
                                && mGridView.getItemIdAtPosition(j) == photoItemListOrder.get(i)
                                .getId()) {
                            photoItemListOrder.remove(i);
                            tempSelectedPositionsOrder.remove(j);
                            break;
                        }
                    }
                }
            }
        }

        // Both lists are written back, the order's list under the current order id.
        ISharedPreferences.getInstance(this).saveAllPhotosList(photosListAll);
        ISharedPreferences.getInstance(this).saveAllPhotosList(photosListOrder,
                ApplicationHandler.getInstance().getOrder().getOrderId());
    }

    /**
     * While the action mode is open, releasing back is consumed here. If fewer than photoMin
     * photos are checked, the dialog is shown and the activity stays open. Otherwise it finishes
     * without calling finishMode, so nothing is removed from storage and no result is set.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isHandled = true;
        if (isActionModeOpen && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            long[] ids = mGridView.getCheckedItemIds();
            if (ids.length < mAdapter.basketItems.get(0).photoMin) {
                showMinPhotoDialog(mAdapter.basketItems.get(0).photoMin);
            } else {
                finish();
            }
        } else {
            // Every other key event, including back while no action mode is open, goes through
            // normal dispatch.
            isHandled = super.dispatchKeyEvent(event);
        }

        return isHandled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multichoice_none, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ending the action mode clears the grid checks and selectedPositions and resets
     * isActionModeOpen, so the next item click starts a new one.
     */
    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        mGridView.clearChoices();
        Collections.fill(selectedPositions, false);
        mAdapter.notifyDataSetChanged();
        isActionModeOpen = false;
        mActionMode = null;
    }

    /**
     * Starts the support action mode only once, then refreshes its title with the count of true
     * entries in selectedPositions. For [true, false, true] the title is "2". When the grid has no
     * checked items, the mode is finished, which runs onSupportActionModeFinished.
     */
    private void actionBarControl() {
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
                    getMenuInflater().inflate(R.menu.multichoice_none, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });

            // Flips the flag from false to true, since this branch runs only while it is false.
            isActionModeOpen = !isActionModeOpen;
        }

        if (mActionMode != null) {
            int checkedCount = 0;
            for (Boolean selected : selectedPositions) {
                if (selected)
                    checkedCount++;
            }
            mActionMode.setTitle(String.valueOf(checkedCount));

            if (mGridView.getCheckedItemCount() == 0) {
                mActionMode.finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FrameItem contentView = (FrameItem) view;
        boolean isChecked = mGridView.isItemChecked(position);
        long[] ids = mGridView.getCheckedItemIds();
        // The grid has already toggled this position, so isChecked and ids hold the new state. A
        // check that goes over photoMax is taken back. A photoMax of 0 means there is no upper
        // limit on checked photos.
        if (isChecked && mAdapter.basketItems.get(0).photoMax != 0
                && ids.length > mAdapter.basketItems.get(0).photoMax) {
            mGridView.setItemChecked(position, false);
            showMaxPhotoDialog();
        } else {
            // Both the cell and its second child FrameItem take the opposite of the stored state.
            // The stored state, not isChecked, decides the new look, and then the stored entry is
            // flipped to match.
            contentView.setChecked(!selectedPositions.get(position));
            ((FrameItem) contentView.getChildAt(1)).setChecked(!selectedPositions.get(position));
            selectedPositions.set(position, selectedPositions.get(position) ? false : true);
            // Refreshes the title and may end the action mode when this click unchecked the last
            // photo.
            actionBarControl();
        }
    }

    /**
     * The dialog cannot be cancelled, so only its OK button dismisses it. It is not shown while
     * the activity is finishing.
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
        if (!isFinishing()) {
            builder.create().show();
        }
    }


    private void showMinPhotoDialog(int min) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The minimum count fills the placeholder in the warning text.
        builder.setMessage(getResources().getString(R.string.min_image_count_warning, min));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Serves one cell per basket photo. Item ids are media ids, and getView binds the check mark
     * from selectedPositions.
     */
    private class ThumbnailAdapter extends BaseAdapter {
        ArrayList<BasketItem> basketItems;

        ThumbnailAdapter() {
            init();
        }

        /**
         * Needs mPhotosInformation and basketId to be set before it runs, as onCreate does before
         * creating the adapter. Each BasketItem copies the fields of one matching stored photo.
         */
        void init() {
            basketItems = new ArrayList<BasketItem>();
            for (PhotosList.PhotoItem photoItem : mPhotosInformation.getPhotoList()) {
                if (basketId == photoItem.getBasketId()) {
                    BasketItem basketItem = new BasketItem();
                    basketItem.id = photoItem.getId();
                    basketItem.uri = photoItem.getPhotoUri();
                    basketItem.type = photoItem.getPhotoTypeName();
                    basketItem.basketId = photoItem.getBasketId();
                    basketItem.photoMin = photoItem.getPhotoMin();
                    basketItem.photoMax = photoItem.getPhotoMax();
                    basketItem.noPhoto = photoItem.isNoPhoto();
                    basketItems.add(basketItem);
                }
            }
        }

        @Override
        public int getCount() {
            return basketItems.size();
        }

        /**
         * Returns the photo's uri string rather than the BasketItem.
         */
        @Override
        public Object getItem(int position) {
            return basketItems.get(position).uri;
        }

        @Override
        public long getItemId(int position) {
            return basketItems.get(position).id;
        }

        /**
         * Stable ids let the grid's getCheckedItemIds return the media ids used by the click and
         * submit limits.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets its holder here, with the full-screen icon hidden. A recycled cell
            // reuses the holder stored in its tag by the end of this method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.galleryitem, parent, false);
                holder.contentView = (FrameItem) convertView;
                holder.checkView = convertView.findViewById(R.id.selectedFrame);
                holder.fullScreen = convertView.findViewById(R.id.fullscreen);
                holder.imageView = convertView.findViewById(android.R.id.icon);
                holder.fullScreen.setVisibility(View.GONE);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This query runs synchronously on the UI thread, because loadInBackground executes
            // on the calling thread. It runs for every call, because a recycled cell may now show
            // another photo. When no row matches, or no provider answers the uri (Facebook and
            // camera photos), the orientation stays 0.
            CursorLoader loader = new CursorLoader(ChoiceImagesViewer.this,
                    Uri.parse(basketItems.get(position).uri),
                    new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, MediaStore.Images.Media._ID
                    + " = ?",
                    new String[] { String.valueOf(basketItems.get(position).id) }, null);
            Cursor cursor = loader.loadInBackground();
            int orientation = 0;
            if (cursor != null && cursor.moveToFirst()) {
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            }
            if (cursor != null) {
                cursor.close();
            }
            loader.reset();
            // The orientation is kept in the holder and passed to the thumbnail task so the bitmap
            // can be rotated.
            holder.orientation = orientation;

            // The check mark comes from selectedPositions, so a recycled cell shows the state of
            // its new position.
            holder.checkView.setChecked(selectedPositions.get(position));

            // Opens ImageViewer for this photo. It passes the checked positions, taken as the keys
            // of getCheckedItemPositions whose value is true, as an int array, with request code
            // 901.
            holder.fullScreen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChoiceImagesViewer.this, ImageViewer.class);
                    intent.putExtra("::fromchoice::", true);
                    intent.putExtra("::current_item::", getItemId(position));
                    SparseBooleanArray checkedItems = mGridView.getCheckedItemPositions();
                    ArrayList<Integer> positions = new ArrayList<Integer>();
                    for (int i = 0; i < checkedItems.size(); i++) {
                        if (checkedItems.get(checkedItems.keyAt(i))) {
                            positions.add(checkedItems.keyAt(i));
                        }
                    }

                    int[] positionArray = new int[positions.size()];

                    for (int index = 0; index < positions.size(); index++) {
                        positionArray[index] = positions.get(index);
                    }

                    intent.putExtra("::checked_items::", positionArray);
                    startActivityForResult(intent, 901);
                }

            });

            // A recycled cell may still have a task running for its previous photo. Cancelling it
            // here, and the tag check in onPostExecute, keep a late bitmap out of this cell.
            ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) holder.imageView.getTag();
            if (oldTask != null) {
                oldTask.cancel(false);
            }
            if (mCacheEnabled) {
                Bitmap cachedResult = mCache.get(getItemId(position));
                if (cachedResult != null) {
                    holder.imageView.setImageBitmap(cachedResult);
                }
            }
            // The task's constructor takes this cell's orientation. The tag is set before execute,
            // and onPreExecute sets it again to the same task.
            ThumbnailAsyncTask task = new ThumbnailAsyncTask(holder.imageView, holder.orientation);
            holder.imageView.setImageBitmap(null);
            holder.imageView.setTag(task);
            task.execute(getItemId(position));
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Holds the stored fields of one photo. photoMin and photoMax are read from the first item
         * as the basket's limits.
         */
        private class BasketItem {
            int basketId;
            long id;
            String uri;
            String type;
            int photoMin;
            int photoMax;
            boolean noPhoto;
        }
    }

    /**
     * Loads the micro thumbnail for one media id off the UI thread and delivers it only to the
     * ImageView that still carries this task as its tag.
     */
    public class ThumbnailAsyncTask extends AsyncTask<Long, Void, Bitmap> {
        private final ImageView mTarget;
        private int orientation = 0;

        public ThumbnailAsyncTask(ImageView imageView, int orientation) {
            mTarget = imageView;
            this.orientation = orientation;
        }

        @Override
        protected void onPreExecute() {
            mTarget.setTag(this);
        }

        /**
         * The thumbnail is passed through Utility.loadBitmap with the orientation from getView. It
         * is cached under its media id even if the task has been cancelled.
         */
        @Override
        protected Bitmap doInBackground(Long... params) {
            long id = params[0];
            Bitmap result = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null);

            result = Utility.loadBitmap(result, orientation);

            if (mCacheEnabled) {
                mCache.put(id, result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The bitmap is applied only if no newer task has replaced this one on the view.
            // Clearing the tag afterwards stops a later getView from cancelling a finished task.
            if (mTarget.getTag() == this) {
                mTarget.setImageBitmap(result);
                mTarget.setTag(null);
            }
        }
    }
}
