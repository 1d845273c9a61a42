/*
 * Binds a GridDataProvider's items to fixed-size grid cells and applies drag-and-drop reorders to
 * the provider. Cells take their size from the provider's required width and height when created,
 * and the label is hidden when empty. onMoveItem moves or swaps items on the provider according to
 * the item move mode, then rebinds all cells.
 */
package jalralio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jalralio.R;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the provider's photos as grid cells, each sized to one cell of a GridDataProvider. A drop
 * moves or swaps the photos on the provider, by the item move mode.
 */
public class DraggableGridAdapter extends RecyclerView.Adapter<DraggableGridAdapter.GridViewHolder>
        implements DraggableItemAdapter<DraggableGridAdapter.GridViewHolder> {

    private final GridDataProvider mProvider;
    private final LayoutInflater mInflater;
    /**
     * Starts in the drag manager's default mode, which moves; only ITEM_MOVE_MODE_SWAP changes
     * what a drop does.
     */
    private int mItemMoveMode = RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT;

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public GridViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.grid_thumb_item_image);
            label = v.findViewById(R.id.grid_thumb_item_label);
        }
    }

    public DraggableGridAdapter(GridDataProvider provider, Context context) {
        mProvider = provider;
        mInflater = LayoutInflater.from(context);
    }

    public void setItemMoveMode(int mode) {
        mItemMoveMode = mode;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.grid_thumb_item, parent, false);
        // Sized before the holder exists, so every cell matches one provider cell however the
        // layout file sizes it.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = mProvider.getReqWidth();
        lp.height = mProvider.getReqHeight();
        return new GridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        AbstractDataProvider.Data item = mProvider.getItem(position);
        holder.label.setText(item.getLabel());
        // A null or empty label hides the text view so the photo fills the cell.
        holder.label.setVisibility(item.getLabel() == null || item.getLabel().length() == 0 ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(item.getUri(), holder.image);
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public boolean onCheckCanStartDrag(GridViewHolder holder, int position, int x, int y) {
        // Any cell can be dragged from any point.
        return true;
    }

    /**
     * Labels belong to the cells, not to the photos, so every cell is bound again after a move.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Dropping an item where it started changes nothing and skips the rebind.
        if (fromPosition == toPosition) {
            return;
        }
        if (mItemMoveMode == RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP) {
            mProvider.swapItem(fromPosition, toPosition);
        } else {
            mProvider.moveItem(fromPosition, toPosition);
        }
        // A full rebind rather than a move notification, because each cell's label depends on its
        // position.
        notifyDataSetChanged();
    }
}
