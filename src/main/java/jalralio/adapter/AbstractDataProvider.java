/*
 * Abstract source for a draggable grid: a count, items that expose a uri and label, and removing,
 * moving, swapping and undoing the last removal by position.
 */
package jalralio.adapter;

/**
 * Items of a draggable grid, addressed by position.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        public abstract String getUri();

        public abstract String getLabel();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract void removeItem(int position);

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void swapItem(int fromPosition, int toPosition);

    public abstract int undoLastRemoval();
}
