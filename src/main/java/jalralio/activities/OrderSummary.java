/*
 * Shows the summary of a placed order: addresses, payment type and prices from the stored order,
 * one thumbnail strip per photo category, a Facebook share button and a banner from the server.
 * onCreate binds the views, then initializeViews reads the order from shared preferences, fills
 * the text, sizes the thumbnail cache, builds a ViewPager for each category and queues the banner
 * request. The banner JSON arrives through Volley callbacks, and BannerTask downloads and
 * downscales the image. Thumbnails come from ImageLoader when an item has a detail string, or else
 * from ThumbnailAsyncTask, which reads cropped files or MediaStore thumbnails through the shared
 * mCache. Leaving the screen by the button, by back or by destruction calls destroyOrder.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioOrder;
import jalralio.object.PhotosList;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.response.BannerResponse;
import jalralio.tools.CropFileManager;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.ThumbnailCache;
import jalralio.tools.utilities.UtilitiesHandler;
import jalralio.tools.utilities.Utility;
import jalralio.tools.vars.Const;
import jalralio.views.CustomFontTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The stored order is dropped on three exits: the start-screen button, the back key and onDestroy.
 */
public class OrderSummary extends BaseActivity {
    /**
     * Filled once in initializeViews from the stored order; the bill tag and bill text are hidden
     * when both addresses share an ID.
     */
    private TextView mDeliveryAddressTag;
    private TextView mDeliveryAddress;
    private TextView mBillAddressTag;
    private TextView mBillAddress;
    private TextView mPurchaseType;
    private TextView mProductPrice;
    private TextView mShippingPrice;
    private TextView mTotalPrice;

    private ImageView mBanner;
    private ShareButton mShareButton;
    private Button mSubmitButton;

    /**
     * Loaded from preferences in initializeViews; its ID is copied into mOrderId, which
     * ThumbnailAsyncTask uses to look up cropped files.
     */
    private JalralioOrder mOrder;

    private String mOrderId;

    /**
     * Receives a title and a ViewPager for each photo category, added in that order.
     */
    LinearLayout mPhotosContainer;

    private CropFileManager mCropFileManager;
    /**
     * Shared by every ThumbnailAdapter and ThumbnailAsyncTask on this screen, keyed by media ID.
     */
    private ThumbnailCache mCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because the inflated layout holds the
        // ShareButton, which needs an initialized SDK.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }
        setContentView(R.layout.ordersummary);

        mTitleTextView.setText(getString(R.string.ordersummary_title));

        mDeliveryAddressTag = (TextView) findViewById(R.id.ordersummary_addressdeliveryaddresstag);
        mDeliveryAddress = (TextView) findViewById(R.id.ordersummary_addressdeliveryaddress);
        mBillAddressTag = (TextView) findViewById(R.id.ordersummary_addressbilladdresstag);
        mBillAddress = (TextView) findViewById(R.id.ordersummary_addressbilladdress);

        mPurchaseType = (TextView) findViewById(R.id.ordersummary_paymenttype);
        mProductPrice = (TextView) findViewById(R.id.ordersummary_productprice);
        mShippingPrice = (TextView) findViewById(R.id.ordersummary_shippingprice);
        mTotalPrice = (TextView) findViewById(R.id.ordersummary_totalprice);

        mPhotosContainer = (LinearLayout) findViewById(R.id.linearLayoutOrdersummaryPhotosContainer);
        mBanner = (ImageView) findViewById(R.id.ordersummary_banner);

        mShareButton = (ShareButton) findViewById(R.id.shareButton);
        // The share content is fixed text and a fixed link, set once and not tied to the order.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentTitle("PhotoPrint")
                .setContentUrl(Uri.parse("http://www.photoprint.example/app"))
                .setContentDescription("Cepten fotoğraf baskısı yaptırmak artık çok kolay!")
                .build();
        mShareButton.setShareContent(shareContent);

