package jalralio.tools.utilities;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thumbnails by image id, limited to maxSizeBytes of bitmap memory.
 */
public class ThumbnailCache extends LruCache<Long, Bitmap> {

    public ThumbnailCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(Long key, Bitmap value) {
        return value.getByteCount();
    }

    /**
     * LruCache.put is final and rejects null, so callers with a primitive id come here; a null
     * bitmap is not stored.
     */
    public Bitmap put(long key, Bitmap value) {
        if (value == null) {
            return null;
        }
        return put(Long.valueOf(key), value);
    }
}
