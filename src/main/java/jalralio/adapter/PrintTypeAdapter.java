/*
 * Drives the print-type screen's RecyclerView: position 0 is a full-width banner gallery and every
 * later position shows one ProductTypes entry from lst. Tapping a product cell, or a type-0
 * banner, saves the chosen product's category, title, minimum resolution and ProductInfo to
 * ISharedPreferences, then opens PrintSizeAndQuality. When the basket is empty, either path first
 * creates and stores a new order ID. The gallery view holder registers itself in
 * mGalleryViewHolder, loads banners from ApplicationHandler or from preferences, and calls
 * InitGallery to set up and attach the pager fragment. SetImagePath must be called before binding,
 * because product images are loaded from that path plus each file name.
 */
package jalralio.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.WebviewActivity;
import jalralio.object.ProductInfo;
import jalralio.service.objects.HomeBanner;
import jalralio.service.objects.HomeBannerStore;
import jalralio.service.objects.ProductTypes;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.Utility;
import jalralio.views.PageIndicator;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import tr.bm.android.pagergallery.data.ImageData;
import tr.bm.android.pagergallery.data.PagerGalleryConfig;
import tr.bm.android.pagergallery.fragments.GalleryFragment;

public class PrintTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Product types in display order. Adapter position p shows lst.get(p - 1), because the banner
     * takes position 0.
     */
    public ArrayList<ProductTypes> lst = new ArrayList<ProductTypes>();

    private final AppCompatActivity ctx;
    private final RecyclerView parent;
    private String imagePath;
    /**
     * Set by the GalleryViewHolder constructor, so it stays null until the banner row has been
     * created.
     */
    private GalleryViewHolder mGalleryViewHolder;

    public PrintTypeAdapter(AppCompatActivity ctx, RecyclerView parent) {
        super();
        this.ctx = ctx;
        this.parent = parent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // View type 0 is a product cell; any other value, which getItemViewType gives only for
        // position 0, is the banner gallery.
        if (viewType == 0) {
            View v = LayoutInflater.from(ctx).inflate(R.layout.printtype_cell, viewGroup, false);
            holder = new ProductTypeViewHolder(v);
        } else {
            View v = LayoutInflater.from(ctx).inflate(R.layout.printtype_cell_gallery, viewGroup, false);
            holder = new GalleryViewHolder(v);
        }
        return holder;
    }

    // The first position holds the banner gallery
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProductTypeViewHolder) {
            ProductTypeViewHolder ptvh = (ProductTypeViewHolder) viewHolder;
            // The offset skips the banner: adapter position 1 maps to lst index 0.
            final ProductTypes pt = lst.get(position - 1);

            // download and display image from internet
            ptvh.ivImage.setImageDrawable(null);
            // The old drawable is cleared first so a recycled cell does not show the previous
            // product's image while the new one loads.
            ImageLoader.getInstance().displayImage(imagePath + pt.getPt_home_image_filename(), ptvh.ivImage);

            // The cell height comes from the product's dp value turned into pixels; the cell fills
            // the width with a 3 dp margin on the left, right and bottom.
            float pxHeight = Utility.ConvertDpToPixels(ctx, pt.getPt_home_image_h());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) pxHeight);
            int threeDp = (int) Utility.ConvertDpToPixels(ctx, 3.0f);
            // left-top-right-bottom
            ll.setMargins(threeDp, 0, threeDp, threeDp);
            ptvh.llMain.setLayoutParams(ll);

            // set background color
            ptvh.llMain.setBackgroundColor(Color.parseColor("#" + pt.getPt_renk()));

            ptvh.v.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // An empty basket means a new order is starting, so a fresh order ID is saved,
                    // set on the shared order, and the basket count is reset before the order info
                    // call.
                    if (!ISharedPreferences.getInstance(ctx).getBasketNotEmpty()) {
                        String orderID = ApplicationHandler.orderUtilitiesHandlerObject.createOrderID();
                        ISharedPreferences.getInstance(ctx).saveOrderID(orderID);
                        ISharedPreferences.getInstance(ctx).clearBasketCount();
                        ApplicationHandler.getInstance().getOrder().setOrderId(orderID);


                        PrintTypeActivity.callOrderInfo();

                    }

                    final ISharedPreferences preferences = ISharedPreferences.getInstance(ctx);

                    // The category ID is held as text and parsed here, so a non-numeric value
                    // throws NumberFormatException.
                    preferences.savePrintTypes(Integer.valueOf(pt.getPt_category_ID()));
                    preferences.saveTagName(pt.getPt_header_title());

                    ProductInfo pi = new ProductInfo();
                    pi.setPt_ID(pt.getPt_ID());

                    pi.setPt_tanim(pt.getPt_tanim());
                    pi.setPtv_tanim(pt.getPtc_tanim());
                    pi.setPhotoMin(pt.getPhotoMin());
                    pi.setPhotoMax(pt.getPhotoMax());
                    preferences.saveMinResolution(pt.getPtv_MinResolution());

                    Intent intent = new Intent(ctx, PrintSizeAndQuality.class);
                    intent.putExtra("::fromproperties::", false);
                    intent.putExtra("::printtypes::", preferences.getPrintType());
                    intent.putExtra("::printqualityortype::", preferences.getTagName());
                    intent.putExtra("::printqualityortype::", preferences.getQualityPosition());

                    // A -1 photo minimum or maximum marks a product that takes no photos. The flag
                    // is set before saving so the stored ProductInfo includes it.
                    if (pt.getPhotoMax() == -1 || pt.getPhotoMin() == -1) {
                        pi.setNoPhoto(true);
                    }
                    preferences.saveChosenProductInf(pi);

                    // The next screen reads the chosen product from preferences, so all saves
                    // above come before the activity starts.
                    ctx.startActivity(intent);
                    ctx.overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);

                }
            });
        } else {
            GalleryViewHolder gvh = (GalleryViewHolder) viewHolder;

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) gvh.itemView.getLayoutParams();
            // The banner cell spans every column of the staggered grid instead of sitting in one
            // column.
            layoutParams.setFullSpan(true);

        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the banner row, so an empty list still shows the gallery.
        return lst.size() + 1;
    }

    public void SetImagePath(String myImagePath) {
        imagePath = myImagePath;
    }

    /**
     * No notify call is made here, so the caller must notify the adapter after adding.
     */
    public void addAll(List<ProductTypes> results) {
        // add results
        lst.addAll(results);
    }

    public void Clear() {
        lst.clear();
        notifyDataSetChanged();
    }

    public GalleryViewHolder GetGalleryViewHolder() {
        return mGalleryViewHolder;
    }

    /**
     * Does nothing until the banner holder exists and it has created a gallery fragment; the
     * holder constructor calls this right after creating the fragment.
     */
    public void InitGallery() {
        if (mGalleryViewHolder != null && mGalleryViewHolder.galleryFragment != null) {
            // Set banner configure.
            mGalleryViewHolder.galleryFragment.config = new PagerGalleryConfig() {

                @Override
                public void updateIndicator(final ViewPager pager) {

                    // Keeps the page indicator's active marker in step with the pager's selected
                    // page.
                    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int index) {
                            mGalleryViewHolder.screenShotsIndicator.setActiveMarker(index);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                }

                @Override
                public float getScreenshotsHeight() {
                    return ctx.getResources().getDimension(R.dimen.printtypes_banner_height);
                }

                @Override
                public void displayImage(ImageView view, String resource) {
                    // Banner images are cached on disk only, fade in over 100 ms, and decode as
                    // RGB_565, which uses half the memory of ARGB_8888.
                    DisplayImageOptions opt = new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .displayer(new FadeInBitmapDisplayer(100))
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build();
                    ImageLoader.getInstance().displayImage(resource, view, opt);
                }

                @Override
                public float getPageWidth(int position) {
                    // A width of 1 makes each banner page fill the whole pager.
                    return 1f;
                }

                @Override
                public void onImageClick(View view, int position) {
                    // The gallery images were built from this same banner list in the same order,
                    // so the page position indexes the tapped banner.
                    HomeBanner hb = ApplicationHandler.homeBannerStore.getBanners().get(position);
                    switch (hb.getType()) {
                        // open the banner link in the in-app web view
                        case 1:
                            Intent webIntent = new Intent(ctx, WebviewActivity.class);
                            webIntent.putExtra("url", hb.getData());
                            ctx.startActivity(webIntent);
                            break;
                        // open the banner link with an external app
                        case 2:
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(hb.getData()));
                            ctx.startActivity(viewIntent);
                            break;
                        // open the product type given in the banner data
                        case 0:

                            if (!ISharedPreferences.getInstance(ctx).getBasketNotEmpty()) {
                                String orderID = ApplicationHandler.orderUtilitiesHandlerObject.createOrderID();
                                ISharedPreferences.getInstance(ctx).saveOrderID(orderID);
                                ApplicationHandler.getInstance().getOrder().setOrderId(orderID);

                                PrintTypeActivity.callOrderInfo();

                            }
                            final ISharedPreferences preferences = ISharedPreferences.getInstance(ctx);

                            boolean prefSet = false;
                            // For a type-0 banner the data holds a product ID. The first product
                            // whose ID equals it numerically is saved as the chosen product; both
                            // values are parsed, so non-numeric text throws NumberFormatException.
                            for (ProductTypes pt : lst) {
                                if (Integer.valueOf(pt.getPt_ID()).intValue() == Integer.valueOf(hb.getData()).intValue()) {
                                    prefSet = true;
                                    preferences.savePrintTypes(Integer.valueOf(pt.getPt_category_ID()));
                                    preferences.saveTagName(pt.getPt_header_title());
                                    ProductInfo pi = new ProductInfo();
                                    pi.setPt_ID(pt.getPt_ID());
                                    preferences.saveMinResolution(pt.getPtv_MinResolution());
                                    pi.setPt_tanim(pt.getPt_tanim());
                                    pi.setPtv_tanim(pt.getPtc_tanim());
                                    pi.setPhotoMin(pt.getPhotoMin());
                                    pi.setPhotoMax(pt.getPhotoMax());
                                    if (pt.getPhotoMax() == -1 || pt.getPhotoMin() == -1) {
                                        pi.setNoPhoto(true);
                                    }
                                    preferences.saveChosenProductInf(pi);
                                    break;
                                }
                            }
                            // If no loaded product matches the banner's ID, nothing is saved and
                            // no screen opens.
                            if (prefSet) {
                                Intent intent = new Intent(ctx, PrintSizeAndQuality.class);
                                intent.putExtra("::fromproperties::", false);
                                intent.putExtra("::printtypes::", preferences.getPrintType());
                                intent.putExtra("::printqualityortype::", preferences.getTagName());
                                intent.putExtra("::printqualityortype::", preferences.getQualityPosition());
                                ctx.startActivity(intent);
                                ctx.overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);

                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            // commitAllowingStateLoss lets the fragment be attached even after the activity has
            // saved its state. Any exception is caught and ignored, which leaves the banner area
            // without a fragment.
            try {
                ctx.getSupportFragmentManager().beginTransaction().replace(R.id.printtypes_fl_banner, mGalleryViewHolder.galleryFragment, "fragment_gallery").commitAllowingStateLoss();
            } catch (Exception e) {
            }

        }
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public PageIndicator screenShotsIndicator;
        public GalleryFragment galleryFragment;

        public GalleryViewHolder(View view) {
            super(view);
            v = view;
            // Registers this holder with the adapter so InitGallery and GetGalleryViewHolder can
            // reach the indicator and fragment.
            mGalleryViewHolder = this;
            screenShotsIndicator = v.findViewById(R.id.printtypes_banner_bar);

            ctx.getSupportFragmentManager().findFragmentByTag("fragment_gallery");

            ArrayList<ImageData> imageList = new ArrayList<>();
            ArrayList<String> captionList = new ArrayList<>();

            // fall back to the banners stored in preferences
            if(ApplicationHandler.homeBannerStore == null || ApplicationHandler.homeBannerStore.getBanners().size()==0)
            {
                String bannerStore = ISharedPreferences.getInstance(ctx).getBannerStore();

                if( bannerStore != null )
                {
                    Gson g = new Gson();
                    ApplicationHandler.homeBannerStore = g.fromJson(bannerStore , HomeBannerStore.class);
                }
            }
            for (HomeBanner hb : ApplicationHandler.homeBannerStore.getBanners()) {
                ImageData imageData = new ImageData();
                // Every banner image gets the same fixed size.
                imageData.setHeight(200);
                imageData.setWidth(300);
                imageData.setUrl(ApplicationHandler.homeBannerStore.getImage_path() + hb.getImage());
                imageList.add(imageData);
            }

            // The pager and indicator are set up only for two or more banners; with one or none,
            // the banner frame is hidden.
            if (imageList.size() > 1) {
                ArrayList<PageIndicator.PageMarkerResources> markers = new ArrayList<PageIndicator.PageMarkerResources>();
                for (ImageData data : imageList) {
                    markers.add(new PageIndicator.PageMarkerResources());
                }
                // One indicator marker per banner image.
                screenShotsIndicator.addMarkers(markers, true);

                galleryFragment = GalleryFragment.newInstance(imageList);
                InitGallery();
            }
            else {
                v.findViewById(R.id.printtypes_fl_banner).setVisibility(View.GONE);
            }
        }
    }

    public class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        public View v;
        public LinearLayout llMain;
        public ImageView ivImage;

        /**
         * Looks up the cell's container and image once so each bind can reuse them.
         */
        public ProductTypeViewHolder(View view) {
            super(view);

            v = view;
            llMain = v.findViewById(R.id.printtype_cell_ll_main);
            ivImage = v.findViewById(R.id.printtype_cell_iv_image);
        }
    }

}