        // This button leads back to the start screen: sendRequest discards the current order and
        // returns to PrintTypeActivity.
        mSubmitButton = (Button) findViewById(R.id.submitButton);
        mSubmitButton.setText(R.string.gomainpage);
        mSubmitButton.setEnabled(true);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        // Runs last because it writes into the views bound above.
        initializeViews();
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

    private void initializeViews() {
        // Requires that preferences hold an order with both a delivery and a bill address, since
        // their IDs are read below without checks.
        mOrder = ISharedPreferences.getInstance(this).getOrderInfo();
        mOrderId = mOrder.getOrderId();

        mCropFileManager = new CropFileManager();

        // Matching IDs, compared ignoring case, mean one address serves both roles. In that case
        // the delivery tag is relabelled and the bill pair is hidden; otherwise each address shows
        // its own text.
        if (mOrder.getDeliveryAddress().getID().equalsIgnoreCase(mOrder.getBillAddress().getID())) {
            mDeliveryAddressTag.setText(R.string.printproperties_address_detail_billdeliverytag);
            mBillAddressTag.setVisibility(View.GONE);
            mBillAddress.setVisibility(View.GONE);
            mDeliveryAddress.setText(mOrder.getDeliveryAddress().createAddressWithoutHTML());
        } else {
            mDeliveryAddress.setText(mOrder.getDeliveryAddress().createAddressWithoutHTML());
            mBillAddress.setText(mOrder.getBillAddress().createAddressWithoutHTML());
        }

        // Any payment type other than MOBILE is shown as card payment.
        mPurchaseType.setText((mOrder.getPaymentType() == Const.PAYMENT_TYPE.MOBILE) ? R.string.mobile_payment : R.string.cc_payment);
        mProductPrice.setText(mOrder.getRedeemPrice());
        mShippingPrice.setText(mOrder.getShippingPrice());
        mTotalPrice.setText(mOrder.getTotalPrice());

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports megabytes, so the value is scaled to bytes. A 64 MB class gives
        // 67,108,864, and the cache is given a third of that, 22,369,621.
        int memoryClassBytes = am.getMemoryClass() * 1024 * 1024;
        mCache = new ThumbnailCache(memoryClassBytes / 3);

        initializeThumbnails();

        // This only queues a request; the banner fills in later through response or error.
        callBannerInfo();
    }

