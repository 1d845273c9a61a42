/*
 * Runs the app's main screen: a navigation drawer whose rows either swap the fragment in the
 * content frame or start another activity, with the content shrinking and fading as the drawer
 * slides open. Each time the screen resumes, it shows a progress dialog and asks the order-status
 * service, through Volley, for a pending order. A matching result is rebuilt into a JalralioOrder
 * and stored both in preferences and on ApplicationHandler. redirectActivity then resumes that
 * order, reloads its photos on a background thread through getOrderPhotos before opening
 * MobilePayment, or wipes temporary data and image files. The dialog is passed along this chain
 * and dismissed by whichever step finishes it.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.GCMIntentService;
import jalralio.R;
import jalralio.adapter.MenuAdapter;
import jalralio.fragments.PrintTypeFragment;
import jalralio.fragments.RedeemInfo;
import jalralio.fragments.TextViewerFragment;
import jalralio.fragments.UserInformation;
import jalralio.object.JalralioOrder;
import jalralio.object.PhotosList;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.JalralioAddress;
import jalralio.service.objects.GetOrderPhotoItem;
import jalralio.service.objects.OrderPhotoInfo;
import jalralio.service.objects.OrderStatus;
import jalralio.service.response.GetOrderPhotoResponse;
import jalralio.service.response.OrderStatusResponse;
import jalralio.tools.FileManager;
import jalralio.tools.OrderHelper;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.vars.Const;
import jalralio.views.dialog.OrderDialogBundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Main view of the Application where The user selects which action
 * will be applied to photograph.
 * 
 */
public class PrintTypeActivity extends BaseActivity {

    /**
     * Drawer row positions as used by the switch in onItemClick. When no campaign is available,
     * onItemClick adds one to any position at or past POSITION_CAMPAIGN, so tapping row 4 selects
     * POSITION_HELPANDSUPPORT and row 5 selects POSITION_ABOUTUS.
     */
    private final int POSITION_PRINTTYPE = 0;
    private final int POSITION_USERINFORMATION = 1;
    private final int POSITION_ORDERHISTORY = 2;
    private final int POSITION_REDEEM = 3;
    private final int POSITION_CAMPAIGN = 4;
    private final int POSITION_HELPANDSUPPORT = 5;
    private final int POSITION_ABOUTUS = 6;

    /**
     * Lower bounds used by onDrawerSlide: however far the drawer opens, the content frame is never
     * scaled below 0.6 or faded below half opacity.
     */
    private static final float MIN_SCALE = 0.6f;
    private static final float MIN_ALPHA = 0.5f;

    /**
     * Action bar titles applied by the drawer toggle: mTitle when the drawer settles closed,
     * mDrawerTitle when it settles open.
     */
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private ActionBar mActionBar;
    private TextView mTitleTextView;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private PrintTypeFragment mPrintTypeFragment;
    /**
     * Root view inflated in onCreate, kept so onDrawerOpened can use its window token to hide the
     * soft keyboard.
     */
    private View contentView;

    /**
     * Raw drawer position of the last tapped row, before the campaign shift. It starts at
     * POSITION_PRINTTYPE because that fragment is added first, and onBackPressed uses it to decide
     * between returning to that fragment and offering to exit.
     */
    private int mCurrentFragment = 0;
    /**
     * Built once in onCreate from the back_press string and kept in this field.
     */
    private Toast mCloseToast;



    private boolean isClosable = false;

