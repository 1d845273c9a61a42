/*
 * Collects a card holder's name, card number, expiry month and year and CVV, and checks each field
 * as it is typed. The submit button is enabled only while all five fields are valid. On submit,
 * the field text is copied and a background task charges the card; a successful charge asks the
 * bound OrderService to run the rest of the order. Replies from the service arrive through a
 * Messenger on IncomingHandler, which drives the status, upload-progress, retry and finish
 * dialogs. onCreate creates that Messenger before initialize binds the service and sends the order
 * info.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.androidservice.OrderService;
import jalralio.object.JalralioOrder;
import jalralio.service.IPayment;
import jalralio.service.IVolley;
import jalralio.service.response.CreditCardResponse;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.views.EditTextChangeAction;
import jalralio.views.LinkableEditText;
import jalralio.views.dialog.OrderDialogBundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class CreditCardPayment extends BaseActivity {

    /**
     * Static because the static IncomingHandler logs with it and has no activity instance of its
     * own.
     */
    private static String TAG = CreditCardPayment.class.getSimpleName();

    private View mContentView;
    private TextView mPrice;

    private LinkableEditText mNameSurname;
    private LinkableEditText mCreditCardNumber;
    private LinkableEditText mExpireMonth;
    private LinkableEditText mExpireYear;
    private LinkableEditText mCVVNumber;

    private View mCVVWarning;
    private ImageView mCVVWarningImage;
    private View mCVVWarningClose;
    private View mCVVWarningContainer;
    private ScrollView mScrollView;

    private Button mSubmit;

    private ProgressDialog mProgressDialog;
    private String mPriceString;

    /**
     * Copies of the field text taken on the UI thread by sendRequest, so
     * PaymentTask.doInBackground reads plain strings instead of views. The card number is stored
     * without its spaces.
     */
    private String mNameSurnameText;
    private String mCreditCardNumberText;
    private String mExpireMonthText;
    private String mExpireYearText;
    private String mCVVNumberText;

    /**
     * One validity flag per field, each set only by that field's listener. refreshUi combines all
     * five to enable the submit button.
     */
    private boolean isNameValid;
    private boolean isCreditCardNumberValid;
    private boolean isExpireMonthValid;
    private boolean isExpireYearValid;
    private boolean isCVVValid;

    /**
     * Result of bindService in doBind; doUnbind unbinds only while this is true and then clears
     * it.
     */
    public boolean mIsBound = false;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; both sendMessage methods
     * send through it.
     */
    private Messenger mService;

    public String mOrderID;

    /**
     * Created on the first MSG_ACTION_PHOTO_UPLOAD_PERCENT message and reused for later ones until
     * it is set back to null.
     */
    public ProgressDialog mUploadingProgress = null;

    /**
     * Replaced by every showStatusProgressDialog call. It is null until callOrderInfo first shows
     * it during initialize.
     */
    public ProgressDialog mStatusDialog;

    /**
     * Kept so the finish dialog's own button and onDestroy can dismiss it.
     */
    public Dialog mFinishDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard);

        mTitleTextView.setText(R.string.cc_payment);

        // Created before initialize runs, so the replyTo set in onServiceConnected and in both
        // sendMessage methods refers to IncomingHandler.
        mMessenger = new Messenger(new IncomingHandler(this));

        String price = getIntent().getStringExtra("::purchaseprice::");
        // The price from the intent extra is inserted into the localized total-price template
        // shown by initialize.
        mPriceString = String.format(getString(R.string.payment_total_price_text), price);

        initialize();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ApplicationHandler.activityClearScreenName();
    }

    private void initialize()
    {
        // The shared order must exist before this screen starts; a null order makes this line
        // throw.
        mOrderID = ApplicationHandler.getInstance().getOrder().getOrderId();

        mContentView = this.findViewById(R.id.creditcard_contentView);
        mPrice = (TextView) this.findViewById(R.id.creditcard_text);
        mPrice.setText(mPriceString);
        mNameSurname = (LinkableEditText) this.findViewById(R.id.creditcard_namesurname);
        mCreditCardNumber = (LinkableEditText) this.findViewById(R.id.creditcard_number);
        mExpireMonth = (LinkableEditText) this.findViewById(R.id.creditcard_expiremonth);
        mExpireYear = (LinkableEditText) this.findViewById(R.id.creditcard_expireyear);
        mCVVNumber = (LinkableEditText) this.findViewById(R.id.creditcard_cvs);

        mScrollView = (ScrollView) findViewById(R.id.creditcard_scrollview);
        mCVVWarning = this.findViewById(R.id.creditcard_cvvwarning);
        mCVVWarningImage = (ImageView) this.findViewById(R.id.creditcard_cvvwarningimage);
        mCVVWarningClose = this.findViewById(R.id.creditcard_cvvwarningclose);
        mCVVWarningContainer = this.findViewById(R.id.creditcard_cvvwarningcontainer);

        mSubmit = (Button) this.findViewById(R.id.submitButton);
        mSubmit.setText(getString(R.string.siparisi_tamamla));
        mSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A one-digit month is padded before sending, so "5" becomes "05" while a typed
                // "05" is left alone. setText runs the month watcher again, which revalidates the
                // field and moves focus to the year.
                int month = Integer.parseInt(mExpireMonth.getEditableText().toString());
                if (month < 10 && mExpireMonth.length() < 2) {
                    mExpireMonth.setText("0" + month);
                }
                sendRequest();
            }
        });

        // The CVV help is shown only after the cvv_number animation on the form ends. The form is
        // then hidden and the help container is shown in its place.
        mCVVWarning.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Animation anim = AnimationUtils.loadAnimation(CreditCardPayment.this, R.anim.cvv_number);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    public void onAnimationEnd(Animation animation)
                    {
                        mScrollView.setVisibility(View.GONE);
                        mCVVWarningContainer.setVisibility(View.VISIBLE);
                    }
                });
                mScrollView.startAnimation(anim);
            }
        });
        // Closing the help reverses the swap at once, without an animation.
        mCVVWarningClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCVVWarningContainer.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
            }
        });

        // Backward links, maximum lengths and validators are set up first. doBind then starts the
        // service binding, which completes later through mServiceConnection.
        createPreviousListener();
        declareLength();
        createForwardListenerAndValidation();

        doBind();
        // Shows the first status dialog and sends the order info; a failure offers a retry.
        callOrderInfo();
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds first, then closes any dialog still showing, so no dialog outlives this
        // activity's window.
        doUnbind();
        if(mStatusDialog != null && mStatusDialog.isShowing())
            mStatusDialog.dismiss();
        if(mFinishDialog != null && mFinishDialog.isShowing())
            mFinishDialog.dismiss();
        if(mUploadingProgress != null && mUploadingProgress.isShowing())
            mUploadingProgress.dismiss();
        super.onDestroy();
    }

    private void createForwardListenerAndValidation() {
        // The name, year and CVV fields validate inside the action given to setForwardEditText,
        // reading their text through getText(). The card number and month fields use plain
        // TextWatchers instead.
        mNameSurname.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
                // Name and CVV also turn their text red while invalid and black once valid.
                boolean isValid = nameValidation(getText());
                if (isValid) {
                    ((LinkableEditText) getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) getView()).setTextColor(Color.RED);
                }
                isNameValid = isValid;
                refreshUi();
            }
        }, true);
        mCreditCardNumber.addTextChangedListener(new TextWatcher() {
            // True when the edit removed exactly one space. Example: in "1234 5" with the cursor
            // after the space, backspace leaves "12345" with the cursor at 4.
            private boolean spaceDeleted;

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
            {
                spaceDeleted = " ".equals(s.subSequence(start, start + count).toString());
            }

            public void afterTextChanged(Editable s)
            {
                // The listener is detached while the text is rewritten and re-attached at the end;
                // otherwise setText would call this method again from inside itself.
                mCreditCardNumber.removeTextChangedListener(this);
                int cursorPosition = mCreditCardNumber.getSelectionStart();
                String withSpaces = creditCardNumberFormatter(s);
                mCreditCardNumber.setText(withSpaces);
                // The cursor moves by the number of spaces added or removed. Typing the fifth
                // digit gives "12345" with the cursor at 5, which becomes "1234 5" with the cursor
                // at 5 + (6 - 5) = 6.
                mCreditCardNumber.setSelection(cursorPosition + (withSpaces.length() - s.length()));

                // Continuing the backspace example, reformatting restores "1234 5" and puts the
                // cursor at 5. Stepping back one puts it at 4, so the next backspace removes the
                // "4" instead of the same space again.
                if (spaceDeleted) {
                    mCreditCardNumber.setSelection(mCreditCardNumber.getSelectionStart() - 1);
                    spaceDeleted = false;
                }

                // 19 characters means 16 digits in four groups plus three spaces, the same as the
                // length set in declareLength. Only then is the number valid and focus passed to
                // the month field. The formatted text is checked, since s keeps the text as typed
                // or pasted, for example sixteen digits without spaces.
                if(withSpaces.length() == 19) {
                    isCreditCardNumberValid = true;
                    mExpireMonth.requestFocus();
                }
                else {
                    isCreditCardNumberValid = false;
                }
                refreshUi();
                mCreditCardNumber.addTextChangedListener(this);
            }
        });
        mExpireMonth.addTextChangedListener(new TextWatcher() {
            // Text from before the edit, put back when the new value is out of range.
            private String beforeString;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                mExpireMonth.removeTextChangedListener(this);
                boolean isValid = false;
                try {
                    int month = Integer.parseInt(s.toString());
                    // A month above 12 puts back the earlier text, e.g. "1" followed by "3" gives
                    // "13" and returns to "1".
                    if (month > 12) {
                        mExpireMonth.setText(beforeString);
                    }
                    // A second character moves focus on to the year field.
                    if(s.length() == 2) {
                        mExpireYear.requestFocus();
                    }
                    // Month 0 (typed as "0" or "00") is no month.
                    if (s.length() > 0 && month > 0) {
                        isValid = true;
                    }
                    else {
                        isValid = false;
                    }
                }catch (NumberFormatException e){
                    isValid = false;
                }
                isExpireMonthValid = isValid;
                refreshUi();
                mExpireMonth.addTextChangedListener(this);
            }
        });
        mExpireYear.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
                boolean isValid = false;
                try {
                    String year = getText();
                    // Only the length is checked: any two characters, such as "07", pass and move
                    // focus to the CVV field.
                    if(year!=null && year.length() > 0) {
                        if(year.length() == 2) {
                            mCVVNumber.requestFocus();
                            isValid = true;
                        }
                        else {
                            isValid = false;
                        }
                    }
                    else {
                        isValid = false;
                    }
                }
                catch (Exception e) {
                    isValid = false;
                }
                isExpireYearValid = isValid;
                refreshUi();
            }
        }, true);
        mCVVNumber.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
                boolean isValid = false;
                // Valid only at exactly three characters, which is also the field's maximum
                // length.
                if (getText().length() == 3) {
                    isValid = true;
                }
                if (isValid) {
                    ((LinkableEditText) getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) getView()).setTextColor(Color.RED);
                }
                isCVVValid = isValid;
                refreshUi();
            }
        }, true);
    }

    /**
     * Maximum lengths for the fields. The card number's 19 is sixteen digits in four groups plus
     * the three spaces the formatter inserts.
     */
    private void declareLength()
    {
        mNameSurname.setLength(60);
        mCreditCardNumber.setLength(19);
        mExpireMonth.setLength(2);
        mExpireYear.setLength(2);
        mCVVNumber.setLength(3);
    }

    /**
     * Links each field back to the one before it. The name field has no earlier field, so its
     * action moves focus to the content view and hides the keyboard.
     */
    private void createPreviousListener()
    {
        mNameSurname.setPreviousEditText(new Runnable()
        {
            public void run()
            {
                mContentView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mNameSurname.getWindowToken(), 0);
            }
        }, true);
        mCreditCardNumber.setPreviousEditText(mNameSurname);
        mExpireMonth.setPreviousEditText(mCreditCardNumber);
        mExpireYear.setPreviousEditText(mExpireMonth);
        mCVVNumber.setPreviousEditText(mExpireYear);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * That is why the card data is copied into fields before execute.
     */
    private class PaymentTask extends AsyncTask<Void, Void, String> {

        /**
         * Fallback text for a declined charge whose response carries no message.
         */
        String resultMessage;

        public PaymentTask() {
            resultMessage = getResources().getString(R.string.creditcardpayment_result);
        }

        @Override
        protected void onPreExecute() {
            // mStatusDialog was already set by callOrderInfo during initialize, so a new "first"
            // status dialog is shown here.
            if(mStatusDialog != null) {
                showStatusProgressDialog(getString(R.string.order_status_first));
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception while charging leaves response as null. onPostExecute treats null as
            // a general error.
            String response = null;
            try {
                JalralioOrder order = ApplicationHandler.getInstance().getOrder();
                // The prices are sent as text made by String.valueOf. The card fields come from
                // the copies taken in sendRequest, with the card number holding digits only.
                response = IPayment.chargeCreditCard("Akbank",
                        order.getOrderId(),
                        String.valueOf(order.getNum_totalPrice()),
                        String.valueOf(order.getNum_shippingPrice()),
                        String.valueOf(order.getNum_redeemPrice()),
                        order.getRedeemRelId(),
                        "",
                        mNameSurnameText,
                        mCreditCardNumberText,
                        mCVVNumberText,
                        mExpireMonthText,
                        mExpireYearText,
                        "1",
                        "XML");
            }
            catch (Exception e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stays true unless the response parses into an object, so a null response, a null
            // parse result or a caught parse exception all end in the general error alert.
            boolean isGeneralError = true;
            if(result != null) {
                try {
                    CreditCardResponse resultObj = IVolley.putCreditCard(result);
                    // A true status means the charge went through, and the order process starts on
                    // the service.
                    if (resultObj != null && resultObj.getData().isStatus()) {
                        isGeneralError = false;
                        startOrderProcess();
                    }
                    else if (resultObj != null) {
                        isGeneralError = false;
                        // A declined charge shows the first result's message, or resultMessage
                        // when that message is null.
                        String message = resultObj.getData().getResults().get(0).getMessage();
                        resultObj.getData().getResults().get(0).getCode();
                        if(mStatusDialog.isShowing())
                            mStatusDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreditCardPayment.this);
                        builder.setMessage(message == null ? resultMessage : message);
                        builder.setCancelable(false);
                        builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        // No alert is shown while the activity is finishing, since its window may
                        // already be gone.
                        if (!CreditCardPayment.this.isFinishing()) {
                            builder.create().show();
                        }
                    }
                }
                catch (InstantiationException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            if(isGeneralError) {
                if(mStatusDialog.isShowing())
                    mStatusDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(CreditCardPayment.this);
                builder.setMessage(R.string.creditcardpayment_result);
                builder.setCancelable(false);
                builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                if (!CreditCardPayment.this.isFinishing()) {
                    builder.create().show();
                }
            }

        }
    }

    /**
     * Reads every field on the UI thread before the task starts, with spaces removed from the card
     * number, e.g. "1234 5678 9012 3456" becomes sixteen digits.
     */
    private void sendRequest() {
        mNameSurnameText = mNameSurname.getText().toString();
        mCreditCardNumberText = mCreditCardNumber.getText().toString().replaceAll(" ", "");
        mExpireMonthText = mExpireMonth.getText().toString();
        mExpireYearText = mExpireYear.getText().toString();
        mCVVNumberText = mCVVNumber.getText().toString();

        new PaymentTask().execute();
    }

    private void refreshUi() {
        // The & operator on booleans evaluates every operand but gives the same result as &&.
        // Submit is enabled only when all five flags are true.
        mSubmit.setEnabled(isNameValid & isCreditCardNumberValid & isExpireMonthValid & isExpireYearValid & isCVVValid);

        // Once everything is valid and the CVV field has focus, that is, right after the last
        // field is completed, the keyboard is hidden.
        if((isNameValid & isCreditCardNumberValid & isExpireMonthValid & isExpireYearValid & isCVVValid)
                & mCVVNumber.isFocused()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCVVNumber.getWindowToken(), 0);
        }
        else if(!(isNameValid & isCreditCardNumberValid & isExpireMonthValid & isExpireYearValid & isCVVValid)) {
        }
    }

    /**
     * Keeps only digits and puts a space before every fifth, ninth, thirteenth and later digit.
     * For example, "4111-1111 1" becomes "4111 1111 1". The count is not capped; the field's
     * length of 19 bounds the input.
     */
    private String creditCardNumberFormatter(CharSequence text) {
        StringBuilder formatted = new StringBuilder();
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isDigit(text.charAt(i))) {
                if (count % 4 == 0 && count > 0) {
                    formatted.append(" ");
                }

                formatted.append(text.charAt(i));
                ++count;
            }
        }
        return formatted.toString();
    }

    private boolean nameValidation(String nameSurname) {
        // Accepts one or more characters, each a letter in any script, space, period, apostrophe
        // or hyphen. Empty text fails, and so does any digit, as in "R2".
        Pattern pattern = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(nameSurname);
        return matcher.find();
    }

    //OrderService
    static class IncomingHandler extends Handler {
        private CreditCardPayment activity;
        public IncomingHandler(CreditCardPayment activity) {
            this.activity = activity;
        }
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, String.valueOf(msg.what));
            switch (msg.what) {
                case OrderService.MSG_ACTION_PUT_ORDER_INFO:
                    Log.d(TAG, "order info");
                    // A successful order-info reply needs no action here; only a failure is
                    // handled.
                    boolean orderInfoStatus = msg.getData().getBoolean("status");
                    final String runningType = msg.getData().getString("runningtype");
                    // On failure, the status dialog is closed and a retry dialog is shown. A
                    // runningtype of PAID sends MSG_ACTION_ALL_IN_ONE, and any other value sends
                    // MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE.
                    if(!orderInfoStatus) {
                        dismissStatusDialog();
                        activity.showErrorDialog(R.string.error_dialog_message, new Runnable() {
                            @Override
                            public void run() {
                                Message msg;
                                if(runningType.equalsIgnoreCase(OrderService.PAID)) {
                                    // arg1 carries the hashCode of this Runnable, while the
                                    // no-argument sendMessage uses the activity's hashCode.
                                    msg = Message.obtain(null, OrderService.MSG_ACTION_ALL_IN_ONE, this.hashCode(), 0);
                                    activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
                                }
                                else {
                                    msg = Message.obtain(null, OrderService.MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE, this.hashCode(), 0);
                                    activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
                                }
                                // The one-argument sendMessage sets replyTo, so the service's
                                // answer comes back to this handler.
                                activity.sendMessage(msg);
                            }
                        });
                    }

                    break;
                case OrderService.MSG_ACTION_PUT_ORDER_PHOTOS:
                    Log.d(TAG, "order photos info");
                    boolean orderPhotoInfoStatus = msg.getData().getBoolean("status");
                    final String photosRunningType = msg.getData().getString("runningtype");
                    // On failure, a runningtype of PAID retries with
                    // MSG_ACTION_AFTER_PUT_ORDER_INFO, and any other value sends
                    // MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE.
                    if(!orderPhotoInfoStatus) {
                        dismissStatusDialog();
                        activity.showErrorDialog(R.string.error_dialog_message, new Runnable() {
                            @Override
                            public void run() {
                                Message msg;
                                if(photosRunningType.equalsIgnoreCase(OrderService.PAID)) {
                                    msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_INFO, this.hashCode(), 0);
                                    activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
                                }
                                else {
                                    msg = Message.obtain(null, OrderService.MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE, this.hashCode(), 0);
                                    activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
                                }
                                activity.sendMessage(msg);
                            }
                        });
                    }
                    break;
                case OrderService.MSG_ACTION_PHOTO_UPLOAD:
                    Log.d(TAG, "upload order photos");
                    boolean photoUploadStatus = msg.getData().getBoolean("status");
                    msg.getData().getString("runningtype");
                    // The upload progress dialog is closed on both success and failure.
                    if(activity.mUploadingProgress != null && activity.mUploadingProgress.isShowing())
                        activity.mUploadingProgress.dismiss();

                    if(photoUploadStatus) {
                        // On success a status dialog is created if none exists yet, and its text
                        // is set to the sixth status.
                        if(activity.mStatusDialog == null)
                            activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
                        activity.mStatusDialog.setMessage(activity.getString(R.string.order_status_sixth));
                    }
                    else {
                        dismissStatusDialog();
                        activity.showErrorDialog(R.string.error_dialog_message_retry_or_later, new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_PHOTOS, this.hashCode(), 0);
                                activity.sendMessage(msg);
                                activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
                                // The reference is cleared so that the next progress message
                                // (MSG_ACTION_PHOTO_UPLOAD_PERCENT) builds a new upload dialog.
                                activity.mUploadingProgress = null;
                            }
                        });
                    }
                    break;
                case OrderService.MSG_ACTION_END:
                    Log.d(TAG, "session closed");
                    // The finish dialog's button closes it and opens OrderSummary. It is stored so
                    // onDestroy can also close it.
                    activity.mFinishDialog = activity.showNotificationDialog(R.string.order_status_seventh, new Runnable() {
                        @Override
                        public void run() {
                            activity.mFinishDialog.dismiss();
                            Intent intent = new Intent(activity, OrderSummary.class);
                            activity.startActivity(intent);
                        }
                    });
                    // After the session ends, the order ID is cleared and the service is unbound.
                    // Because doUnbind clears mIsBound, the call in onDestroy then does nothing.
                    activity.mOrderID = null;
                    dismissStatusDialog();
                    activity.doUnbind();
                    break;

                case OrderService.MSG_ACTION_PHOTO_UPLOAD_PERCENT:
                    if(activity.mUploadingProgress == null) {
                        // Built once with empty text; later messages only update its text and
                        // progress.
                        activity.mUploadingProgress = new OrderDialogBundle(activity).showProgressDialog(activity.getString(R.string.empty_string), false, false, null, null);
                    }
                    String uploadingFileName = msg.getData().getString("fileName");
                    int percent = msg.getData().getInt("percent");
                    // The dialog's text shows the current file name and its progress shows the
                    // reported percent.
                    activity.mUploadingProgress.setMessage(uploadingFileName);
                    activity.mUploadingProgress.setProgress(percent);
                    break;

                default:
                    // Any other message code goes to the base Handler.
                    super.handleMessage(msg);
            }
        }

        /**
         * Closes the status dialog only if one exists and is showing.
         */
        private void dismissStatusDialog() {
            if(activity.mStatusDialog != null && activity.mStatusDialog.isShowing())
                activity.mStatusDialog.dismiss();
        }
    }

    //service methods
    private Messenger mMessenger = null;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @SuppressLint("HandlerLeak")
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is wrapped in a Messenger so messages can be sent to the service.
            mService = new Messenger(service);
            try {
                // MSG_REGISTER carries replyTo, so the service can answer through IncomingHandler.
                Message msg = Message.obtain(null, OrderService.MSG_REGISTER);
                msg.replyTo = mMessenger;
                // A RemoteException here is ignored, which leaves this activity unregistered with
                // the service.
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    private void callOrderInfo() {
        // Every call, including each retry, shows a new status dialog before sending. Both
        // callbacks close it.
        showStatusProgressDialog(getString(R.string.order_status_begin));
        // The order info goes through ApplicationHandler's OrderUtilitiesHandler instead of the
        // bound service, so it does not wait for onServiceConnected.
        ApplicationHandler.orderUtilitiesHandlerObject.putOrderInfo(OrderService.PAYMENT_KK, new OrderUtilitiesHandler.OrderListener() {
            @Override
            public void success() {
                if(mStatusDialog.isShowing() && mStatusDialog != null) {
                    mStatusDialog.dismiss();
                }
            }

            @Override
            public void error() {
                if(mStatusDialog.isShowing() && mStatusDialog != null) {
                    mStatusDialog.dismiss();
                }
                showErrorDialog(R.string.error_dialog_message, new Runnable() {
                    @Override
                    public void run() {
                        // Retry calls this method again, so the same success and error handling
                        // applies on each attempt.
                        callOrderInfo();
                    }
                });
            }
        });
    }

    /**
     * Overwrites mStatusDialog without closing the earlier dialog. Callers such as
     * startOrderProcess and dismissStatusDialog close it first.
     */
    private void showStatusProgressDialog(String message) {
        OrderDialogBundle dialog = new OrderDialogBundle(CreditCardPayment.this);
        mStatusDialog = dialog.showProgressDialogIndeterminate(message, false, false, null, null);
        mStatusDialog.show();
    }

    /**
     * Returns the bundle's AlertDialog, so the caller can keep it and dismiss it later. The button
     * runs the given action.
     */
    private Dialog showNotificationDialog(int message, final Runnable action) {
        OrderDialogBundle dialog = new OrderDialogBundle(CreditCardPayment.this);
        dialog.showNotificationDialog(getString(message), false, getString(R.string.ordersummary_title), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        return dialog.getAlertDialog();
    }

    /**
     * Closes the error dialog before running the retry, so a retry that shows another dialog does
     * not stack on top of it.
     */
    private void showErrorDialog(int message, final Runnable retry) {
        final OrderDialogBundle dialog = new OrderDialogBundle(CreditCardPayment.this);
        dialog.showNotificationDialogOneButton(message, false, R.string.error_dialog_retry_button_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getAlertDialog().dismiss();
                retry.run();
            }
        });
    }

    /**
     * Same as the resource-ID overload, but it takes the message as text and looks up the button
     * text itself.
     */
    private void showErrorDialog(String message, final Runnable retry) {
        final OrderDialogBundle dialog = new OrderDialogBundle(CreditCardPayment.this);
        dialog.showNotificationDialogOneButton(message, false, getResources().getString(R.string.error_dialog_retry_button_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getAlertDialog().dismiss();
                retry.run();
            }
        });
    }

    /**
     * The status dialog is closed before MSG_ACTION_ALL_IN_ONE is sent, and sendMessage then
     * shows the next status dialog.
     */
    private void startOrderProcess() {
        if(mStatusDialog.isShowing() && mStatusDialog != null) {
            mStatusDialog.dismiss();
        }
        sendMessage();
    }

    private void doBind() {
        // BIND_AUTO_CREATE starts the service if needed. A false result leaves mIsBound false, so
        // doUnbind will not call unbindService.
        mIsBound = bindService(new Intent(CreditCardPayment.this, OrderService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void sendMessage() {
        try {
            // arg1 is this activity's hashCode, and replyTo routes the service's progress replies
            // to IncomingHandler.
            Message msg = Message.obtain(null, OrderService.MSG_ACTION_ALL_IN_ONE, this.hashCode(), 0);
            msg.replyTo = mMessenger;
            mService.send(msg);

            // The next status dialog is shown only after a successful send; a RemoteException
            // skips it and is ignored.
            if(mStatusDialog != null) {
                showStatusProgressDialog(getString(R.string.order_status_third));
            }
        } catch (RemoteException e) {
        }
    }

    public void sendMessage(Message msg) {
        try {
            // Sets replyTo on a message built by a caller, such as the retry actions in
            // IncomingHandler.
            msg.replyTo = mMessenger;
            mService.send(msg);
        } catch (RemoteException e) {
        }
    }

    private void doUnbind() {
        // MSG_UNREGISTER is sent only while a service messenger exists. Unbinding happens only
        // when a bind succeeded, and clearing the flag makes repeated calls harmless.
        if (mIsBound) {
            if (mService != null) {
                try {
                    // MSG_UNREGISTER mirrors the MSG_REGISTER sent in onServiceConnected and uses
                    // the same replyTo Messenger.
                    Message msg = Message.obtain(null, OrderService.MSG_UNREGISTER);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            unbindService(mServiceConnection);
            mIsBound = false;
        }
    }
}
