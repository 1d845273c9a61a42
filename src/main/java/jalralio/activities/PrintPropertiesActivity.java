/*
 * Builds the order review screen for a photo print order. It groups the photos by type, shows the
 * bill and delivery addresses, fetches the order's discounted totals from a service and lets the
 * user pay by card or by mobile payment. onCreate runs initialize, which binds views, sets
 * listeners and fills the size and address sections, and then startProcess, which shows a progress
 * dialog and requests the discount. The response fills the price fields, writes them into the
 * shared order from ApplicationHandler and refreshes the step views. Payment starts only when both
 * isAddressOK and isSizeAndQualityOK are set and the agreement box is checked. A redeemed coupon
 * restarts the screen with the same extras.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioOrder;
import jalralio.object.PhotosList;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.JalralioAddress;
import jalralio.service.objects.PhotoDiscount;
import jalralio.service.objects.RedeemCodeRelResponseCategory;
import jalralio.service.objects.ResultDiscount;
import jalralio.service.response.GetOrderDiscount;
import jalralio.tools.RedeemCoupon;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.MethodValues;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.utilities.Utility;
import jalralio.tools.vars.Const;
import jalralio.views.CheckableImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PrintPropertiesActivity extends BaseActivity {

    /**
     * Holds the progress dialog from the latest startProcess call, so the coupon popup can close
     * it. Each call to startProcess replaces it.
     */
    public ProgressDialog mStatusDialog;
    List<RedeemCodeRelResponseCategory> mRedeemCategory;
    private ScrollView mScrollView;
    private ImageView mSizeAndQualityImageView;
    private TextView mSizeAndQualityDetailText;
    private View mAddressContainer;
    private ImageView mAddressImageView;
    private View mAddressDetail;
    private TextView mDeliveryAddressText;
    private TextView mBillAddressText;
    private TextView mDeliveryAddressTag;
    private TextView mBillAddressTag;
    private ImageView mPurchaseImageView;
    private Button mPurchaseButton;
    private Button mMobilePaymentPurchaseButton;
    private TextView mProductPrice;
    private TextView mShippingPrice;
    private TextView mRedeemPrice;
    private TextView mRedeemPriceLabel;
    private TextView mTotalPrice;
    private Button mAddCuponCodeButton;
    private JalralioAddress mBillAddress;
    private JalralioAddress mDeliveryAddress;
    /**
     * Set by one of the two purchase buttons just before startPayment is called. startPayment
     * continues only for MOBILE or CC.
     */
    private Const.PAYMENT_TYPE mPaymentType;
    private TextView mFreeShippingPrice;
    private TextView mMobilePaymentLimit;

    /**
     * Formatted payable total from the latest discount response. It is shown in the first mobile
     * confirmation and passed to the payment screen. It stays null until a response arrives.
     */
    private String mPriceString;
    private String mShippingPriceString = "";
    private String mProductPriceString = "";
    private String mRedeemPriceString = "";
    /**
     * Coupon relation ID from the discount response. updatePriceContainer parses it as an int to
     * decide whether the coupon button shows. It starts as an empty string.
     */
    private String mRedeemRelID = "";
    /**
     * Raw float copies of the totals shown in the price rows, written to the order by prepareOrder
     * alongside the formatted strings.
     */
    private float num_productPrice = 0.0f;
    private float num_redeemPrice = 0.0f;
    private float num_totalPrice = 0.0f;
    private float num_shippingPrice = 0.0f;

    /**
     * Both flags must be true for startPayment to do anything and for onResume to scroll down.
     * Code here only ever sets them to true, never back to false.
     */
    private boolean isSizeAndQualityOK = false;
    private boolean isAddressOK = false;
    /**
     * When true, updateUi shows a single combined address label instead of separate bill and
     * delivery rows.
     */
    private boolean isAddressSame = false;
    /**
     * Set in updatePriceContainer by comparing the total with the stored limit. It is false until
     * the first discount response arrives.
     */
    private boolean isMobilePaymentLimitExceeded;

    private View mCCConfirmContainer;
    private CheckableImageView mConfirmCheck;
    private TextView mConfirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.printproperties);

        this.mTitleTextView.setText(R.string.page_printproperties);

        // initialize must run first, because the discount callback started by startProcess writes
        // into the views bound there.
        initialize();
        startProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted with a 300 ms delay rather than run at once. It scrolls to the bottom, where the
        // payment section is, only when both steps are already complete.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAddressOK && isSizeAndQualityOK) {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 300);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen name is set while the activity is visible and cleared again in onStop.
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationHandler.activityClearScreenName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Only RESULT_OK is handled. A cancelled address screen leaves the current addresses and
        // flags untouched.
        if (resultCode == RESULT_OK) {
            // Const.ADDRESS_ID is the request code used when the address container opens
            // AddressActivity. A null extra here leaves the address step as it was.
            if (requestCode == Const.ADDRESS_ID) {
                this.mBillAddress = resultIntent.getParcelableExtra("::addressbill::");
                this.mDeliveryAddress = resultIntent.getParcelableExtra("::addressdelivery::");

                // This must come before updateUi, because updateUi reads the isAddressOK and
                // isAddressSame values that updateAddressContainer sets.
                updateAddressContainer();
                updateUi();
            }
        }
    }

    /**
     * Reads the address pair from the launching intent, binds every view and listener, builds the
     * agreement text, then fills the size and address sections. updateUi is not called here; it
     * runs only after the discount response arrives.
     */
    private void initialize() {
        // Either extra may be absent. The address step then stays incomplete until AddressActivity
        // returns both addresses.
        this.mBillAddress = getIntent().getParcelableExtra("::addressbill::");
        this.mDeliveryAddress = getIntent().getParcelableExtra("::addressdelivery::");

        this.mScrollView = (ScrollView) findViewById(R.id.printproperties_scrollview);
        this.mSizeAndQualityImageView = (ImageView) findViewById(R.id.printproperties_sizeandqualityimage);
        this.mSizeAndQualityDetailText = (TextView) findViewById(R.id.printproperties_sizeandqualitydetailtext);
        this.mAddressContainer = findViewById(R.id.printproperties_addresscontainer);
        this.mAddressImageView = (ImageView) findViewById(R.id.printproperties_addressimage);
        this.mAddressDetail = findViewById(R.id.printproperties_addressdetail);
        this.mDeliveryAddressText = (TextView) findViewById(R.id.printproperties_addressdeliveryaddress);
        this.mBillAddressText = (TextView) findViewById(R.id.printproperties_addressbilladdress);
        this.mDeliveryAddressTag = (TextView) findViewById(R.id.printproperties_addressdeliveryaddresstag);
        this.mBillAddressTag = (TextView) findViewById(R.id.printproperties_addressbilladdresstag);
        this.mPurchaseImageView = (ImageView) findViewById(R.id.printproperties_purchaseimage);
        this.mPurchaseButton = (Button) findViewById(R.id.printproperties_ccsubmit);
        this.mMobilePaymentPurchaseButton = (Button) findViewById(R.id.printproperties_mobilepaymentsubmit);
        this.mProductPrice = (TextView) findViewById(R.id.printproperties_productprice);
        this.mShippingPrice = (TextView) findViewById(R.id.printproperties_shippingprice);
        this.mRedeemPrice = (TextView) findViewById(R.id.printproperties_redeemprice);
        this.mRedeemPriceLabel = (TextView) findViewById(R.id.printproperties_redeempricelabel);
        this.mTotalPrice = (TextView) findViewById(R.id.printproperties_totalprice);
        this.mFreeShippingPrice = (TextView) findViewById(R.id.printproperties_freeshipping);
        this.mMobilePaymentLimit = (TextView) findViewById(R.id.printproperties_mobilePaymentLimit);

        this.mCCConfirmContainer = findViewById(R.id.creditcard_container);
        this.mConfirmCheck = (CheckableImageView) findViewById(R.id.creditcard_check);
        this.mConfirmText = (TextView) findViewById(R.id.creditcard_checktext);


        // Starting state: the discount rows and step details are hidden and the steps show their
        // active icons. updateUi reveals them later.
        this.mRedeemPriceLabel.setVisibility(View.GONE);
        this.mRedeemPrice.setVisibility(View.GONE);
        this.mSizeAndQualityDetailText.setVisibility(View.GONE);
        this.mSizeAndQualityImageView.setImageResource(R.drawable.baski_icon);
        this.mAddressDetail.setVisibility(View.GONE);
        this.mAddressImageView.setImageResource(R.drawable.adres_icon);

        this.mPurchaseImageView.setImageResource(R.drawable.odeme_icon);

        this.mShippingPriceString = "";

        // The free-shipping threshold comes from shared preferences and is inserted into the
        // formatted string resource.
        this.mFreeShippingPrice.setText(String.format(getString(R.string.shipping_threshold), String.valueOf(ISharedPreferences.getInstance(PrintPropertiesActivity.this).getFreeShippingPrice())));
        // Tapping the container toggles the agreement box. The mobile button's enabled state
        // changes only when the box becomes checked: it is disabled if the limit was exceeded and
        // enabled otherwise. Unchecking leaves the button as it is, and both purchase buttons
        // check the box again on click.
        mCCConfirmContainer.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                mConfirmCheck.toggle();

                if (mConfirmCheck.isChecked()) {
                    if (isMobilePaymentLimitExceeded) {
                        mMobilePaymentPurchaseButton.setEnabled(false);
                    } else {
                        mMobilePaymentPurchaseButton.setEnabled(true);
                    }
                }
            }
        });

        this.mAddCuponCodeButton = (Button) findViewById(R.id.printproperties_addacuponcode);
        // Stays hidden until the discount response shows whether a coupon is already attached to
        // the order.
        this.mAddCuponCodeButton.setVisibility(View.GONE);
        this.mAddCuponCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCodeInputDialog();

            }
        });


        // Opens AddressActivity with request code Const.ADDRESS_ID. The current pair is passed
        // along only when both addresses are set. The result comes back through onActivityResult.
        this.mAddressContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrintPropertiesActivity.this, AddressActivity.class);
                intent.putExtra("::fromproperties::", true);
                if (mBillAddress != null && mDeliveryAddress != null) {
                    intent.putExtra("::addressbill::", mBillAddress);
                    intent.putExtra("::addressdelivery::", mDeliveryAddress);
                }
                startActivityForResult(intent, Const.ADDRESS_ID);
            }
        });

        this.mPurchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card path only needs the agreement box. If it is unchecked, a dialog asks
                // the user to confirm the agreements and nothing else happens.
                if (mConfirmCheck.isChecked()) {
                    mPaymentType = Const.PAYMENT_TYPE.CC;
                    startPayment();
                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(PrintPropertiesActivity.this);
                    adb.setMessage(R.string.please_confirm_pre_information_rules_and_sales_agreement);
                    adb.setPositiveButton(R.string.dialog_ok_string, null);
                    adb.show();
                }
            }
        });

        this.mMobilePaymentPurchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The mobile path checks the agreement box first and then the limit. Over the
                // limit, it shows a message and never calls startPayment.
                if (mConfirmCheck.isChecked()) {
                    if (isMobilePaymentLimitExceeded) {

                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
                        // The limit float is turned into text with its decimal point swapped for a
                        // comma, so 250.5 becomes "250,5" in front of a fixed message.
                        builder.setMessage((ISharedPreferences.getInstance(PrintPropertiesActivity.this).getMobilePaymentLimit() + "").replace(".", ",") + " TL' yi aşan tutarlarda Mobil Ödeme yapılamamaktadır. Lütfen Kredi Kartı seçeneğini kullanınız.");
                        builder.setCancelable(false);
                        builder.setNegativeButton(getString(R.string.dialog_ok_string),
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );

                        builder.show();
                    } else {
                        mPaymentType = Const.PAYMENT_TYPE.MOBILE;
                        startPayment();
                    }
                } else {
                    AlertDialog.Builder adb = new AlertDialog.Builder(PrintPropertiesActivity.this);
                    adb.setMessage(R.string.please_confirm_pre_information_rules_and_sales_agreement);
                    adb.setPositiveButton(R.string.dialog_ok_string, null);
                    adb.show();
                }
            }
        });

        // Debug output of the current order ID to standard out.
        System.out.println("ORDERID::" + ApplicationHandler.getInstance().getOrder().getOrderId());

        // textAreaInit builds the clickable agreement text. updateSizeAndQualityContainer sets
        // isSizeAndQualityOK. updateAddressContainer sets isAddressOK when both addresses exist
        // and sends the order info.
        textAreaInit();
        updateSizeAndQualityContainer();
        updateAddressContainer();

    }

    /**
     * Each call shows a new progress dialog and stores it in mStatusDialog. The discount callbacks
     * are responsible for dismissing it.
     */
    private void startProcess() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.createorder_message));
        mStatusDialog = progressDialog;
        callGetOrderDiscount(progressDialog);

    }

    /**
     * Requests the discount totals for the current order ID. On success it hands them to
     * updatePriceContainer. A null response or false status opens the retry dialog. A network
     * error shows a message and closes the progress dialog without offering a retry.
     */
    private void callGetOrderDiscount(final ProgressDialog progressDialog) {

        MethodValues values = IServiceMethod.getOrderDiscount(ApplicationHandler.getInstance().getOrder().getOrderId());
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(), values);

        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen already closed (restarted after a coupon) is left as it is.
                if (isFinishing()) {
                    return;
                }
                String responseStr = response.toString();

                try {
                    GetOrderDiscount responseData = IVolley.getOrderDiscountResponse(responseStr);
                    // Only the first entry in results is read; its coupon and totals describe the
                    // whole order.
                    if (responseData != null && responseData.getData().isStatus()) {
                        ResultDiscount result = responseData.getData().getResults().get(0);
                        // Stored for updatePriceContainer, which decides the coupon button's
                        // visibility from it, and for prepareOrder, which copies it into the
                        // order.
                        mRedeemRelID = result.getKupon().getKpnRelID();

                        // ProductsPrice becomes the payable total and ProductsShipping the
                        // shipping row. ProductsNew fills the redeem row's text, and
                        // DiscountApplied decides whether that row is shown at all.
                        float finalDiscountCalculated = result.getTotals().getDiscountCalculated();
                        float finalDiscountApplied = result.getTotals().getDiscountApplied();
                        float finalProductsPrice = result.getTotals().getProductsTotal();
                        float finalProductsAfterDiscount = result.getTotals().getProductsNew();
                        float finalShippingPrice = result.getTotals().getProductsShipping();
                        float finalTotalPrice = result.getTotals().getProductsPrice();

                        updatePriceContainer(progressDialog, finalDiscountCalculated, finalDiscountApplied, finalProductsPrice, finalProductsAfterDiscount, finalShippingPrice, finalTotalPrice, result.getPhotos());

                    } else {
                        // A null response or a false status lands here, leading to the
                        // retry-or-cancel dialog.
                        showAlertDialog(progressDialog);
                    }
                } catch (InstantiationException e) {

                } catch (IllegalAccessException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error through the helper and closes the progress dialog. The screen
                // stays open with the price rows unset.
                VolleyErrorHelper.getMessage(error, PrintPropertiesActivity.this);
                progressDialog.dismiss();
            }
        });
        // With caching off, every call fetches fresh totals, for example after a coupon is
        // redeemed.
        request.setShouldCache(false);

        ApplicationHandler.getInstance().addToRequestQueue(request, "");
    }

    /**
     * Sends the order info with a fixed code argument. Both callbacks are empty, so the outcome
     * does not affect this screen.
     */
    private void callOrderInfo() {

        ApplicationHandler.orderUtilitiesHandlerObject.putOrderInfo("21", new OrderUtilitiesHandler.OrderListener() {
            @Override
            public void success() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Does nothing unless both steps are ready and a payment type is set. Before leaving the
     * screen it records the photo selection in preferences and stores the payment type on the
     * order.
     */
    private void startPayment() {
        if (this.isAddressOK && this.isSizeAndQualityOK) {
            if (mPaymentType == Const.PAYMENT_TYPE.MOBILE || mPaymentType == Const.PAYMENT_TYPE.CC) {

                ISharedPreferences preferences = ISharedPreferences.getInstance(this);
                // Passes the currently selected photos to addAllSelectedPhotos in the same
                // preferences store.
                preferences.addAllSelectedPhotos(preferences.getPhotosSelected());

                JalralioOrder order = ApplicationHandler.getInstance().getOrder();
                order.setPaymentType(this.mPaymentType);

                // Mobile payment needs two confirmations in a row: the first shows the total, and
                // the second opens MobilePayment. Cancelling either one just closes it. Card
                // payment opens CreditCardPayment directly.
                if (mPaymentType == Const.PAYMENT_TYPE.MOBILE) {
                    android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
                    adb.setMessage(getResources().getString(R.string.mobile_payment_first_confirm, mPriceString, getResources().getString(R.string.dialog_ok_string)));
                    adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            android.app.AlertDialog.Builder adbIn = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
                            adbIn.setMessage(getResources().getString(R.string.mobile_payment_second_confirm));
                            adbIn.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(PrintPropertiesActivity.this, jalralio.activities.MobilePayment.class);
                                    // The formatted total, not the float, travels to the payment
                                    // screen under this key.
                                    intent.putExtra("::purchaseprice::", mPriceString);
                                    startActivity(intent);
                                }
                            });
                            adbIn.setNegativeButton(R.string.order_status_error_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            adbIn.show();

                        }
                    });
                    adb.setNegativeButton(R.string.order_status_error_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    adb.show();
                } else {
                    Intent intent = new Intent(PrintPropertiesActivity.this, CreditCardPayment.class);
                    intent.putExtra("::purchaseprice::", mPriceString);
                    startActivity(intent);

                }
            }
        }
    }

    /**
     * Groups every stored photo by type name, summing counts and line prices per type. It writes
     * one "count type" line per group and marks the step ready. For example, 3 photos of type A
     * plus 2 more of type A give count 5 and the text "5 A".
     */
    private void updateSizeAndQualityContainer() {
        ArrayList<BasketItem> basketItems = new ArrayList<>();

        PhotosList photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
        for (PhotosList.PhotoItem photoItem : photosListAll.getPhotoList()) {

            boolean isAlreadyContained = false;
            for (BasketItem bi : basketItems) {
                // Matching ignores case, so "A" and "a" merge into one group. Each type is added
                // only when no group matches it, so at most one group ever matches.
                if (bi.type.equalsIgnoreCase(photoItem.getPhotoTypeName())) {
                    isAlreadyContained = true;
                    bi.count += photoItem.getPhotoCount();
                    // The price grows by unit price times count. For example, 3 photos at 2.5 plus
                    // 2 photos at 2.5 give 12.5. Neither the price nor the id appears in the
                    // detail text.
                    bi.price += photoItem.getPhotoPrice() * photoItem.getPhotoCount();
                }
            }
            if (!isAlreadyContained) {
                BasketItem basketItem = new BasketItem();
                basketItem.id = photoItem.getId();
                basketItem.count = photoItem.getPhotoCount();
                basketItem.price = photoItem.getPhotoPrice() * photoItem.getPhotoCount();
                basketItem.type = photoItem.getPhotoTypeName();

                basketItems.add(basketItem);
            }
        }

        String detailString = "";
        for (BasketItem basketItem : basketItems) {
            detailString += basketItem.count + " " + basketItem.type + "\n";
        }
        mSizeAndQualityDetailText.setText(detailString);

        // Set unconditionally, so an empty photo list still counts as a completed step.
        this.isSizeAndQualityOK = true;
    }

    /**
     * Needs both addresses. With either one missing, the text, flags and order are left unchanged.
     * callOrderInfo runs in both cases.
     */
    private void updateAddressContainer() {
        if (this.mBillAddress != null && this.mDeliveryAddress != null) {
            this.mBillAddressText.setText(this.mBillAddress.createAddressWithoutHTML());
            this.mDeliveryAddressText.setText(this.mDeliveryAddress.createAddressWithoutHTML());

            this.isAddressOK = true;

            JalralioOrder order = ApplicationHandler.getInstance().getOrder();
            order.setBillAddress(mBillAddress);
            order.setDeliveryAddress(mDeliveryAddress);

            // IDs are compared ignoring case. Equal IDs mean a single address serves for both
            // billing and delivery.
            if (this.mBillAddress.getID().equalsIgnoreCase(this.mDeliveryAddress.getID())) {
                this.isAddressSame = true;
            } else {
                this.isAddressSame = false;
            }
        }

        callOrderInfo();
    }

    /**
     * Turns the step flags into visibility and icons. A finished step shows its details and a
     * deactivated icon.
     */
    private void updateUi() {
        if (this.isSizeAndQualityOK) {
            this.mSizeAndQualityDetailText.setVisibility(View.VISIBLE);
            this.mSizeAndQualityImageView.setImageResource(R.drawable.baski_deactive_icon);
        } else {
            this.mSizeAndQualityDetailText.setVisibility(View.GONE);
            this.mSizeAndQualityImageView.setImageResource(R.drawable.baski_icon);
        }

        if (this.isAddressOK) {
            this.mAddressDetail.setVisibility(View.VISIBLE);
            this.mAddressImageView.setImageResource(R.drawable.adres_deactive_icon);

            // With one shared address, the bill rows are hidden and the delivery tag switches to
            // the combined label.
            if (this.isAddressSame) {
                this.mBillAddressTag.setVisibility(View.GONE);
                this.mBillAddressText.setVisibility(View.GONE);
                this.mDeliveryAddressTag.setText(R.string.printproperties_address_detail_billdeliverytag);
            } else {
                this.mBillAddressTag.setVisibility(View.VISIBLE);
                this.mBillAddressText.setVisibility(View.VISIBLE);
                this.mDeliveryAddressTag.setText(R.string.printproperties_address_detail_deliverytag);
                this.mBillAddressTag.setText(R.string.printproperties_address_detail_billtag);
            }
        } else {
            this.mAddressDetail.setVisibility(View.GONE);
            this.mAddressImageView.setImageResource(R.drawable.adres_icon);
        }


    }

    /**
     * Formats and stores the totals and toggles the discount, coupon and limit views. It then
     * writes the totals into the order, refreshes the steps and finally closes the progress
     * dialog.
     */
    private void updatePriceContainer(ProgressDialog progressDialog, float finalDiscountCalculated, float finalDiscountApplied,
                                      float finalProductsPrice, float finalProductsAfterDiscount, float finalShippingPrice, float finalTotalPrice, ArrayList<PhotoDiscount> photos) {

        // Utility.addTL produces the display strings. The raw floats are kept separately in the
        // num_ fields.
        this.mPriceString = Utility.addTL(finalTotalPrice);
        this.mShippingPriceString = Utility.addTL(finalShippingPrice);
        this.mRedeemPriceString = Utility.addTL(finalProductsAfterDiscount);
        this.mProductPriceString = Utility.addTL(finalProductsPrice);


        num_productPrice = finalProductsPrice;
        num_shippingPrice = finalShippingPrice;
        num_totalPrice = finalTotalPrice;
        // The redeem row's text holds the discounted product amount, while this numeric field
        // holds the applied discount amount. Both are written into the order.
        num_redeemPrice = finalDiscountApplied;

        // A positive applied discount shows the redeem row and passes the per-photo discount data
        // to updateForDiscount. Zero or a negative value hides the row.
        if (finalDiscountApplied > 0) {
            this.mRedeemPriceLabel.setVisibility(View.VISIBLE);
            this.mRedeemPrice.setVisibility(View.VISIBLE);

            ApplicationHandler.orderUtilitiesHandlerObject.updateForDiscount(photos);

        } else {
            this.mRedeemPriceLabel.setVisibility(View.GONE);
            this.mRedeemPrice.setVisibility(View.GONE);
        }
        // A relation ID above zero means a coupon is already attached, so the button is hidden.
        // "0" shows it.
        if (Integer.parseInt(mRedeemRelID) > 0) {

            this.mAddCuponCodeButton.setVisibility(View.GONE);
        } else {
            this.mAddCuponCodeButton.setVisibility(View.VISIBLE);
        }

        this.mTotalPrice.setText(mPriceString);
        this.mShippingPrice.setText(mShippingPriceString);
        this.mRedeemPrice.setText(mRedeemPriceString);
        this.mProductPrice.setText(mProductPriceString);

        // The comparison is strictly greater. With a limit of 250, a total of 250 still allows
        // mobile payment, while 250.01 shows the message and sets the flag.
        float mobilePaymentLimit = ISharedPreferences.getInstance(PrintPropertiesActivity.this).getMobilePaymentLimit();
        if (num_totalPrice > mobilePaymentLimit) {
            mMobilePaymentLimit.setText(("" + mobilePaymentLimit).replace(".", ",") + " TL' yi aşan tutarlarda Mobil Ödeme yapılamamaktadır. Lütfen Kredi Kartı seçeneğini kullanınız.");
            mMobilePaymentLimit.setVisibility(View.VISIBLE);
            isMobilePaymentLimitExceeded = true;
        } else {
            mMobilePaymentLimit.setVisibility(View.GONE);
            isMobilePaymentLimitExceeded = false;
        }

        // The order is filled before the UI refresh. The progress dialog closes only after all
        // views are updated.
        prepareOrder();
        updateUi();

        PhotosList photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
        photosListAll.getPhotoListCategorized();

        progressDialog.dismiss();

    }

    /**
     * Copies the print type, the formatted price strings, the raw totals and the coupon relation
     * ID from preferences and fields into the shared order object.
     */
    private void prepareOrder() {
        ISharedPreferences preferences = ISharedPreferences.getInstance(this);
        JalralioOrder order = ApplicationHandler.getInstance().getOrder();

        order.setIsGiftBox(preferences.getPrintType());
        order.setTotalPrice(mPriceString);
        order.setShippingPrice(mShippingPriceString);
        order.setRedeemPrice(mRedeemPriceString);
        order.setProductPrice(mProductPriceString);

        order.setNum_productPrice(num_productPrice);
        order.setNum_shippingPrice(num_shippingPrice);
        order.setNum_totalPrice(num_totalPrice);
        order.setNum_redeemPrice(num_redeemPrice);
        order.setRedeemRelId(mRedeemRelID);
    }

    /**
     * Closes the progress dialog if it is still showing. Retry calls startProcess again, which
     * opens a new progress dialog. Cancel closes the screen.
     */
    private void showAlertDialog(final ProgressDialog progressDialog) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
        builder.setMessage(R.string.order_status_error);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.basket_error_retry,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        startProcess();
                    }
                }
        );
        builder.setNegativeButton(R.string.redeemaddcuponcode_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        builder.create().show();
    }

    @SuppressLint("InflateParams")
    private void showCodeInputDialog() {
        View dialogContent = getLayoutInflater().inflate(R.layout.addacupon_code, null);
        final Dialog redeemDialog = new Dialog(PrintPropertiesActivity.this);
        redeemDialog.setTitle(getString(R.string.app_name).toUpperCase(Locale.getDefault()));
        redeemDialog.setContentView(dialogContent);

        final Button cancelButton = dialogContent.findViewById(R.id.addacupon_code_cancelbutton);
        final Button okButton = dialogContent.findViewById(R.id.addacupon_code_okbutton);
        final EditText cuponText = dialogContent.findViewById(R.id.addacuponcode_edittext);
        // Limits the code field to 25 characters.
        InputFilter[] filter = new InputFilter[]{
                new InputFilter.LengthFilter(25)
        };
        cuponText.setFilters(filter);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redeemDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                redeemDialog.dismiss();
                // Spaces are removed before the length check, so "AB C D" becomes "ABCD" with
                // length 4 and is sent. Three or fewer characters close the dialog without a
                // request.
                if (cuponText.getText().toString().replaceAll(" ", "").length() > 3) {
                    RedeemCoupon redeemCoupon = new RedeemCoupon(PrintPropertiesActivity.this, new RedeemCoupon.RedeemResult() {
                        @Override
                        public void onSuccess(String description, String annot) {

                            // The totals are refetched at once, and the popup shows on top of the
                            // new progress dialog.
                            startProcess();
                            LayoutInflater inflater = getLayoutInflater();
                            View dialoglayout = inflater.inflate(R.layout.jalralio_campaign_popup, null);
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
                            builder.setView(dialoglayout);
                            builder.setCancelable(false);

                            TextView text = dialoglayout.findViewById(R.id.textViewPopupMessage);
                            text.setText(Html.fromHtml(getString(R.string.app_name).toUpperCase(Locale.getDefault())));
                            TextView textViewLegalMessage = dialoglayout.findViewById(R.id.textViewLegalMessage);
                            // The coupon description is rendered as HTML, preceded by a line
                            // break.
                            textViewLegalMessage.setText(Html.fromHtml("<br>" + description));
                            textViewLegalMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                            builder.setNeutralButton(getString(R.string.dialog_ok_string),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog,        final int which) {
                                            dialog.dismiss();
                                            // The discount fetched again above may still be
                                            // running; its progress dialog closes with this screen.
                                            mStatusDialog.dismiss();

                                            finish();

                                            // Restart this screen without animation so the new discount is shown
                                            Intent intent = new Intent(PrintPropertiesActivity.this, PrintPropertiesActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            // The original extras, including both addresses, are
                                            // carried into the new instance so the address step
                                            // stays complete.
                                            intent.putExtras(getIntent().getExtras());
                                            startActivity(intent);
                                            // A zero transition pairs with
                                            // FLAG_ACTIVITY_NO_ANIMATION so the restart happens
                                            // without animation.
                                            overridePendingTransition(0, 0);

                                        }
                                    }
                            );
                            // The popup is shown only while the screen is still active.
                            if (!isFinishing()) {
                                builder.show();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            System.out.println("REDEEM CODE FAIL :: " + message);
                            // Whatever message the service returns, the user sees the same fixed
                            // coupon error text.
                            showErrorDialog("Kupon kodu hatalı!");

                        }
                    });
                    redeemCoupon.callCampaignCodeInfo(cuponText.getText().toString().replace(" ", ""));
                }
            }
        });

        if (!isFinishing()) {
            redeemDialog.show();
        }
    }

    private void showErrorDialog(String message) {

        android.app.AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertDialogBuilder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this, android.app.AlertDialog.THEME_HOLO_DARK);
        } else {
            alertDialogBuilder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
        }
        alertDialogBuilder = new android.app.AlertDialog.Builder(PrintPropertiesActivity.this);
        // The only button just closes the dialog; no other state changes.
        alertDialogBuilder.setNeutralButton(getString(R.string.genericdialogneutrel_buttontext), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // set dialog message
        alertDialogBuilder.setMessage(message);

        // show it
        if (!isFinishing()) {
            alertDialogBuilder.show();
        }
    }

    /**
     * Splits a fixed HTML-like string on the opening anchor tag. The first piece becomes plain
     * text and each later piece becomes a clickable span plus its trailing text. Here that gives
     * three pieces and two links.
     */
    private void textAreaInit() {
        String fullText = "<a href='#'>Ön Bilgilendirme Koşulları</a>' ni ve <a href='#'>Mesafeli Satış Sözleşmesi</a>' ni okudum, Ürünü satın almak istiyorum.";
        String[] pieces = fullText.split("<a href='#'>");
        final TextView tv = mConfirmText;
        tv.append(Html.fromHtml(pieces[0]));
        SpannableString[] link = new SpannableString[pieces.length - 1];
        ClickableSpan[] cs = new ClickableSpan[pieces.length - 1];
        for (int i = 1; i < pieces.length; i++) {
            // Index 0 is the link text and index 1 the text after it. When "</a>" ends the piece,
            // split drops the empty tail and index 1 does not exist; the try around that append
            // skips it.
            String[] linkParts = pieces[i].split("</a>");
            link[i - 1] = new SpannableString(linkParts[0]);
            String linkWord = linkParts[0];
            final String linkName = linkWord;
            cs[i - 1] = new ClickableSpan() {
                // Each span keeps its own link text, so onClick knows which link was tapped.
                private String word = linkName;

                @Override
                public void onClick(View widget) {

                    // The exact link text selects the viewer's title, address and type. Any other
                    // text opens the second document.
                    if (word.equals("Ön Bilgilendirme Koşulları")) {
                        Intent intent = new Intent(PrintPropertiesActivity.this, ViewerAcivity.class);
                        intent.putExtra("title", "Ön Bilgilendirme Formu");
                        intent.putExtra("uri", "http://secure.photoshop.example/information/on-bilgilendirme-formu.php?");
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PrintPropertiesActivity.this, ViewerAcivity.class);
                        intent.putExtra("title", "Mesafeli Satış Sözleşmesi");
                        intent.putExtra("uri", "http://secure.photoshop.example/information/mesafeli-satis-sozlesmesi.php?");
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    }

                }
            };
            // The span covers the whole link text, so the entire phrase responds to a tap.
            link[i - 1].setSpan(cs[i - 1], 0, linkWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(link[i - 1]);

            try {
                tv.append(Html.fromHtml(linkParts[1]));
            } catch (Exception ex) {

            }
        }
        makeLinksFocusable(tv);

    }

    /**
     * Clickable spans respond to taps only when a LinkMovementMethod is installed. It is set only
     * when none is present and the view allows link clicks.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * One aggregated row per photo type. The id comes from the first photo of that type, and price
     * is the sum of unit price times count.
     */
    private class BasketItem {
        long id;
        int count;
        float price;
        String type;
    }
}