    @SuppressLint({"InflateParams", "ShowToast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand, not by resource id, so the root view can be kept in
        // contentView.
        contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(contentView);
        setTitle("");

        // finish() goes through the override below, so the close animation plays; it only
        // schedules the close, and the rest of onCreate still runs.
        if (getIntent().getBooleanExtra("::app_close::", false)) {
            finish();
        }

        mCloseToast = Toast.makeText(this, R.string.back_press, Toast.LENGTH_LONG);
        // A custom action bar layout carries the title, so the app name is written into its
        // titleTextView rather than through setTitle, which is blanked above.
        View view = getLayoutInflater().inflate(R.layout.actionbarlayout, null);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setCustomView(view);

        mTitleTextView = view.findViewById(R.id.titleTextView);
        mTitleTextView.setText(R.string.app_name);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // The shadow is drawn on the start edge, the side the drawer opens from.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // content_frame holds the fragments and is the view that onDrawerSlide fades, scales and
        // shifts. It is final so the anonymous toggle subclass can capture it.
        final LinearLayout fragmentContentView = (LinearLayout) findViewById(R.id.content_frame);

        // Subclasses the drawer toggle to rename the action bar and refresh the options menu when
        // the drawer settles, and to animate both the content and the drawer list while it slides.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();  // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();  // creates call to onPrepareOptionsMenu()
                // Hides any keyboard left open by a fragment's input field, so it doesn't stay
                // over the opened drawer.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open). At 0, every transform is reset. At
                // 1, only alpha is set, so scale and shift keep their values from the last
                // in-between call. In between, alpha = max(1 - offset, 0.5) and scale = max(1 -
                // offset, 0.6).
                if (slideOffset == 0.0f) {
                    fragmentContentView.setAlpha(1.0f);
                    fragmentContentView.setScaleX(1.0f);
                    fragmentContentView.setScaleY(1.0f);
                    fragmentContentView.setTranslationX(0.0f);
                } else if (slideOffset == 1.0f) {
                    fragmentContentView.setAlpha(MIN_ALPHA);
                } else if (slideOffset > 0.0f && slideOffset < 1.0f) {
                    fragmentContentView.setAlpha(Math.max(1.0f - slideOffset, MIN_ALPHA));
                    float scaleFactor = Math.max(1.0f - slideOffset, MIN_SCALE);

                    int width = fragmentContentView.getWidth();
                    // Shift is half the width lost to scaling. Example: width 1000 and offset 0.3
                    // give scale 0.7 and alpha 0.7, so the shift is |(1000 - 700) / 2| = 150 px to
                    // the right. At offset 0.5 the scale is clamped to 0.6, giving a 200 px shift
                    // and alpha 0.5.
                    int horizontalShift = Math.abs((int) ((width - width * scaleFactor) / 2f));

                    fragmentContentView.setScaleX(scaleFactor);
                    fragmentContentView.setScaleY(scaleFactor);
                    fragmentContentView.setTranslationX(horizontalShift);
                }
                // The drawer list scales with the raw offset, so it grows from nothing to full
                // size as it opens and shrinks back as it closes.
                mDrawerList.setScaleX(slideOffset);
                mDrawerList.setScaleY(slideOffset);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and mPrintTypeFragment stays null.
        if (savedInstanceState == null) {
            // Get an instance of the fragment class that needs photos to be loaded
            mPrintTypeFragment = PrintTypeFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mPrintTypeFragment).commit();
        }

        // Menü oluşturuluyor...
        MenuAdapter menuAdapter = new MenuAdapter(this);
        // MenuAdapter supplies the drawer rows whose positions the click listener maps to the
        // POSITION_ constants.
        mDrawerList.setAdapter(menuAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The drawer starts closing before the selection is handled, so the new fragment
                // or activity appears as it slides away.
                mDrawerLayout.closeDrawer(Gravity.LEFT);

                // eğer kampanya yoksa kampanya sepeteki bölümünün "-1" ile kaydırılması gerekmektedir.
                int selection = position;
                // The unshifted position is stored, even for rows that start an activity, so back
                // navigation treats any row other than 0 as away from the print-type fragment.
                mCurrentFragment = position;

                // Example: with the campaign unavailable, tapping row 5 gives selection 6 and
                // opens the about page; rows 0 to 3 map unchanged either way.
                if (!ISharedPreferences.getInstance(PrintTypeActivity.this).getJalralioCampaignAvailable() && position >= POSITION_CAMPAIGN) {
                    selection = position + 1;
                } else {
                    selection = position;
                }

                // Fragment rows replace whatever is in content_frame. The order history and help
                // rows start a separate activity and leave the current fragment in place.
                switch (selection) {
                    case POSITION_PRINTTYPE:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, PrintTypeFragment.newInstance())
                                .commit();
                        break;
                    case POSITION_USERINFORMATION:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, new UserInformation())
                                .commit();
                        break;
                    case POSITION_ORDERHISTORY:
                        Intent intent = new Intent(PrintTypeActivity.this, OrderHistory.class);
                        startActivity(intent);
                        break;
                    case POSITION_REDEEM:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, RedeemInfo.newInstance())
                                .commit();
                        break;
                    case POSITION_CAMPAIGN:
                        // The campaign text stored in preferences is passed to TextViewerFragment
                        // with false, whereas the about row passes a fixed address with true.
                        String campaignInformation = ISharedPreferences.getInstance(PrintTypeActivity.this).getJalralioCampaignInformation();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, TextViewerFragment.getInstance(campaignInformation, false))
                                .commit();
                        break;
                    case POSITION_HELPANDSUPPORT:
                        Intent helpIntent = new Intent(PrintTypeActivity.this, MenuActivity.class);
                        startActivity(helpIntent);
                        break;
                    case POSITION_ABOUTUS:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, TextViewerFragment.getInstance("http://api.printshop.example/information/printshop-hakkimizda.html", true))
                                .commit();
                        break;
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 as the enter animation and activitymainclose_anim as the exit replaces the
        // default close transition on every finish, including the early one in onCreate.
        overridePendingTransition(0, R.anim.activitymainclose_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final OrderDialogBundle bundle = new OrderDialogBundle(this);
        // Every resume shows this dialog and asks the server for orders with status "2".
        // redirectActivity dismisses it, unless a photo reload was started, in which case
        // getOrderPhotos dismisses it once the reload ends. A failed request only dismisses it.
        final ProgressDialog statusDialog = bundle.showProgressDialogIndeterminate("Devam eden siparişinizin olup olmadığı kontrol ediliyor..", false, false, null, null);
        // The dialog is made non-cancelable through the bundle's flags, so only the code paths
        // described above close it.
        statusDialog.show();

        // Bekleyen bir işlem var mı yok mu öğrenilecek.
        // Var ise kullanıcı uygulamaya girdiğinde bekleyen işlemi kullanıcıya bilgi vererek sipariş
        // decode edilir.
        ISharedPreferences.getInstance(this).saveMinResolution("-1");

        // Bekleyen işlemler için servis çağrılır.
        String url = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(), IServiceMethod
                .getOrderStatus(ApplicationHandler.utilitiesHandlerObject.getJalralioID(), null, "2"));

        // Volley delivers both listeners on the main thread, so redirectActivity and the dialog
        // calls below run there.
        JsonObjectRequest request = IVolley
                .createRequest(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // orderId stays null unless a result with the matching status is found. A
                        // null id sends redirectActivity into its cleanup branch, whatever the
                        // stored pending flag says.
                        String orderId = null;
                        try {
                            OrderStatusResponse statusResponse = IVolley.getOrderStatusResponse(response.toString());
                            // Only a response with a true status and a non-null results list can
                            // change the pending flag. Otherwise the flag keeps its stored value,
                            // but orderId is still null.
                            if (statusResponse != null && statusResponse.getData().isStatus()) {
                                if (statusResponse.getData().getResults() != null) {
                                    boolean found = false;
                                    // The first result whose Status_ID equals "2", ignoring case,
                                    // wins; the break stops later results from overwriting it.
                                    for (OrderStatus orderStatus : statusResponse.getData().getResults()) {
                                        if (orderStatus.getStatus_ID().equalsIgnoreCase("2")) {
                                            orderId = orderStatus.getID();

                                            ISharedPreferences preferences = ISharedPreferences.getInstance(PrintTypeActivity.this);
                                            preferences.saveAnyPendingOrder(true);

                                            JalralioOrder order = new JalralioOrder();
                                            order.setOrderId(orderId);

                                            // Billing fields are passed positionally into the
                                            // JalralioAddress constructor, with the same two
                                            // literal arguments used for the delivery address
                                            // below, so argument order must match the constructor.
                                            JalralioAddress address = new JalralioAddress(orderStatus.getAddress_ID_Billing(),
                                                    "0",
                                                    orderStatus.getAd_Soyad_Adres_Billing(),
                                                    orderStatus.getSehir_ID_Billing(),
                                                    orderStatus.getSemt_Billing(),
                                                    orderStatus.getIlce_Billing(),
                                                    orderStatus.getPosta_Kodu_Billing(),
                                                    orderStatus.getAdres_Billing(),
                                                    orderStatus.getOperatorID_Adres_Billing(),
                                                    orderStatus.getTelefon_Adres_Billing(),
                                                    "1",
                                                    orderStatus.getSehir_Billing(),
                                                    orderStatus.getEposta_Adres_Billing(),
                                                    orderStatus.getTCK_Adres_Billing(),
                                                    orderStatus.getVergiNo_Adres_Billing());

                                            order.setBillAddress(address);

                                            address = new JalralioAddress(orderStatus.getAddress_ID_Delivery(),
                                                    "0",
                                                    orderStatus.getAd_Soyad_Adres_Delivery(),
                                                    orderStatus.getSehir_ID_Delivery(),
                                                    orderStatus.getSemt_Delivery(),
                                                    orderStatus.getIlce_Delivery(),
                                                    orderStatus.getPosta_Kodu_Delivery(),
                                                    orderStatus.getAdres_Delivery(),
                                                    orderStatus.getOperatorID_Adres_Delivery(),
                                                    orderStatus.getTelefon_Adres_Delivery(),
                                                    "1",
                                                    orderStatus.getSehir_Delivery(),
                                                    orderStatus.getEposta_Adres_Delivery(),
                                                    orderStatus.getTCK_Adres_Delivery(),
                                                    orderStatus.getVergiNo_Adres_Delivery());

                                            order.setDeliveryAddress(address);

                                            // A missing gift value becomes 0. Non-numeric text
                                            // makes Integer.valueOf throw NumberFormatException,
                                            // which the catch below handles.
                                            order.setIsGiftBox(orderStatus.getHediye() != null ? Integer.valueOf(orderStatus.getHediye()) : 0);

                                            // The numeric prices are parsed with Float.valueOf,
                                            // which throws on a null or non-numeric amount; such a
                                            // response ends in the catch, and the order is not
                                            // saved.
                                            order.setNum_productPrice(Float.valueOf(orderStatus.getTutar()));
                                            order.setNum_redeemPrice(Float.valueOf(orderStatus.getKupon()));
                                            order.setNum_shippingPrice(Float.valueOf(orderStatus.getKargo()));
                                            order.setNum_totalPrice(Float.valueOf(orderStatus.getToplam()));

                                            order.setProductPrice(orderStatus.getTutar());
                                            order.setRedeemPrice(orderStatus.getIndirimli());
                                            order.setShippingPrice(orderStatus.getKargo());
                                            order.setTotalPrice(orderStatus.getToplam());

                                            // Only the exact value "M" selects mobile payment;
                                            // null or any other value falls back to credit card.
                                            if (orderStatus.getPayment() != null && orderStatus.getPayment().equals("M")) {
                                                order.setPaymentType(Const.PAYMENT_TYPE.MOBILE);
                                            } else {
                                                order.setPaymentType(Const.PAYMENT_TYPE.CC);
                                            }

                                            // The order is stored under its id so
                                            // redirectActivity's getOrderInfo(orderId) finds it,
                                            // and set on ApplicationHandler for the screens that
                                            // follow.
                                            preferences.saveOrderID(orderId);
                                            preferences.saveOrderInfo(order, orderId);

                                            ApplicationHandler.getInstance().setOrder(order);

                                            found = true;
                                            break;
                                        }
                                    }

                                    // The results list was present but held no match, so the flag
                                    // is cleared and redirectActivity will delete the temporary
                                    // order data.
                                    if (!found) {
                                        ISharedPreferences.getInstance(PrintTypeActivity.this).saveAnyPendingOrder(false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure runs the cleanup branch with a null id, which also
                            // dismisses the dialog. If that call throws as well, the handler
                            // returns.
                            try {
                                redirectActivity(null, statusDialog);
                            } catch (Exception e1) {
                                return;
                            }
                        }
                        try {
                            // On the normal path the found id, or null when there is none, decides
                            // between resuming the order and cleaning up.
                            redirectActivity(orderId, statusDialog);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without an answer nothing is known of a pending order, so its data
                        // stays for the check of the next resume.
                        statusDialog.dismiss();
                    }
                });

        // Caching is off so each resume sees the server's current order state rather than a stored
        // reply.
        request.setShouldCache(false);

        ApplicationHandler.getInstance().addToRequestQueue(request, "");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is registered with ApplicationHandler while visible and cleared in
        // onStop.
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationHandler.activityClearScreenName();
    }

    /**
     * The blocking HttpClient call runs on its own thread, and all UI work is posted back with
     * runOnUiThread. Only the success path, with a true status and a non-empty result list,
     * starts MobilePayment; every path dismisses statusDialog.
     */
    public void getOrderPhotos(final ProgressDialog statusDialog, final String orderId) {
        // Captured for the UI-thread runnable, which reads the order total that onResume or
        // redirectActivity set earlier.
        final ApplicationHandler app = ApplicationHandler.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient;
                HttpGet httpGet;
                String url;
                try {
                    // Create a new HttpClient
                    httpClient = new DefaultHttpClient();

                    // The order id is placed directly into the query string together with the
                    // fixed method and ordering parameters.
                    String params = "?method=getOrderPhotos" +
                            "&order_ID=" + orderId +
                            "&order_by=ID" +
                            "&usePhotosTable=1";

                    url = "https://secure.printshop.example/get" + params;

                    // Prepare a request object
                    httpGet = new HttpGet(url);

                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    // The entire response body is read into one string before parsing.
                    String responseBody = EntityUtils.toString(httpResponse.getEntity());

                    GetOrderPhotoResponse response = IVolley.getOrderPhotos(responseBody);

                    boolean ws_status = false;
                    if (response != null && response.getData().isStatus()) {
                        ws_status = true;

                        if (ws_status) {
                            List<GetOrderPhotoItem> results = response.getData().getResults();

                            List<OrderPhotoInfo> scanItems = new ArrayList<OrderPhotoInfo>();

                            // A null or empty result list leaves the shared photo list untouched
                            // and starts nothing; the final dismiss below closes the dialog.
                            if (results != null && results.size() > 0) {

                                // The shared static list is cleared before refilling, so it holds
                                // only this order's photos. redirectActivity checks this same list
                                // on the next resume.
                                ApplicationHandler.orderUtilitiesHandlerObject.orderPhotoInfos.clear();

                                for (GetOrderPhotoItem photoItem : results) {
                                    OrderPhotoInfo photoInfo = new OrderPhotoInfo();
                                    photoInfo.setID(photoItem.getID());
                                    photoInfo.setAdet(photoItem.getAdet());
                                    photoInfo.setDetails(photoItem.getDetails());
                                    photoInfo.setOrder_ID(photoItem.getOrder_ID());
                                    photoInfo.setPhoto_crop(photoItem.getPhoto_crop());
                                    photoInfo.setPhoto_exif(photoItem.getPhoto_exif());
                                    // A missing gallery id becomes 0. Non-numeric text makes
                                    // Long.valueOf throw, and the catch below handles it.
                                    photoInfo.setPhoto_gallery_id(photoItem.getPhoto_Gallery_ID() != null ? Long.valueOf(photoItem.getPhoto_Gallery_ID()) : 0);
                                    photoInfo.setPhoto_md5(photoItem.getPhoto_md5());
                                    photoInfo.setPhoto_name(photoItem.getPhoto_name());
                                    photoInfo.setPhoto_no(photoItem.getPhoto_no());
                                    photoInfo.setStatus(photoItem.getStatus());
                                    photoInfo.setType_ID(photoItem.getType_ID());
                                    photoInfo.setType_var_ID(photoItem.getType_var_ID());
                                    photoInfo.setUpload_date_finish(photoItem.getUpload_date_finish());
                                    photoInfo.setUpload_date_start(photoItem.getUpload_date_start());
                                    photoInfo.setPhotoPTName(photoItem.getTanim_Type());
                                    photoInfo.setPhotoPTVName(photoItem.getTanim_Variation());
                                    // Only the exact text "1" marks an entry as having no photo; a
                                    // null value throws and is caught below.
                                    photoInfo.setNoPhoto(photoItem.isNoPhoto().equals("1") ? true : false);

                                    ApplicationHandler.orderUtilitiesHandlerObject.orderPhotoInfos.add(photoInfo);
                                }

                                // Called only after every photo entry has been added to the shared
                                // list.
                                OrderHelper.getInstance().createOrderInfoInner();

                                PrintTypeActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MobilePayment receives the order's total price string
                                        // and a flag that is always true here.
                                        Intent intent = new Intent(PrintTypeActivity.this, MobilePayment.class);
                                        intent.putExtra("::purchaseprice::", app.getOrder().getTotalPrice());
                                        intent.putExtra("::continueupload::", true);
                                        startActivity(intent);

                                        statusDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    // Exceptions are only printed; execution continues to the dismiss below, so
                    // the dialog never stays open.
                    e.printStackTrace();
                }
                // A failed, false or empty reload ends the check too. After a success the
                // dialog is already dismissed and this does nothing.
                PrintTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * willPass records that getOrderPhotos was started and now owns dismissing statusDialog;
     * otherwise the dialog is dismissed here. Without a pending order flag or an order id, all
     * temporary preference data, the stored message and the image directory files are deleted.
     */
    private void redirectActivity(final String orderId, final ProgressDialog statusDialog) {
        // Stays false unless a photo reload is started, which then takes over dismissing the
        // dialog.
        boolean willPass = false;

        ISharedPreferences preferences = ISharedPreferences.getInstance(this);

        // The flag is set by onResume's response handler. Both a true flag and a non-null id are
        // needed to resume; anything else takes the cleanup branch.
        if (ISharedPreferences.getInstance(this).getAnyPendingOrder() && orderId != null) {

            // A stored order exists: its per-order photo list is copied into the unkeyed list,
            // which the basket button in onOptionsItemSelected reads.
            if (preferences.getOrderInfo(orderId) != null) {
                PhotosList photos = preferences.getAllPhotosList(orderId);

                // geçici değerler
                if (photos != null)
                    preferences.saveAllPhotosList(photos);

                preferences.saveOrderID(orderId);
                final ApplicationHandler app = ApplicationHandler.getInstance();
                // The order read back from preferences replaces the one onResume set on
                // ApplicationHandler.
                app.setOrder(preferences.getOrderInfo(orderId));

                // reload the order photos when none are known or one has no id
                ArrayList<OrderPhotoInfo> photoInfos = ApplicationHandler.orderUtilitiesHandlerObject.getOrderPhotoInfos();
                // Example: with three entries where the second has a null ID, one reload starts
                // and the break prevents a second. A null or empty list also triggers a reload.
                if (photoInfos == null || photoInfos.size() == 0) {
                    willPass = true;
                    getOrderPhotos(statusDialog, orderId);
                } else {
                    for (OrderPhotoInfo photoInfo : photoInfos) {
                        if (photoInfo.getID() == null) {
                            willPass = true;
                            getOrderPhotos(statusDialog, orderId);
                            break;
                        }
                    }
                }

            } else {
                // No stored order info for this id, so the photos are reloaded straight from the
                // server.
                willPass = true;
                getOrderPhotos(statusDialog, orderId);
            }
        } else {
            // Reached when the pending flag is false or no id was found. The static GCM message,
            // the temporary preferences and every file in the image directory are cleared.
            System.out.println("DELETE ALL TEMP");

            GCMIntentService.gcmMessage = null;
            ISharedPreferences.getInstance(this).deleteAllTemporaryDatas();
            FileManager fileManager = new FileManager(this);
            fileManager.deleteFiles(fileManager.getImageDirectory());
        }

        // Dismissed here only when no reload took ownership of the dialog.
        if (!willPass) {
            statusDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.showbasket, menu);
        // Returning true makes the showbasket menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {

            case R.id.showbasket_menu_button:
                PhotosList photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
                // The basket opens only when the unkeyed photo list exists and holds at least one
                // entry; otherwise a toast is shown instead.
                if (photosListAll != null && photosListAll.getPhotoList() != null && photosListAll.getPhotoList().size() >= 1) {
                    startActivity(new Intent(this, BasketActivity.class));
                } else {
                    Toast.makeText(this, "Sepetinizde ürün bulunmamaktadır!", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }

        // The superclass is called even for a handled basket click, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Any other row, including those that started an activity, puts the print-type fragment
        // back and resets the position, so a second back press offers to exit.
        if (mCurrentFragment != POSITION_PRINTTYPE) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, PrintTypeFragment.newInstance())
                    .commit();
            mCurrentFragment = POSITION_PRINTTYPE;
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(R.string.back_press);
            adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Confirming ends the whole process with System.exit rather than finishing
                    // this activity.
                    System.exit(0);
                }
            });
            adb.setNegativeButton(R.string.dialog_cancel_string, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }

            });
            adb.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Converts a Volley error into a message through VolleyErrorHelper and shows it in a dialog
     * with a single OK button that only dismisses it.
     */
    private void error(VolleyError error) {

        String errorMessage = VolleyErrorHelper.getMessage(error, this);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(errorMessage);
        adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Returning true from onInterceptTouchEvent claims every touch, and onTouchEvent ignores it,
     * so while this listener is attached the RecyclerView's items receive no touch input.
     */
    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        public RecyclerViewDisabler() {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Asks the shared order utilities to put order info with "1", with a listener whose success
     * and error callbacks are both empty, so the outcome is not acted on.
     */
    public static void callOrderInfo() {
        ApplicationHandler.orderUtilitiesHandlerObject.putOrderInfo("1", new OrderUtilitiesHandler.OrderListener() {

            @Override
            public void success() {
            }

            @Override
            public void error() {
            }
        });
    }
}