    /**
     * Clears the stored photo list and the order, then starts PrintTypeActivity. If one is already
     * in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every activity above it, this one included.
     */
    private void sendRequest() {
        ISharedPreferences.getInstance(OrderSummary.this).getPreferences().edit().remove("all_photos_list").commit();
        ApplicationHandler.getInstance().destroyOrder();
        Intent intent = new Intent(this, PrintTypeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void callBannerInfo() {
        // Created here if absent because BannerTask.doInBackground later reads the screen width
        // from this same object. Creating it before the request is queued means it exists when the
        // download runs.
        if (ApplicationHandler.utilitiesHandlerObject == null) {
            ApplicationHandler.utilitiesHandlerObject = UtilitiesHandler.getInstance(new WeakReference<Context>(ApplicationHandler.appContext), new int[]{0, 0});
        }
        int screenDensity = ApplicationHandler.utilitiesHandlerObject.getScreenDensityInt();
        // The request string carries the screen density read from that handler.
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(), IServiceMethod.getBanner(screenDensity));

        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error(error);
            }
        });
        // With caching off, Volley keeps no stored copy, so each call goes to the server; the
        // empty string is the queue tag.
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    /**
     * Only the first banner result is used, both for the image and for the click target. If the
     * status is false or the list is empty, nothing is shown and the progress bar keeps its layout
     * state. Exceptions of the two caught kinds are dropped, with the same result.
     */
    private void response(JSONObject response) {
        try {
            final BannerResponse result = IVolley.getBannerResponse(response.toString());
            if (result.getData().isStatus() && result.getData().getResults().size() > 0) {
                BannerTask bannerTask = new BannerTask();
                bannerTask.progress = (ProgressBar) findViewById(R.id.ordersummary_progress);
                bannerTask.mTarget = mBanner;
                bannerTask.execute(result.getData().getResults().get(0).getImg());
                mBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW with NEW_TASK hands the banner's URL to whichever app
                        // handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(result.getData().getResults().get(0).getUrl()));
                        startActivity(intent);
                    }
                });
            }
        } catch (InstantiationException | IllegalAccessException e) {
        }

    }

    /**
     * The error and this activity are passed to the helper, and the banner progress bar is hidden.
     */
    private void error(VolleyError error) {
        VolleyErrorHelper.getMessage(error, this);
        findViewById(R.id.ordersummary_progress).setVisibility(View.GONE);
    }

    /**
     * Downloads the banner image off the main thread. The caller must set progress and mTarget
     * before execute, since onPostExecute uses both.
     */
    private class BannerTask extends AsyncTask<String, Void, Bitmap> {
        ProgressBar progress;
        ImageView mTarget;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUrl = params[0];
            Bitmap bitmap = null;
            try {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                final int screenWidth = ApplicationHandler.utilitiesHandlerObject.getScreenWidth();
                // This first pass decodes only the bounds, filling outWidth and outHeight without
                // allocating pixels. The stream is read to the end here, so the second decode
                // opens a new one. Each stream is closed after its decode.
                try (InputStream in = new URL(imageUrl).openStream()) {
                    BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
                }
                // The sample factor is the whole-number ratio of image width to screen width, and
                // applies only when the image is wider. An image 2000 wide on a 720 screen gives
                // 2000/720 = 2.77, cut to 2, so it decodes at half size. Images no wider than the
                // screen keep factor 1.
                int factor = 1;
                if (options.outWidth > screenWidth) {
                    factor = (int) ((float) options.outWidth / screenWidth);
                    if (factor < 1)
                        factor = 1;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = factor;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
                }
            } catch (Exception e) {

            }
            // Any failure in either download or decode leaves this null, so onPostExecute only
            // hides the progress bar.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progress.setVisibility(View.GONE);
            if (result != null) {
                mTarget.setVisibility(View.VISIBLE);
                mTarget.setImageBitmap(result);
            }
        }
    }

    /**
     * Rebuilds the strips from the photo list stored under the current order's ID; a null list
     * adds nothing. Each category becomes a title line plus a ViewPager. An exception, including
     * one from get(0) on an empty category, ends the loop, and the remaining categories are not
     * added.
     */
    void initializeThumbnails() {
        try {
            PhotosList photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList(
                    ISharedPreferences.getInstance(this)
                            .getOrderInfo()
                            .getOrderId());
            if (photosListAll != null) {
                ArrayList<ArrayList<PhotosList.PhotoItem>> photosListAllCategorized = photosListAll.getPhotoListCategorized();
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.setMargins(15, 15, 15, 15);
                // LayoutParams sizes are in pixels, so the 15 margins and the 200 height are not
                // scaled by density.
                LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);

                for (ArrayList<PhotosList.PhotoItem> categoryItems : photosListAllCategorized) {

                    ViewPager viewPager = new ViewPager(this);
                    ThumbnailAdapter adapter = new ThumbnailAdapter();
                    adapter.setBasketItems(categoryItems);
                    viewPager.setAdapter(adapter);

                    // Items with a fixed photo count (min == max) are counted only once
                    int count = 0;
                    for (PhotosList.PhotoItem photoItem : categoryItems) {
                        // With three items whose min and max are both 4, each holding four photos,
                        // the count is 4, because only the first is added. Items with min 0, or
                        // with min different from max, always add their count, so photo counts 2
                        // and 3 give 5.
                        if (count == 0 || photoItem.getPhotoMin() <= 0 || photoItem.getPhotoMin() != photoItem.getPhotoMax()) {
                            count += photoItem.getPhotoCount();
                        }
                    }


                    CustomFontTextView title = new CustomFontTextView(this);
                    // The title uses the first item's type name for the whole category.
                    title.setText(count + " " + categoryItems.get(0).getPhotoTypeName());
                    title.setTextColor(Color.parseColor("#828282"));
                    title.setTextSize(16);
                    title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    mPhotosContainer.addView(title, titleParams);
                    mPhotosContainer.addView(viewPager, pagerParams);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Pages one category's items three at a time. setBasketItems keeps the given list itself, so
     * it must be called before the adapter is attached.
     */
    private class ThumbnailAdapter extends PagerAdapter {

        ArrayList<PhotosList.PhotoItem> basketItems;

        public void setBasketItems(ArrayList<PhotosList.PhotoItem> photoItems) {
            basketItems = photoItems;
        }

        // Three thumbnails per page
        @Override
        public int getCount() {
            int count = basketItems.size() / 3;
            // Rounds up. Seven items give 7/3 = 2, and since 6 < 7 a third page is added. Six
            // items give exactly 2, and an empty list gives 0 pages.
            if (count * 3 < basketItems.size()) {
                count++;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == o;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflated without a parent, which the lint suppression covers; container.addView
            // below attaches it.
            View view = getLayoutInflater().inflate(R.layout.ordersummary_thumbnail_item, null);

            final ImageView imageViewOne = view.findViewById(R.id.ordersummary_thumbnail_item_one);
            final ImageView imageViewTwo = view.findViewById(R.id.ordersummary_thumbnail_item_two);
            final ImageView imageViewThree = view.findViewById(R.id.ordersummary_thumbnail_item_three);

            // Page p shows items 3p, 3p+1 and 3p+2. For page 2 of a seven-item list only index 6
            // exists, so the parents of the second and third slots are made invisible. The three
            // blocks below differ only in slot and index.
            int index = position * 3;
            if (basketItems.size() > index) {
                if (!basketItems.get(index).isNoPhoto()) {
                    // A non-empty detail string is loaded through ImageLoader and set on
                    // completion; on failure or cancel the slot stays empty. Otherwise the item's
                    // media ID and URI give an orientation, and execute loads a local thumbnail.
                    if (basketItems.get(index).getPhotoDetail() != null && !basketItems.get(index).getPhotoDetail().equals("")) {

                        ImageLoader.getInstance().loadImage(basketItems.get(index).getPhotoDetail(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageViewOne.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


                    } else {

                        int orientation = Utility.getOrientation(getLayoutInflater().getContext(),
                                basketItems.get(index).getId(), Uri.parse(basketItems.get(index).getPhotoUri()));
                        execute(imageViewOne, basketItems.get(index).getId(), orientation);

                    }
                    // The keyed tag stores the item index apart from the plain tag, which execute
                    // and ThumbnailAsyncTask use for the running task.
                    imageViewOne.setTag(R.string.order_summary_position, index);
                } else {
                    ((View) imageViewOne.getParent()).setVisibility(View.INVISIBLE);
                }
            } else {
                ((View) imageViewOne.getParent()).setVisibility(View.INVISIBLE);
            }

            // Second slot, index 3p+1, under the same rules as the first.
            index++;
            if (basketItems.size() > index) {
                if (!basketItems.get(index).isNoPhoto()) {
                    if (basketItems.get(index).getPhotoDetail() != null && !basketItems.get(index).getPhotoDetail().equals("")) {

                        ImageLoader.getInstance().loadImage(basketItems.get(index).getPhotoDetail(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageViewTwo.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


                    } else {

                        int orientation = Utility.getOrientation(getLayoutInflater().getContext(),
                                basketItems.get(index).getId(), Uri.parse(basketItems.get(index).getPhotoUri()));
                        execute(imageViewTwo, basketItems.get(index).getId(), orientation);

                    }
                    imageViewTwo.setTag(R.string.order_summary_position, index);
                } else {
                    ((View) imageViewTwo.getParent()).setVisibility(View.INVISIBLE);
                }
            } else {
                ((View) imageViewTwo.getParent()).setVisibility(View.INVISIBLE);
            }

            // Third slot, index 3p+2.
            index++;
            if (basketItems.size() > index) {
                if (!basketItems.get(index).isNoPhoto()) {
                    if (basketItems.get(index).getPhotoDetail() != null && !basketItems.get(index).getPhotoDetail().equals("")) {

                        ImageLoader.getInstance().loadImage(basketItems.get(index).getPhotoDetail(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageViewThree.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


                    } else {

                        int orientation = Utility.getOrientation(getLayoutInflater().getContext(),
                                basketItems.get(index).getId(), Uri.parse(basketItems.get(index).getPhotoUri()));
                        execute(imageViewThree, basketItems.get(index).getId(), orientation);

                    }
                    imageViewThree.setTag(R.string.order_summary_position, index);
                } else {
                    ((View) imageViewThree.getParent()).setVisibility(View.INVISIBLE);
                }
            } else {
                ((View) imageViewThree.getParent()).setVisibility(View.INVISIBLE);
            }

            // Inserted at index 0 of the container; destroyItem later removes the same view
            // object.
            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Any task still tagged on the view is cancelled without interrupting it. A cancelled
         * AsyncTask skips onPostExecute, so its bitmap never reaches this view. A cached bitmap is
         * set first, but the view is then cleared and a new task starts, so the image shown comes
         * from that task.
         */
        private void execute(ImageView imageView, long id, int orientation) {

            ThumbnailAsyncTask oldTask = (ThumbnailAsyncTask) imageView.getTag();
            if (oldTask != null) {
                oldTask.cancel(false);
            }

            final Bitmap cachedResult = mCache.get(id);
            if (cachedResult != null) {
                imageView.setImageBitmap(cachedResult);
            }

            final ThumbnailAsyncTask task = new ThumbnailAsyncTask(imageView, orientation);
            imageView.setImageBitmap(null);
            imageView.setTag(task);
            task.execute(id);

        }
    }

    /**
     * Loads one local thumbnail by media ID, stores it in mCache and shows it if its view still
     * belongs to this task.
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
            // Tags the view with this task again; onPostExecute uses the tag to tell whether a
            // newer task has since claimed the view.
            mTarget.setTag(this);
        }

        @Override
        protected Bitmap doInBackground(Long... params) {
            final long id = params[0];

            Bitmap result = null;
            // A cropped revision saved for this order and photo is used instead of the gallery
            // thumbnail. A missing cropped file leaves result null.
            if (mCropFileManager.hasCroppedRevision(OrderSummary.this, mOrderId, id)) {
                try {

                    result = mCropFileManager.getCroppedBitmap(mTarget, OrderSummary.this, mOrderId, id);

                } catch (FileNotFoundException e) {


                }

            } else {

                // Otherwise the MICRO_KIND thumbnail is fetched from MediaStore and passed with
                // the item's orientation through Utility.loadBitmap.
                result = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id,
                        MediaStore.Images.Thumbnails.MICRO_KIND, null);

                result = Utility.loadBitmap(result, orientation);
            }


            // The result is stored under its ID whether or not it is null.
            mCache.put(id, result);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Only the task still tagged on the view may set the image. It then clears the tag, so
            // a later execute finds no task to cancel.
            if (mTarget.getTag() == this) {
                mTarget.setImageBitmap(result);
                mTarget.setTag(null);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Clears the order and starts PrintTypeActivity before the default back handling finishes
        // this activity.
        sendRequest();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // destroyOrder also runs here, so the order is dropped however the activity ends, even
        // when sendRequest has already dropped it.
        ApplicationHandler.getInstance().destroyOrder();
        super.onDestroy();
    }
}
