/*
 * Abstract hooks that a subclass implements to give screenshot height and page width, load image
 * URLs into views, refresh a pager's indicator and react to image taps.
 */
package tr.bm.android.pagergallery.data;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public abstract class PagerGalleryConfig {
    public abstract float getScreenshotsHeight();

    public abstract float getPageWidth(int position);

    public abstract void displayImage(ImageView imageView, String url);

    public abstract void updateIndicator(ViewPager pager);

    public abstract void onImageClick(View imageView, int position);
}
