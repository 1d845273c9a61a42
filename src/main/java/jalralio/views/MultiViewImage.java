/*
 * Shows one photo, or two overlapping photos, scaled to a fraction of the view and centred in it.
 * The setters store the bitmap or list and the scale factor. If the view has already been laid
 * out, they render at once; otherwise layout renders once the size is known. Each render draws
 * into a new bitmap on a worker thread and posts it to the UI thread. That bitmap is shown only if
 * the photo or list it used is still the one set.
 */
package jalralio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

public class MultiViewImage extends ImageView {

    /**
     * Base Factor for scaling
     */
    private final float BASE_FACTOR = 0.6f;
    /**
     * Factor Step more than base factor
     */
    private final float FACTOR_STEP = 0.1f;

    /**
     * Container Bitmap for draw
     */
    private Bitmap mBitmap;
    /**
     * Multi Bitmaps
     */
    private List<Bitmap> mBitmaps;

    /**
     * Container for factor
     */
    private float mFactor;

    /**
     * Width and Height of the view
     * */
    private int mWidth = -1;
    /**
     * -1 marks that layout has not run yet. The setters check this to defer rendering.
     */
    private int mHeight = -1;

    public MultiViewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiViewImage(Context context) {
        super(context);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        mWidth = getWidth();
        mHeight = getHeight();

        // This runs on every layout pass, so each pass starts a new render thread. When both
        // fields are set, the single bitmap wins.
        if (mBitmap != null)
            createView();
        else if (mBitmaps != null)
            createMultiView();
    }

    public void setPhotoBitmaps(List<Bitmap> photoBmps, int factor) {
        // A factor of 4 gives about 1.0, filling the view; larger factors make the scaled photo
        // bigger than the view, which clips it.
        mFactor = BASE_FACTOR + factor * FACTOR_STEP;
        mBitmaps = photoBmps;

        if (mWidth == -1 || mHeight == -1)
            return;
        else
            createMultiView();
    }

    public void setPhotoBitmap(Bitmap photoBmp, int factor) {
        mFactor = BASE_FACTOR + factor * FACTOR_STEP;
        mBitmap = photoBmp;

        if (mWidth == -1 || mHeight == -1)
            return;
        else
            createView();
    }

    private void createView() {
        // A view with no area has nothing to draw, and a bitmap cannot have a zero size.
        if (mWidth == 0 || mHeight == 0)
            return;
        // The thread scales into its own bitmap and leaves mBitmap alone. Its result is shown
        // only while its photo is still the one set, so a photo set meanwhile stays on screen.
        final Bitmap photo = mBitmap;
        // mWidth, mHeight and mFactor are read when the thread runs, not captured here, so their
        // values at that moment are used.
        new Thread() {
            @Override
            public void run() {
                final Bitmap b = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_8888);

                // The photo is stretched to the factor times the view size without keeping its
                // aspect ratio; false turns off bilinear filtering.
                Bitmap scaled = Bitmap.createScaledBitmap(photo, (int) (mWidth * mFactor),
                        (int) (mHeight * mFactor), false);

                if (scaled != null) {
                    Canvas c = new Canvas(b);
                    // Half the view size minus half the scaled size centres the photo. With the
                    // 500x400 view and factor 0.8, the left edge is 250 - 200 = 50 and the top is
                    // 200 - 160 = 40.
                    c.drawBitmap(scaled, new Rect(0, 0, (int) (mWidth * mFactor),
                            (int) (mHeight * mFactor)), new Rect(
                            mWidth / 2 - (int) (mWidth * mFactor) / 2, mHeight
                            / 2 - (int) (mHeight * mFactor) / 2, mWidth / 2
                            - (int) (mWidth * mFactor) / 2
                            + (int) (mWidth * mFactor), mHeight / 2
                            - (int) (mHeight * mFactor) / 2
                            + (int) (mHeight * mFactor)), new Paint());

                    // The bitmap is built off the UI thread, but setImageBitmap must run on it, so
                    // the result is posted.
                    MultiViewImage.this.post(new Runnable() {
                        public void run() {
                            if (photo == mBitmap)
                                setImageBitmap(b);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The list must hold at least two entries, or get(1) on the worker thread throws
     * IndexOutOfBoundsException.
     */
    private void createMultiView() {
        if (mWidth == 0 || mHeight == 0)
            return;
        // As in createView, the result is shown only while its photos are still the ones set.
        final List<Bitmap> photos = mBitmaps;
        new Thread() {

            @Override
            public void run() {
                final Bitmap b = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_8888);

                if (mBitmaps.get(0) != null && mBitmaps.get(1) != null) {

                    // The first two entries of the shared list are replaced by their scaled
                    // copies. The caller's list then holds scaled bitmaps, and a later layout
                    // scales those again.
                    mBitmaps.set(0, Bitmap.createScaledBitmap(mBitmaps.get(0),
                            (int) (mWidth * mFactor),
                            (int) (mHeight * mFactor), false));
                    mBitmaps.set(1, Bitmap.createScaledBitmap(mBitmaps.get(1),
                            (int) (mWidth * mFactor),
                            (int) (mHeight * mFactor), false));

                    Canvas c = new Canvas(b);

                    if (mBitmaps.get(1) != null) {
                        // The second photo is drawn first so it sits behind. It is shifted right
                        // by factor times 20 pixels, so 16 pixels at factor 0.8.
                        c.drawBitmap(mBitmaps.get(1), new Rect(0, 0,
                                (int) (mWidth * mFactor),
                                (int) (mHeight * mFactor)), new Rect(mWidth / 2
                                - (int) (mWidth * mFactor) / 2
                                + (int) (mFactor * 20.0f),
                                mHeight / 2 - (int) (mHeight * mFactor) / 2,
                                mWidth / 2 - (int) (mWidth * mFactor) / 2
                                        + (int) (mWidth * mFactor)
                                        + (int) (mFactor * 20.0f), mHeight / 2
                                - (int) (mHeight * mFactor) / 2
                                + (int) (mHeight * mFactor)), new Paint());
                    }

                    if (mBitmaps.get(0) != null) {
                        // Drawn last, the first photo sits on top, shifted down by the same factor
                        // times 20 pixels, so the two corners show as a stack.
                        c.drawBitmap(mBitmaps.get(0), new Rect(0, 0,
                                (int) (mWidth * mFactor),
                                (int) (mHeight * mFactor)), new Rect(mWidth / 2
                                - (int) (mWidth * mFactor) / 2, mHeight / 2
                                - (int) (mHeight * mFactor) / 2
                                + (int) (mFactor * 20.0f), mWidth / 2
                                - (int) (mWidth * mFactor) / 2
                                + (int) (mWidth * mFactor), mHeight / 2
                                - (int) (mHeight * mFactor) / 2
                                + (int) (mHeight * mFactor)
                                + (int) (mFactor * 20.0f)), new Paint());
                    }

                    MultiViewImage.this.post(new Runnable() {
                        public void run() {
                            // The check compares list identity, so passing the same list object
                            // again still counts as current.
                            if (photos == mBitmaps)
                                setImageBitmap(b);
                        }
                    });
                }
            }
        }.start();
    }
}
