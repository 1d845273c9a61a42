/*
 * Shows a user profile form with name, email and phone fields plus a list of approval toggles,
 * loads the current values from the server and saves edits back. When the view is created,
 * initialize wires the submit button, field limits, focus navigation and input listeners, then
 * sends two Volley requests: one for the user record and one for an HTML info text. The user
 * response fills the fields and, when approval items come back, adds one toggle per item. On save,
 * each toggle's state is turned into extra request text. The host activity is held weakly and
 * checked before any callback uses it.
 */
package jalralio.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.UserApprove;
import jalralio.service.response.GeneralResponse;
import jalralio.service.response.UserResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.Utility;
import jalralio.views.CustomFontTextView;
import jalralio.views.EditTextChangeAction;
import jalralio.views.InitView;
import jalralio.views.LinkableEditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserInformation extends Fragment implements OnClickListener{

    private InitView mInitView;

    private Button mSubmit;

    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check get() for null before
     * touching a context or the views.
     */
    private WeakReference<Activity> mActivityRef;
    private View mChildComponent;

    private CustomFontTextView mUserInfo;
    private View contentView;

    private LinkableEditText mNameSurname;
    private LinkableEditText mGsmNo;
    private LinkableEditText mEmail;
    private LinearLayout approveLinearLayout;

    /**
     * Index-aligned with userApproveArrayList, because initApproveArea adds exactly one button per
     * list entry, in order; getApproveVals relies on this pairing.
     */
    private ArrayList<CompoundButton> approveItems = new ArrayList<CompoundButton>();
    private ArrayList<UserApprove> userApproveArrayList = new ArrayList<UserApprove>();
    /**
     * True only after a user response carries a non-empty approve list; it decides whether
     * approveExtraText is appended on save.
     */
    private boolean isThereApproveArea = false;
    /**
     * Rebuilt from scratch by getApproveVals right before each save request is sent.
     */
    private String approveExtraText = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivityRef = new WeakReference<Activity>(activity);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater,
           ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.userinformation, null);
        mInitView = contentView.findViewById(R.id.userinformation_initview);
        mChildComponent =  contentView.findViewById(R.id.userinformation_childComponent);

        mUserInfo = contentView.findViewById(R.id.textViewUserInfo);
        mSubmit = contentView.findViewById(R.id.submitButton);
        approveLinearLayout = contentView.findViewById(R.id.userInformation_approveLinearLayout);
        mNameSurname = contentView.findViewById(R.id.userinformation_name);
        mEmail = contentView.findViewById(R.id.userinformation_email);
        mGsmNo = contentView.findViewById(R.id.userinformation_gsm);

        // Runs after every findViewById above, because the listeners and requests it starts use
        // these fields.
        initialize();

        return contentView;
    }

    /**
     * Loads the user record; on a retry from the error view, it runs again with freshly reset
     * approval state.
     */
    private void callUserInformation(){
        if(mActivityRef.get()!=null){
            mInitView.showLoading();
            // Resets the approval state so a reload does not pair new items with toggles from an
            // earlier response.
            isThereApproveArea = false;
            approveItems = new ArrayList<CompoundButton>();
            userApproveArrayList = new ArrayList<UserApprove>();

            String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(),
                    IServiceMethod.getUser(ApplicationHandler.utilitiesHandlerObject.getJalralioID(),-1));

            JsonObjectRequest request = IVolley.createRequest(requestStr,
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The form is made visible and the loading view removed before the
                            // fields are filled.
                            mChildComponent.setVisibility(View.VISIBLE);
                            mInitView.disappearViews();
                            response(response);

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error(error);
                        }
                    });

            // Caching is disabled so each load hits the server; the request is queued under an
            // empty tag.
            ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false),"");
        }
    }

    /**
     * Uses only the first result, and only when the status is true and total_result is positive,
     * so get(0) has an element. A null eposta falls back to the stored account value.
     */
    private void response(JSONObject response){
        String responseStr = response.toString();
        try {
            UserResponse result = IVolley.getUser(responseStr);
            if(result!=null && result.getData().isStatus() && result.getData().getTotal_result()>0){
                String eposta = result.getData().getResults().get(0).getEposta();
                if(eposta==null) eposta = ApplicationHandler.utilitiesHandlerObject.getAccount();
                mEmail.setText(eposta);
                mNameSurname.setText(result.getData().getResults().get(0).getAd_Soyad());
                mGsmNo.setText(result.getData().getResults().get(0).getTelefon());
                // Replaces the reset list; a null or empty list leaves the approval area hidden
                // and isThereApproveArea false.
                userApproveArrayList = result.getData().getUserApproveList();
                if(userApproveArrayList!=null && userApproveArrayList.size()>0){
                    isThereApproveArea = true;
                    initApproveArea();
                }
            }
        } catch (java.lang.InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void error(VolleyError error){
        if(mActivityRef.get()!=null){
            String errorMessage = VolleyErrorHelper.getMessage(error, mActivityRef.get());
            // The retry button shows loading again and reissues the same load.
            mInitView.showError(errorMessage, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mInitView.showLoading();
                    callUserInformation();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Saves when at least one of the three fields is non-empty; if all three are empty, the
        // click does nothing.
        if(!mEmail.getText().toString().equals("") || !mNameSurname.getText().toString().equals("") || !mGsmNo.getText().toString().equals("")) saveUserInformation();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initApproveArea(){
        LayoutInflater inflater = (LayoutInflater) ApplicationHandler.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i=0;i<userApproveArrayList.size();i++){
            LinearLayout approveRow = (LinearLayout) inflater.inflate(R.layout.approve_item, null);

            if (ApplicationHandler.utilitiesHandlerObject.getOsVersionInt()>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                final Switch aSwitch=approveRow.findViewById(R.id.approve_enabled);
                aSwitch.setTextOn(userApproveArrayList.get(i).getApproveTitle());
                aSwitch.setTextColor(Color.BLACK);
                aSwitch.setTextOff(userApproveArrayList.get(i).getApproveTitle());
                aSwitch.setText(userApproveArrayList.get(i).getApproveTitle());
                aSwitch.setChecked(userApproveArrayList.get(i).isApproveValue());
                approveItems.add(aSwitch);
            }else{
                CheckBox checkBox = approveRow.findViewById(R.id.approve_enabled);
                checkBox.setText(userApproveArrayList.get(i).getApproveTitle());
                checkBox.setTextColor(Color.BLACK);
                checkBox.setChecked(userApproveArrayList.get(i).isApproveValue());
                approveItems.add(checkBox);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0,10);
            approveRow.setLayoutParams(layoutParams);
            approveLinearLayout.addView(approveRow);
        }
    }

    /**
     * Name and email are URL-encoded as UTF-8; if encoding throws, they stay "". The phone only
     * loses its spaces, so "532 123 45 67" is sent as "5321234567". The form is hidden while the
     * request runs.
     */
    private void saveUserInformation(){
        if(mActivityRef.get()!=null){
            String nameSurname = "";
            String email = "";
            try {
                nameSurname = URLEncoder.encode(mNameSurname.getText().toString(),"UTF-8");
                email = URLEncoder.encode(mEmail.getText().toString(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String gsm = mGsmNo.getText().toString().replaceAll(" ", "");

            mInitView.showLoading();
            mChildComponent.setVisibility(View.GONE);
            String jalralioID = ApplicationHandler.utilitiesHandlerObject.getJalralioID();

            String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.putMethod(),
                    IServiceMethod.putUser(jalralioID,null,ApplicationHandler.utilitiesHandlerObject.getAccount(),nameSurname,email,null,gsm,
                            ApplicationHandler.utilitiesHandlerObject.getChannelID(),null,null,ApplicationHandler.GCMRegID));

            // Approval text goes after the base request string, in the order of approveItems.
            if(isThereApproveArea){
                getApproveVals();
                requestStr+=approveExtraText;
            }
            JsonObjectRequest request = IVolley.createRequest(requestStr,
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            final String responseStr = response.toString();
                            try{
                                // Restores the form first, so it reappears even when the result is
                                // null or its status is false.
                                mInitView.disappearViews();
                                mChildComponent.setVisibility(View.VISIBLE);
                                GeneralResponse result = IVolley.putData(responseStr);
                                if(result!=null && result.getData().isStatus()){
                                    // Prefers last_inserted_id and falls back to updated_id when
                                    // that is null; the chosen id is stored in shared preferences.
                                    String userId = result.getData().getLast_inserted_id()==null?
                                            result.getData().getUpdated_id():result.getData().getLast_inserted_id();

                                    ISharedPreferences.getInstance(mActivityRef.get()).saveUserID(userId);
                                    if(mActivityRef.get()!=null) Toast.makeText(mActivityRef.get(), R.string.userinformation_saved, Toast.LENGTH_SHORT).show();
                                }
                            } catch (java.lang.InstantiationException e) {
                            } catch (IllegalAccessException e) {
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Shows both a toast and the error view; the retry calls
                            // saveUserInformation again, which rebuilds the request from the
                            // current field values.
                            if(mActivityRef.get()!=null){
                                Toast.makeText(mActivityRef.get(), R.string.error_dialog_message, Toast.LENGTH_SHORT).show();
                                mInitView.showError(mActivityRef.get().getString(R.string.error_dialog_message), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mInitView.showLoading();
                                        saveUserInformation();
                                    }
                                });
                            }
                        }
                    });

            ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false),"");
        }
    }

    /**
     * For each toggle, takes the positive call of the same-index approve item when checked and the
     * negative call otherwise. The call is passed through Utility.getJSONValueForCall and each
     * non-null result is concatenated. With two items, the first checked and the second not, the
     * result is item 0's positive text followed by item 1's negative text.
     */
    private void getApproveVals(){
        approveExtraText = "";
        for(int i=0;i<approveItems.size();i++){
            CompoundButton compoundButton = approveItems.get(i);
            Boolean isChecked = compoundButton.isChecked();

            String extraText = Utility.getJSONValueForCall(isChecked?userApproveArrayList.get(i).getPositiveCall():userApproveArrayList.get(i).getNegativeCall());
            if(extraText!=null) approveExtraText+=extraText;
        }
    }

    /**
     * Fetches an HTML snippet and renders it into mUserInfo with Html.fromHtml; a failure is only
     * printed, and the text view keeps its previous content.
     */
    private void callUserInfoText(){
        StringRequest infoTextRequest = new StringRequest(Request.Method.GET,"https://api.photoapp.example/information/user-info.html", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                mUserInfo.setText(Html.fromHtml(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Error ["+error+"]");
            }
        });

        ApplicationHandler.getInstance().addToRequestQueue(infoTextRequest.setShouldCache(false),"");
    }

    /**
     * The phone watcher is attached before the load request goes out, so when the response sets
     * the server's phone value, the watcher also formats it.
     */
    private void initialize(){
        mSubmit.setOnClickListener(this);
        setLength();
        previousListener();
        forwardListeners();
        callUserInformation();
        callUserInfoText();
    }

    private void forwardListeners(){

        mGsmNo.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged when the removed range is exactly one space; read and reset
            // in afterTextChanged.
            private boolean spaceDeleted;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // check if a space was deleted
                CharSequence charDeleted = s.subSequence(start, start + count);
                spaceDeleted = " ".equals(charDeleted.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                mGsmNo.removeTextChangedListener(this);

                int cursorPosition = mGsmNo.getSelectionStart();
                String withSpaces = telnoFormatter(s);
                mGsmNo.setText(withSpaces);
                // Moves the cursor by the length change. Typing a fourth digit turns "5321" into
                // "532 1", so a cursor at 4 moves to 5 - 4 + 4 = 5, after the new digit.
                mGsmNo.setSelection(withSpaces.length() - s.length() + cursorPosition );

                // Adjust the cursor in case you deleted a space
                // to avoid having the cursor act as if the space
                // was still there
                if (spaceDeleted) {
                    // Deleting a space leaves digits the formatter spaces again. For "532 1" with
                    // the space removed, the cursor lands at 5 - 4 + 3 = 4, and this step moves it
                    // back to 3, before the restored space.
                    mGsmNo.setSelection(mGsmNo.getSelectionStart() - 1);
                    spaceDeleted = false;
                }

                // A ten-digit number in the 3-3-2-2 grouping is 13 characters long. When the
                // length is 13 or 14, the soft keyboard is hidden.
                if(s.toString().length()==13 || s.toString().length()==14){
                    if(mActivityRef.get()!=null){
                        InputMethodManager imm = (InputMethodManager)mActivityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mNameSurname.getWindowToken(), 0);
                    }
                }
                mGsmNo.addTextChangedListener(this);
            }
        });
        // Recolors the name text black when nameValidation passes and red when it fails.
        mNameSurname.setForwardEditText(new EditTextChangeAction() {

            @Override
            public void run() {
                boolean isValid = nameValidation(this.getText());
                if (isValid) {
                    ((LinkableEditText) this.getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) this.getView()).setTextColor(Color.RED);
                }
            }
        }, false);
        // Same coloring as the name field, driven by emailValidation.
        mEmail.setForwardEditText(new EditTextChangeAction() {

            @Override
            public void run() {
                boolean isValid = emailValidation(this.getText());
                if (isValid) {
                    ((LinkableEditText) this.getView()).setTextColor(Color.BLACK);
                } else {
                    ((LinkableEditText) this.getView()).setTextColor(Color.RED);
                }
            }
        }, false);
    }

    private void setLength(){
        mNameSurname.setLength(60);
        mEmail.setLength(100);
        // Thirteen characters fits ten digits plus the three spaces telnoFormatter inserts.
        mGsmNo.setLength(13);
    }

    private void previousListener(){
        // Going back from the name field, the first field, moves focus to the root view and hides
        // the keyboard. Email steps back to name, and phone steps back to email.
        mNameSurname.setPreviousEditText(new Runnable() {

            @Override
            public void run() {
                contentView.requestFocus();

                if(mActivityRef.get()!=null){
                    InputMethodManager imm = (InputMethodManager)mActivityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mNameSurname.getWindowToken(), 0);
                }
            }
        }, true);
        mEmail.setPreviousEditText(mNameSurname);
        mGsmNo.setPreviousEditText(mEmail);
    }

    /**
     * Keeps digits only and puts a space before the 4th, 7th and 9th digit, so "5321234567"
     * becomes "532 123 45 67". A '0' as the very first character shows a long toast and stops,
     * returning "". A '0' after a non-digit lead character does not trigger this check.
     */
    private String telnoFormatter(CharSequence s){
        StringBuilder formatted = new StringBuilder();

        int count = 0;
        for (int i = 0; i < s.length(); i++)
        {
            if (Character.isDigit(s.charAt(i)))
            {
                if(s.charAt(i)=='0' && i==0){
                    if(mActivityRef.get()!=null) Toast.makeText(mActivityRef.get(), "Telefon numaranız 5xxxxxxxxx şeklinde olmalıdır.", Toast.LENGTH_LONG).show();
                    break;
                }
                switch (count) {
                    case 3:
                        formatted.append(" ");
                        break;
                    case 6:
                        formatted.append(" ");
                        break;
                    case 8:
                        formatted.append(" ");
                        break;
                }
                formatted.append(s.charAt(i));
                count++;
            }
        }

        return formatted.toString();
    }

    private boolean nameValidation(String nameSurname){
        // Accepts one or more letters from any script (\p{L}), spaces, dots, apostrophes and
        // hyphens. The anchors require the whole string to match, and an empty string fails
        // because of the +.
        String NAME_PATTERN = "^[\\p{L} .'-]+$";
        Pattern pattern = Pattern.compile(NAME_PATTERN,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(nameSurname);
        return matcher.find();
    }

    private boolean gsmValidation(String gsm){
        // True only when exactly ten characters remain after the spaces are removed.
        return (gsm.replaceAll(" ", "").length()==10);
    }

    private boolean emailValidation(String email){
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Once the reference is cleared, callbacks that are still pending find null and skip
        // context work.
        mActivityRef.clear();
    }
}
