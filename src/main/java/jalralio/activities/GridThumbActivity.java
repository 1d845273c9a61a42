/*
 * Shows the photos chosen for a grid template as thumbnails in a grid that can be reordered by
 * long-press drag, and on forward saves that order and opens the basket. onCreate reads the
 * template as JSON from the shared preferences and closes the screen if it cannot be read. The
 * grid itself is built in a one-shot global layout listener, so the drag manager, wrapped adapter
 * and data provider exist only after the first layout, which is why onPause and onDestroy check
 * them for null. The forward handler puts both the general and the order-specific photo lists into
 * the grid's order before starting BasketActivity.
 */
package jalralio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import jalralio.R;
import jalralio.adapter.DraggableGridAdapter;
import jalralio.adapter.GridDataProvider;
import jalralio.object.GridInfo;
import jalralio.object.PhotosList;
import jalralio.tools.utilities.ISharedPreferences;

import com.google.gson.Gson;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

public class GridThumbActivity extends Activity {
    /**
     * Holds the grid's current item order; created in the layout listener and read by the forward
     * handler to save and reorder the photos.
     */
    private GridDataProvider mGridDataProvider;
    /**
     * Template parsed from the preferences; its colCount sets the number of grid columns.
     */
    private GridInfo mGridInfo;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private DraggableGridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_thumb);

        ISharedPreferences pref = ISharedPreferences.getInstance(this);
        String gridInfoJson = pref.getProductInfo().getPtv_sablon_thumb();
        try {
            // Any exception while parsing ends the screen before a view listener is set up.
            mGridInfo = new Gson().fromJson(gridInfoJson, GridInfo.class);
        } catch (Exception e) {
            finish();
            return;
        }
        // Gson returns null instead of throwing when the input is null or empty, so this case
        // needs its own check.
        if (mGridInfo == null) {
            finish();
            return;
        }

        findViewById(R.id.grid_thumb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.grid_thumb_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot save and start the basket twice; onResume
                // enables it again.
                v.setClickable(false);

                ISharedPreferences pref = ISharedPreferences.getInstance(GridThumbActivity.this);
                // The reordered selection is stored first, and the same provider data then drives
                // the rebuilding of the photo lists below.
                pref.saveSelectedPhotos(mGridDataProvider.getData());

                PhotosList photosList = pref.getPhotosList();
                String orderId = pref.getOrderID();
                PhotosList photosListOrder = pref.getPhotosList(orderId);
                PhotosList newPhotosList = new PhotosList();
                PhotosList newPhotosListOrder = new PhotosList();
                // For each URI in grid order, the first photo with that URI is copied, along with
                // the buffer item at the same index if the buffer list reaches that far. Example:
                // grid [b, a], photos [a, b, c], buffer [a', b'] gives photos [b, a] and buffer
                // [b', a']. Photo c is not in the grid and is dropped. A buffer list shorter than
                // the photo list can leave the new buffer list shorter too.
                for (String uri : mGridDataProvider.getData().getUris()) {
                    for (int i = 0; i < photosList.getPhotoList().size(); i++) {
                        PhotosList.PhotoItem pi = photosList.getPhotoList().get(i);
                        PhotosList.PhotoItem bufferItem = null;
                        if (i < photosList.getBufferList().size()) {
                            bufferItem = photosList.getBufferList().get(i);
                        }
                        if (pi.getPhotoUri().equals(uri)) {
                            newPhotosList.getPhotoList().add(pi);
                            if (bufferItem != null)
                                newPhotosList.getBufferList().add(bufferItem);
                            break;
                        }
                    }
                }
                // Applies the same reordering to the lists stored under the current order ID, so
                // both stored copies follow the grid's order.
                for (String uri : mGridDataProvider.getData().getUris()) {
                    for (int i = 0; i < photosListOrder.getPhotoList().size(); i++) {
                        PhotosList.PhotoItem pi = photosListOrder.getPhotoList().get(i);
                        PhotosList.PhotoItem bufferItem = null;
                        if (i < photosListOrder.getBufferList().size()) {
                            bufferItem = photosListOrder.getBufferList().get(i);
                        }
                        if (pi.getPhotoUri().equals(uri)) {
                            newPhotosListOrder.getPhotoList().add(pi);
                            if (bufferItem != null)
                                newPhotosListOrder.getBufferList().add(bufferItem);
                            break;
                        }
                    }
                }
                // The rebuilt lists replace the stored ones, so a photo whose URI is not in the
                // grid is gone from both.
                pref.savePhotosList(newPhotosList);
                pref.savePhotosList(newPhotosListOrder, orderId);

                Intent intent = new Intent(GridThumbActivity.this,
                        BasketActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.grid_thumb_recycler_view);

        // Setup waits for the first layout pass because GridDataProvider takes the RecyclerView's
        // measured width and height, which are not yet set in onCreate.
        ViewTreeObserver vto = mRecyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the grid is built only once.
                // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older versions
                // use the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                mLayoutManager = new GridLayoutManager(GridThumbActivity.this, mGridInfo.colCount);

                // drag & drop manager
                mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
                mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
                        (NinePatchDrawable) ContextCompat.getDrawable(GridThumbActivity.this, R.drawable.material_shadow_z3));

                // A drag starts only after a 750 ms long press, not on a plain move, so taps and
                // scrolling still work. The lifted item is drawn at 80% opacity, at 1.3 times its
                // size and turned 15 degrees.
                mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
                mRecyclerViewDragDropManager.setInitiateOnMove(false);
                mRecyclerViewDragDropManager.setLongPressTimeout(750);
                mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
                mRecyclerViewDragDropManager.setDraggingItemAlpha(0.8f);
                mRecyclerViewDragDropManager.setDraggingItemScale(1.3f);
                mRecyclerViewDragDropManager.setDraggingItemRotation(15.0f);


                //adapter
                mGridDataProvider = new GridDataProvider(GridThumbActivity.this, mGridInfo, mRecyclerView.getWidth(), mRecyclerView.getHeight());
                // The plain adapter is kept in mAdapter so its move mode can be set directly,
                // while the RecyclerView only ever sees the wrapper.
                final DraggableGridAdapter myItemAdapter = new DraggableGridAdapter(mGridDataProvider, GridThumbActivity.this);
                mAdapter = myItemAdapter;

                mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);      // wrap for dragging

                GeneralItemAnimator animator = new DraggableItemAnimator();

                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
                mRecyclerView.setItemAnimator(animator);

                if (!supportsViewElevation()) {
                    // Lollipop or later has native drop shadow feature. ItemShadowDecorator is not required.
                    mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(GridThumbActivity.this, R.drawable.material_shadow_z1)));
                }

                // Once attached, the manager handles the grid's touch events and starts drags on
                // long press.
                mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may come back, for example with back from the basket, and go forward again.
        findViewById(R.id.grid_thumb_forward).setClickable(true);
    }

    @Override
    protected void onPause() {
        // Ends any drag in progress so it does not carry over while the screen is paused. The
        // manager exists only once the first layout has run.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.cancelDrag();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs roughly in reverse of setup: the manager is released first, then the
        // animator and adapter are detached from the view, then the wrapper chain is freed. Each
        // step is null-checked because finishing early in onCreate, or leaving before the first
        // layout, means these were never created.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        super.onDestroy();
    }

    private void updateItemMoveMode(boolean swapModeEnabled) {
        // Swap mode exchanges the dragged item with the one it is dropped on, while the default
        // mode shifts the items in between. The manager and the adapter are both given the same
        // mode so they agree.
        int mode = (swapModeEnabled) ? RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP : RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;

        mRecyclerViewDragDropManager.setItemMoveMode(mode);
        mAdapter.setItemMoveMode(mode);

        Toast.makeText(this, "Item move mode: " + (swapModeEnabled ? "SWAP" : "DEFAULT"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Lollipop or later draws item elevation shadows itself; this result decides whether the
     * shadow decorator is added.
     */
    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }
}
