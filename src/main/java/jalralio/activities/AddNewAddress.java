/*
 * Shows a form for entering a new address or editing one passed in through the launching intent,
 * checks the input, and sends it to the remote service as a put request through the shared Volley
 * queue. onCreate picks the mode. initialize then binds the views, wires field navigation and the
 * phone formatter, fills the operator spinner and starts the city download. Only when the city
 * list arrives does response() fill the city spinner and, in edit mode, the form. The submit
 * button runs sendRequest, which either highlights failing fields or hands a built address to
 * addOrupdateAddress, after a confirmation dialog in edit mode. Edit mode also offers a delete
 * menu item, and server replies to save or delete finish the activity with an edit_state extra
 * telling the caller whether to reload.
 */
package jalralio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.JalralioAddress;
import jalralio.service.objects.City;
import jalralio.service.response.CityResponse;
import jalralio.service.response.GeneralResponse;
import jalralio.service.response.UserResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.views.EditTextChangeAction;
import jalralio.views.LinkableEditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddress extends BaseActivity {

    private View mContentView;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    private LinkableEditText mNameSurname, mEmail, mAddressText, mGSM, mDistrict;
    private Spinner mOperatorId;
    private Spinner mCity;
    private Button mButton;
    private ProgressDialog mProgressDialog;
    private List<City> mCityDataSet;
    private CheckBox mCompany;
    /**
     * Mode values for mAddressType. ADDRESS_ADD also doubles as the address id sent to the service
     * when an address has no id yet; see addOrupdateAddress.
     */
    private final int ADDRESS_ADD = -1;
    private final int ADDRESS_CHANGE = 1;
    private LinkableEditText mKimlikNo;
    private LinearLayout mVergiLayout;
    private LinkableEditText mVergiDairesi, mVergiNo;
    /**
     * Changed in three places: ANDed with the result of the name and email forward actions, set
     * outright by the phone watcher on every edit, and set true after the edit form is filled.
     */
    boolean isValid = false;

    /**
     * Starts in add mode; onCreate collapses any other intent value to ADDRESS_CHANGE.
     */
    private int mAddressType = -1;
    /**
     * Set only in edit mode, from the intent. Both response() and the delete menu read it, so both
     * rely on edit mode.
     */
    private JalralioAddress mAddress = null;
    /**
     * Maps each city name to its spinner position, so an edited address's stored city name can be
     * turned back into a selection. If a name repeats, the last position wins.
     */
    private Map<String, Integer> mCityMap = new LinkedHashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addnewaddress);

        mTitleTextView.setText(getString(R.string.addnewaddresstext));

        mContentView = findViewById(R.id.addnewaddress_container);
        mButton = (Button) findViewById(R.id.submitButton);

        // Any extra other than -1 selects edit mode. It is normalized to ADDRESS_CHANGE below, so
        // later comparisons only ever see the two constants.
        mAddressType = getIntent().getIntExtra("::addressupdateid::", ADDRESS_ADD);

        if (mAddressType != ADDRESS_ADD) {
            mAddressType = ADDRESS_CHANGE;
            mAddress = getIntent().getParcelableExtra(":addressupdateaddress::");
            mButton.setText(R.string.addnewaddress_update);
        } else {
            mButton.setText(R.string.addnewaddress);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendRequest();
            }
        });

        // initialize must run before callUserInformation because it binds mEmail and mGSM, which
        // the user request disables and fills. Account prefill only happens for new addresses;
        // edit mode fills the form from the passed address instead.
        initialize();
        if (mAddressType == ADDRESS_ADD)
            callUserInformation();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this screen's name with the application while it is visible; onStop clears it,
        // so the two calls stay paired.
        ApplicationHandler.activitySetScreenName(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationHandler.activityClearScreenName();
    }

    private void initialize() {

        mNameSurname = (LinkableEditText) findViewById(R.id.addnewaddress_namesurname);
        mAddressText = (LinkableEditText) findViewById(R.id.addnewaddress_address);
        mOperatorId = (Spinner) findViewById(R.id.addnewaddress_operatorId);
        mGSM = (LinkableEditText) findViewById(R.id.addnewaddress_msidn);
        mEmail = (LinkableEditText) findViewById(R.id.addnewaddress_email);
        mDistrict = (LinkableEditText) findViewById(R.id.addnewaddress_district);
        mCity = (Spinner) findViewById(R.id.addnewaddress_city);
        mCompany = (CheckBox) findViewById(R.id.addnewaddress_company);
        mKimlikNo = (LinkableEditText) findViewById(R.id.addnewaddress_kimlik_no);
        mVergiLayout = (LinearLayout) findViewById(R.id.addnewaddress_vergi_linearlayout);
        mVergiDairesi = (LinkableEditText) findViewById(R.id.addnewaddress_vergi_dairesi);
        mVergiNo = (LinkableEditText) findViewById(R.id.addnewaddress_vergi_no);
        mScrollView = (ScrollView) findViewById(R.id.addnewaddress_scrollcontentview);
        mProgressBar = (ProgressBar) findViewById(R.id.addnewaddress_loadingview);

        mButton.setEnabled(true);

        // Field limits, navigation links and the phone watcher are in place before the city
        // request starts, because its reply may write into these fields in edit mode.
        setLength();
        previousListener();
        forwardListener();

        setOperatorIdList();

        callCityInfo();
    }

    private void setOperatorIdList() {

        // Position 0 is a prompt entry. sendRequest rejects position 0 and sends the chosen
        // position itself as the operator id, and edit mode parses the stored id back into a
        // position. This order therefore has to match the service's operator numbering.
        String[] data = new String[]{"Operatör Seçiniz", "Turkcell", "Vodafone", "Türk Telekom"};

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mOperatorId.setAdapter(adapter);
        // Picking an operator hides the keyboard, using the name field's window token because all
        // the views share one window.
        mOperatorId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mNameSurname.getWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void callCityInfo() {

        // Fetches the city list that sendRequest later indexes into by spinner position.
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(), IServiceMethod.getCity(-1));

        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The form is revealed here or in the error path. Only the success path makes the
                // submit button visible; on error the button's visibility is left as the layout
                // sets it.
                mScrollView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                response(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mScrollView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                error(error);
            }
        });

        ApplicationHandler.getInstance().addToRequestQueue(request, "");
    }

    private void callUserInformation() {
        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(), IServiceMethod.getUser(ApplicationHandler.utilitiesHandlerObject.getJalralioID(), -1));

        // Email is locked while the account request runs so a reply cannot overwrite what the user
        // is typing. Both listeners unlock it.
        mEmail.setEnabled(false);

        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    UserResponse result = IVolley.getUser(response.toString());
                    if (result != null) {
                        if (result.getData().isStatus()) {
                            if (result.getData().getTotal_result() > 0) {
                                // Only the first result is used. The account email is the fallback
                                // when the profile email is null. The phone goes into the GSM
                                // field, whose watcher reformats it.
                                String eposta = result.getData().getResults().get(0).getEposta();
                                String accountEmail = result.getData().getResults().get(0).getAccount_Email();
                                mEmail.setText(eposta != null ? eposta : accountEmail);
                                mGSM.setText(result.getData().getResults().get(0).getTelefon());
                            }
                        }
                    }
                } catch (InstantiationException | IllegalAccessException ex) {
                }
                mEmail.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup leaves the email empty and editable.
                mEmail.setText("");
                mEmail.setEnabled(true);
            }
        });

        // setShouldCache returns the request, so it can be chained here. Caching is turned off so
        // each visit reads the profile again.
        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    private void response(JSONObject response){
        try {

            // The spinner labels and mCityMap are built in the same pass, so the label index, the
            // map value and the mCityDataSet index all agree. sendRequest relies on that to map
            // the selected position back to a City.
            CityResponse result = IVolley.getCityResponse(response.toString());
            if (result.getData().isStatus()) {

                mCityDataSet = result.getData().getResults();
                String[] data = new String[result.getData().getResults().size()];
                if (result.getData().getResults().size() > 0) {
                    for (int i = 0; i < result.getData().getResults().size(); i++) {
                        City item = result.getData().getResults().get(i);
                        data[i] = item.getTanim();

                        mCityMap.put(data[i], i);
                    }
                }

                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, data);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                mCity.setAdapter(adapter);

                mCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mNameSurname.getWindowToken(), 0);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Edit mode fills the form only here, after the city adapter is set, because
                // selecting the stored city needs both the adapter and mCityMap. The operator
                // spinner takes the stored operator id parsed as a position, and the city is found
                // by its name.
                if (mAddressType == ADDRESS_CHANGE) {
                    mAddressText.setText(mAddress.getAdres());
                    mOperatorId.setSelection(Integer.parseInt(mAddress.getOperatorID()));
                    mGSM.setText(mAddress.getTelefon());
                    mDistrict.setText(mAddress.getIlce());
                    mCity.setSelection(mCityMap.get(mAddress.getSehir()));
                    mNameSurname.setText(mAddress.getAd_Soyad());
                    mEmail.setText(mAddress.getEmail());
                    mKimlikNo.setText(mAddress.getTCK());
                    mVergiNo.setText(mAddress.getVergiNo());
                    isValid = true;
                    // Moves focus to the container so that no filled field is left holding it.
                    mContentView.requestFocus();
                }
            }
        } catch (InstantiationException | IllegalAccessException exception) {
        }
    }

    private void error(VolleyError error){
        VolleyErrorHelper.getMessage(error, AddNewAddress.this);
    }

    private void setLength() {
        // Per-field limits. The 13 for GSM fits ten digits plus the three spaces telnoFormatter
        // inserts, e.g. 532 123 45 67.
        mNameSurname.setLength(60);
        mEmail.setLength(100);
        mAddressText.setLength(100);
        mGSM.setLength(13);
        mDistrict.setLength(20);
    }

    private void previousListener() {
        // Each field names the field reached when stepping back: address goes to name, email to
        // GSM, district to address, and name to email.
        mAddressText.setPreviousEditText(mNameSurname);
        mEmail.setPreviousEditText(mGSM);
        mDistrict.setPreviousEditText(mAddressText);
        mNameSurname.setPreviousEditText(mEmail);
    }

    private void sendRequest() {

        String nameSurnameText = mNameSurname.getText().toString();
        String emailText = mEmail.getText().toString();
        String addressString = mAddressText.getText().toString();
        String district = mDistrict.getText().toString();
        String gsmNo = mGSM.getText().toString();
        // The spaces come from telnoFormatter. Removing them means validation and the request see
        // digits only, e.g. 532 123 45 67 becomes 5321234567.
        gsmNo = gsmNo.replaceAll(" ", "");
        // The city id and name are read from mCityDataSet at the spinner's position, so this needs
        // the list loaded by response(). The id string is parsed to int here and turned back into
        // a string for the address object.
        int selectedCityId = Integer.parseInt(mCityDataSet.get(mCity.getSelectedItemPosition()).getID());
        String selectedCity = mCityDataSet.get(mCity.getSelectedItemPosition()).getTanim();
        // The operator is sent as its spinner position in text form; "0" is the prompt entry and
        // fails validation.
        String selectedOperatorId = "" + mOperatorId.getSelectedItemPosition();
        String tck = mKimlikNo.getText().toString();
        String vergiNo = mVergiNo.getText().toString();

        // This combined test decides whether anything failed. The blocks below repeat the same
        // tests field by field to collect the views to animate and the labels for the message.
        if (nameSurnameText.equals("") ||
                emailText.equals("") ||
                !emailValidation(emailText) ||
                addressString.equals("") ||
                district.equals("") ||
                selectedCity == null ||
                gsmNo.equals("") ||
                selectedOperatorId.equals("0") ||
                !nameValidation(nameSurnameText) ||
                !gsmValidation(gsmNo)) {

            // Labels are joined with ", " in field order. For example, a bad name and an empty
            // district give the name label, a comma, then the district label, used as the format
            // argument of addnewaddresssave_failed.
            StringBuilder sb = new StringBuilder();

            List<View> validationFailedList = new ArrayList<View>();

            if (nameSurnameText.equals("") || !nameValidation(nameSurnameText)) {
                validationFailedList.add(mNameSurname);
                sb.append(getResources().getString(R.string.name_surname));
            }
            if (emailText.equals("") || !emailValidation(emailText)) {
                validationFailedList.add(mEmail);
                if (sb.length() > 0) sb.append(", ");
                sb.append(getResources().getString(R.string.email));
            }
            if (addressString.equals("")) {
                validationFailedList.add(mAddressText);
                if (sb.length() > 0) sb.append(", ");
                sb.append(getResources().getString(R.string.address));
            }
            if (district.equals("")) {
                validationFailedList.add(mDistrict);
                if (sb.length() > 0) sb.append(", ");
                sb.append(getResources().getString(R.string.district));
            }
            if (gsmNo.equals("") || !gsmValidation(gsmNo)) {
                validationFailedList.add(mGSM);
                if (sb.length() > 0) sb.append(", ");
                sb.append(getResources().getString(R.string.gsm));
            }

            if (selectedOperatorId.equals("0")) {
                validationFailedList.add(mOperatorId);
                if (sb.length() > 0) sb.append(", ");
                sb.append(getResources().getString(R.string.operator));
            }

            //create an array from the failed views list
            View[] views = validationFailedList.toArray(new View[validationFailedList.size()]);
            validationAnim(views);
            showToastMessage(R.string.addnewaddresssave_failed, sb.toString());
        } else {

            // The id starts null, so addOrupdateAddress sends ADDRESS_ADD as the id. The empty
            // strings and "0" are passed for values this form has no input for.
            final JalralioAddress address = new JalralioAddress(null, ApplicationHandler.utilitiesHandlerObject.getJalralioID(), nameSurnameText, String.valueOf(selectedCityId), "", district, "", addressString, selectedOperatorId, gsmNo, "0", selectedCity, emailText, tck, vergiNo);

            if (mAddressType == ADDRESS_ADD) {

                addOrupdateAddress(address);

            } else {

                // Edit mode copies the original id so that addOrupdateAddress sends the existing
                // id rather than ADDRESS_ADD.
                address.setID(mAddress.getID());

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.address_update_sure);

                builder.setNegativeButton("HAYIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                // The save runs only from the positive button; the negative button just closes the
                // dialog.
                builder.setPositiveButton("EVET", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        addOrupdateAddress(address);
                    }
                });

                // No dialog is shown while the activity is finishing, because adding a window for
                // a finishing activity can fail.
                if (!isFinishing()) {
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        }
    }

    /**
     * Checks an 11-character digit string against three digit rules. First, the sum of the first
     * ten digits mod 10 must equal the last digit. Second, 7 times the sum of the digits at
     * indexes 0,2,4,6,8 plus 9 times the sum at 1,3,5,7, mod 10, must equal the digit at index 9.
     * Third, 8 times that first sum, mod 10, must equal the last digit. Null or any other length
     * returns false at once.
     */
    private boolean checkTCK(String kimlikNo) {
        if (kimlikNo == null || kimlikNo.length() != 11) {
            return false;
        }

        int hane[] = new int[11];
        int toplam = 0;
        for (int i = 0; i < 11; i++) {
            // A non-digit character makes Integer.parseInt throw NumberFormatException, which this
            // method does not catch.
            hane[i] = Integer.parseInt(String.valueOf(kimlikNo.charAt(i)));
            toplam += hane[i];
        }

        // toplam minus the last digit is the sum of the first ten digits.
        if ((toplam - hane[10]) % 10 != hane[10]) {
            return false;
        }

        // Example: if indexes 0,2,4,6,8 sum to 20 and indexes 1,3,5,7 sum to 15, then (20*7 +
        // 15*9) % 10 = 275 % 10 = 5, so the digit at index 9 must be 5.
        if (((((hane[0] + hane[2] + hane[4] + hane[6] + hane[8]) * 7) + ((hane[1] + hane[3] + hane[5] + hane[7]) * 9)) % 10) != hane[9]) {
            return false;
        }

        // Same example: 20*8 = 160, and 160 % 10 = 0, so the last digit must be 0.
        if (((hane[0] + hane[2] + hane[4] + hane[6] + hane[8]) * 8) % 10 != hane[10]) {
            return false;
        }

        return true;
    }

    private void addOrupdateAddress(JalralioAddress address) {

        // The progress dialog is created once and reused after that. It is not cancelable, so it
        // stays up until a listener dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(AddNewAddress.this, "", getString(R.string.processing_message), false, false);
        } else {
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }
        String jalralioID = ApplicationHandler.utilitiesHandlerObject.getJalralioID();
        String encodedNameSurname = "";
        String encodedAddress, encodedDistrict, encodedSemt;

        // A null id means a new address and is sent as ADDRESS_ADD (-1); otherwise the stored id
        // string is parsed.
        int addressId = address.getID() == null ? ADDRESS_ADD : Integer.parseInt(address.getID());

        // The free-text fields are URL-encoded as UTF-8 before going into the request string. The
        // phone, operator, email and the two number fields go in as they are.
        try {
            encodedNameSurname = URLEncoder.encode(address.getAd_Soyad(), "UTF-8");
            encodedSemt = URLEncoder.encode(address.getSemt(), "UTF-8");
            encodedDistrict = URLEncoder.encode(address.getIlce(), "UTF-8");
            encodedAddress = URLEncoder.encode(address.getAdres(), "UTF-8");

            String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(), IServiceMethod.putAddress(addressId, jalralioID, encodedNameSurname, Integer.parseInt(address.getSehir_ID()), encodedSemt, address.getPosta_Kodu(), encodedAddress, address.getOperatorID(), address.getTelefon(), encodedDistrict, address.getEmail(), address.getTCK(), address.getVergiNo()));

            JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // Both listeners dismiss the progress dialog before handling the reply, so it
                    // closes whichever way the request ends.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    addressResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    addressError(error);
                }
            });

            // Caching is off so that a repeated save is sent again instead of being answered from
            // the cache.
            request.setShouldCache(false);

            ApplicationHandler.getInstance().addToRequestQueue(request, "");

        } catch (UnsupportedEncodingException ex) {
            showToastMessage(R.string.sistemhatasi);
        }
    }

    private void addressResponse(JSONObject response){
        try {
            // A reply counts only if it parses and its data status is true. The raw JSON status is
            // then read again to choose the success or failure path. If a JSON exception occurs
            // here, the activity stays open and shows no message.
            GeneralResponse result = IVolley.putData(response.toString());
            if (result != null) {
                if (result.getData().isStatus()) {

                    // The mode only changes the toast text; both paths end through the same result
                    // helpers, which finish the activity.
                    if (mAddressType == ADDRESS_ADD) {
                        try {
                            if (response.getJSONObject("data").getBoolean("status")) {
                                showToastMessage(R.string.addnewaddresssave_success);
                                setResultRefreshData();
                            } else {
                                showToastMessage(R.string.addnewaddresssave_failed);
                                setNoRefreshData();
                            }
                        } catch (JSONException jsonException) {
                        }

                    } else if (mAddressType == ADDRESS_CHANGE) {

                        try {
                            if (response.getJSONObject("data").getBoolean("status")) {
                                showToastMessage(R.string.addnewaddressupdate_success);
                                setResultRefreshData();
                            } else {
                                showToastMessage(R.string.addnewaddressupdate_failed);
                                setNoRefreshData();
                            }
                        } catch (JSONException jsonException) {
                        }
                    }
                }
            }
        } catch (InstantiationException | IllegalAccessException exception) {
        }
    }

    private void addressError(VolleyError error){
        VolleyErrorHelper.getMessage(error, AddNewAddress.this);
        // After the helper's error message, a mode-specific failure toast is shown. The activity
        // stays open so the user can try again.
        if (mAddressType == ADDRESS_ADD) {
            Toast.makeText(AddNewAddress.this, R.string.addnewaddresssave_failed, Toast.LENGTH_LONG).show();
        } else if (mAddressType == ADDRESS_CHANGE) {
            Toast.makeText(AddNewAddress.this, R.string.addnewaddressupdate_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends a delete request for the given address id. It is called only from the confirmed delete
     * menu item, which is inflated only in edit mode.
     */
    private void callDeleteAddress(final int addressId) {

        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(AddNewAddress.this, "", "Lütfen bekleyiniz işleminiz gerçekleştiriliyor.", false, false);
        } else {
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.deleteMethod(), IServiceMethod.deleteAddress(addressId));

        JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // A reported success tells the caller to reload. A refusal still finishes the
                    // activity, but with edit_state false.
                    if (response.getJSONObject("data").getBoolean("status")) {
                        showToastMessage(R.string.addnewaddressdelete_success);
                        setResultRefreshData();
                    } else {
                        showToastMessage(R.string.addnewaddressdelete_failed);
                        setNoRefreshData();
                    }
                } catch (JSONException jsonException) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the activity stays open, and a delete failure toast follows
                // the helper's message.
                VolleyErrorHelper.getMessage(error, AddNewAddress.this);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                showToastMessage(R.string.addnewaddressdelete_failed);
            }
        });

        ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
    }

    private void forwardListener() {
        // The name and email actions recolor the text, black when valid and red when invalid, and
        // AND the result into the activity's isValid. The local isValid shadows the field, which
        // is why the field is written as AddNewAddress.this.isValid.
        mNameSurname.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
                boolean isValid = nameValidation(getText());
                if (isValid) {
                    ((LinkableEditText) getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) getView()).setTextColor(Color.RED);
                }

                AddNewAddress.this.isValid &= isValid;
            }
        }, true);

        mEmail.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
                boolean isValid = emailValidation(getText());
                if (isValid) {
                    ((LinkableEditText) getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) getView()).setTextColor(Color.RED);
                }

                AddNewAddress.this.isValid &= isValid;
            }
        }, true);

        // Reformats the phone number on every edit into groups of 3, 3, 2 and 2 digits, keeping
        // the cursor near where the user typed.
        mGSM.addTextChangedListener(new TextWatcher() {
            boolean spaceDeleted;

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the text about to be replaced is exactly one space, so a
                // backspace over a separator can be handled after formatting.
                CharSequence charDeleted = s.subSequence(start, start + count);
                spaceDeleted = " ".equals(charDeleted.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher removes itself while it rewrites the text, because setText would
                // otherwise call afterTextChanged again and recurse. It is added back at the end.
                mGSM.removeTextChangedListener(this);

                int cursorPosition = mGSM.getSelectionStart();
                String withSpaces = telnoFormatter(editable);

                mGSM.setText(withSpaces);
                // The cursor is shifted by the length change the formatting caused. For example,
                // typing the fourth digit of 5321 turns 4 characters into "532 1" (5), so a cursor
                // at 4 moves to 5, past the new space.
                mGSM.setSelection(withSpaces.length() - editable.length() + cursorPosition);
                // When a space was deleted, the formatter puts it back, so the cursor is moved one
                // more step left. Without this, a backspace over a space would seem to do nothing.
                if (spaceDeleted) {
                    mGSM.setSelection(mGSM.getSelectionStart() - 1);
                    spaceDeleted = false;
                }

                // A 13- or 14-character entry is treated as complete: focus jumps to the email
                // field and isValid is set. Any other length clears isValid.
                if (editable.toString().length() == 13 || editable.toString().length() == 14) {
                    mEmail.requestFocus();
                    isValid = true;
                } else {
                    isValid = false;
                }

                mGSM.addTextChangedListener(this);
            }
        });


        // Address and district register forward actions that do nothing, so they get no color
        // feedback.
        mAddressText.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
            }
        }, true);

        mDistrict.setForwardEditText(new EditTextChangeAction() {
            @Override
            public void run() {
            }
        }, true);
    }

    /**
     * Plays the validation animation on each failing view. The keyboard is hidden first using the
     * window token of views[0], so the array has to hold at least one view.
     */
    private void validationAnim(View[] views) {

        //set the keyboard hidden
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(views[0].getWindowToken(), 0);

        for (final View view : views) {
            Animation anim = AnimationUtils.loadAnimation(AddNewAddress.this, R.anim.validation_anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The test compares the exact class, so only views whose class is EditText
                    // itself turn red during the animation. Subclasses and spinners are only
                    // animated.
                    if (view.getClass() == EditText.class) {
                        ((EditText) view).setTextColor(Color.RED);
                        ((EditText) view).setHintTextColor(Color.RED);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the animation ends, the text goes back to black and the hint to a light
                    // gray (202, 202, 202).
                    if (view.getClass() == EditText.class) {
                        ((EditText) view).setTextColor(Color.BLACK);
                        ((EditText) view).setHintTextColor(Color.argb(255, 202, 202, 202));
                    }
                }
            });
            view.startAnimation(anim);
        }
    }

    /**
     * Keeps only digits and inserts a space before the 4th, 7th and 9th digit, so 5321234567
     * becomes 532 123 45 67. Other characters, including typed spaces, are dropped, so formatting
     * an already formatted number gives the same result.
     */
    private String telnoFormatter(CharSequence charSequence) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;

        for (int i = 0; i < charSequence.length(); i++) {
            if (Character.isDigit(charSequence.charAt(i))) {
                String validationTxt = "Telefon numaranız 5xxxxxxxxx şeklinde olmalıdır.";

                // A 0 as the very first character shows the hint toast and stops the loop,
                // returning what was collected so far, which is empty, so the field cannot start
                // with 0.
                if (charSequence.charAt(i) == '0' && i == 0) {
                    Toast.makeText(AddNewAddress.this, validationTxt, Toast.LENGTH_LONG).show();
                    break;
                }

                if (counter == 3) {
                    sb.append(" ");
                } else if (counter == 6) {
                    sb.append(" ");
                } else if (counter == 8) {
                    sb.append(" ");
                }
                sb.append(charSequence.charAt(i));
                counter++;
            }
        }

        return sb.toString();
    }

    private boolean nameValidation(String nameSurname) {
        // Accepts one or more letters from any script, plus space, period, apostrophe and hyphen.
        // A name with a hyphen or an apostrophe passes; one containing a digit fails.
        Pattern pattern = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(nameSurname);

        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean emailValidation(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean gsmValidation(String gsm) {
        // Spaces are removed first, so formatted and raw numbers both pass at ten characters: 532
        // 123 45 67 becomes 5321234567, length 10. Only the length is checked here; the watcher's
        // formatter already keeps digits only.
        gsm = gsm.replaceAll(" ", "");

        if (gsm.length() != 10) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The delete item is inflated only in edit mode; add mode falls back to the base
        // activity's menu.
        boolean result = true;
        if (this.mAddressType == ADDRESS_CHANGE) {
            getMenuInflater().inflate(R.menu.addnewaddress, menu);
            MenuItem deleteItem = menu.findItem(R.id.addnewaddress_menu_delete);

            if(deleteItem.getIcon() != null){
                // The icon drawable is tinted white, and SRC_ATOP keeps its shape.
                deleteItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            result = super.onCreateOptionsMenu(menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Behavior for the action bar buttons

        switch (item.getItemId()) {
            // Deleting needs confirmation. The id of mAddress is parsed only after the positive
            // button is pressed.
            case R.id.addnewaddress_menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(R.string.address_delete_sure);

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        callDeleteAddress(Integer.parseInt(mAddress.getID()));
                    }
                });

                if (!isFinishing()) {
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;

            default:
                break;
        }

        // super is called for every item, delete included, so the base activity still sees the
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void showToastMessage(int resource){
        Toast.makeText(this, getString(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     * The args are format arguments for the string resource, as used by the validation failure
     * message.
     */
    private void showToastMessage(int resource, Object... args){
        Toast.makeText(this, getString(resource, args), Toast.LENGTH_SHORT).show();
    }

    /**
     * Both result helpers return RESULT_OK and finish the activity. The caller reads the
     * edit_state extra to tell whether it should reload.
     */
    private void setResultRefreshData(){
        Intent intent = new Intent();
        intent.putExtra("edit_state", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setNoRefreshData(){
        Intent intent = new Intent();
        intent.putExtra("edit_state", false);
        setResult(RESULT_OK, intent);
        finish();
    }
}
