/*
 * Supplies the photo grid with its cells, backed by the selected-photos list that
 * ISharedPreferences returns when the provider is built. Each cell pairs a photo URI with an
 * optional name from GridInfo. The target cell size is worked out once from the view size and the
 * grid's column and row counts. Move and swap calls go straight to the held SelectedPhotos object,
 * so reordering here changes that object directly.
 */
package jalralio.adapter;

import android.content.Context;

import jalralio.object.GridInfo;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;

public class GridDataProvider extends AbstractDataProvider {

    private final Context context;
    private final int reqWidth;
    private final int reqHeight;
    private final GridInfo info;
    private final SelectedPhotos data;

    private Data mLastRemovedData;
    private int mLastRemovedPosition = -1;

    public GridDataProvider(Context context, GridInfo info, int rvWidth, int rvHeight) {
        this.context = context;
        // Integer division drops the remainder: a 1080 px wide view with 3 columns gives 360, and
        // 1000 px with 3 columns gives 333. A zero column or row count throws ArithmeticException.
        this.reqWidth = rvWidth / info.colCount;
        this.reqHeight = rvHeight / info.rowCount;
        this.info = info;
        data = ISharedPreferences.getInstance(context).getPhotosSelected();
    }

    @Override
    public int getCount() {
        return data.getUris().length;
    }

    @Override
    public Data getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        // A name is used only when GridInfo has one for this index; with 3 names, index 4 gets an
        // empty name.
        return info.names == null || info.names.size() <= index? new DrawableData(data.getUris()[index],""): new DrawableData(data.getUris()[index], info.names.get(index));
    }

    @Override
    public void removeItem(int position) {
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        data.moveItem(fromPosition, toPosition);
        // A reorder makes any stored removal position stale, so it is reset to -1.
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition){
        if (fromPosition == toPosition) {
            return;
        }

        data.swapItem(fromPosition, toPosition);
        mLastRemovedPosition = -1;
    }

    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData != null) {
            mLastRemovedData = null;
            mLastRemovedPosition = -1;
        }
        return -1;
    }

    public Context getContext() {
        return context;
    }

    public int getReqWidth() {
        return reqWidth;
    }

    public int getReqHeight() {
        return reqHeight;
    }

    public SelectedPhotos getData() {
        return data;
    }
}
