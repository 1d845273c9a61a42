/*
 * Lets the user pick one product variant from a server list, set a copy multiplier and any product
 * options, then sends the choice on to a photo source, to the basket, or back to the calling
 * activity. onCreate reads the print type, the counts and a preselected variant from the intent,
 * then calls loadViews, which wires the controls and starts callProductInfo. Its response fills
 * mDataSet for ChoiceAdapter, builds a spinner for each option group and may select the
 * preselected row. Row clicks, the count buttons and the number dialog change the shared fields
 * times, mQualityOrType and mProductInfo, and updateUi redraws the subtitle from them.
 * submitChoice runs once storage read permission is granted; a camera capture comes back through
 * onActivityResult, which rotates the JPEG upright and passes it to printRequest.
 */
package jalralio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.fragments.Previews;
import jalralio.object.OptionItem;
import jalralio.object.Options;
import jalralio.object.OptionsInner;
import jalralio.object.OptionsSpinner;
import jalralio.object.PhotosList;
import jalralio.object.ProductInfo;
import jalralio.object.ProductWarning;
import jalralio.object.SelectedPhotos;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.ProductTypes;
import jalralio.service.response.ProductResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.Utility;
import jalralio.tools.vars.Const;
import jalralio.views.CheckableImageView;
import jalralio.views.InitView;
import jalralio.views.MultiViewImage;
import jalralio.views.SizeAndQualityContainer;
import jalralio.views.listeners.CheckableImageViewOnChecked;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The title and subtitle views written here, mTitleTextView and mSubTitleTextView, are inherited
 * from BaseActivity. All state lives in the fields below and is changed from UI and Volley
 * callbacks on the main thread.
 */
public class PrintSizeAndQuality extends BaseActivity {

    /**
     * Holds one inflated options_item row for each option group that has inner options; the layout
     * is hidden when the response carries no options.
     */
    private LinearLayout mOptionsLinearLayout;

    private InitView mInitView;
    private ListView mListView;
    private Button mSubmit;
    private ImageView mCountMinus;
    private ImageView mCountPlus;
    private TextView mCountTextView;
    /**
     * Reads mDataSet directly, so rows appear by adding to mDataSet and calling
     * notifyDataSetChanged.
     */
    private ChoiceAdapter mAdapter;
    /**
     * Header that holds the count controls; it is hidden together with the list and the submit
     * button while loading.
     */
    private View mNumContainer;

    /**
     * Working product record. loadViews seeds it from preferences and each row click overwrites it
     * with copyFromProductTypes. Its Ptv_ID drives option filtering, and submitChoice saves it as
     * the chosen product.
     */
    private ProductInfo mProductInfo;

    /**
     * Variants shown in the list: either every result of the response or only the one at
     * mQualityPosition.
     */
    private ArrayList<ProductTypes> mDataSet;
    /**
     * Option groups from the response; null until a response with options arrives, and
     * submitChoice checks for that.
     */
    private ArrayList<Options> mOptions;

    /**
     * Range that the plus and minus buttons accept. count opens the number dialog for any value
     * outside it, and that dialog allows 1 to 999.
     */
    private final int MIN_PRINT_COPY_COUNT = 1;
    private final int MAX_PRINT_COPY_COUNT = 10;

    /**
     * Shared "not given" value for the print type and for the preselected variant index.
     */
    private final int PRINT_TYPE_NONE = -1;
    private final int DEFAULT_COPY = 1;
    private final int MIN_PHOTO_COUNT = 1;

    /**
     * One of the Const print kinds, or -1. It picks the title in onCreate, keys the request when
     * no Pt_ID is stored, and picks the bitmap layout in ThumbnailAsyncTask.
     */
    private int mPrintType = PRINT_TYPE_NONE;
    /**
     * Distinct items per set. The printed total is this times times: with 3 unique items and times
     * 2, the subtitle shows 6.
     */
    private int mUniquePrintCount = DEFAULT_COPY;
    /**
     * Total copies. submitChoice recomputes it as mUniquePrintCount * times before it saves or
     * returns it.
     */
    private int mPrintTotalCount = DEFAULT_COPY;
    /**
     * Name of the chosen variant. It is matched against getPtv_tanim, ignoring case, to find the
     * price and to check the row again when the row is drawn.
     */
    private String mQualityOrType = "";
    /**
     * Index into the server results. When set, only that result is shown and it is selected
     * automatically; -1 shows every result.
     */
    private int mQualityPosition = PRINT_TYPE_NONE;
    /**
     * Label appended to the count in the subtitle text.
     */
    private String mPrintTag = "";
    /**
     * The multiplier the user edits with the buttons or the number dialog.
     */
    private int times = MIN_PHOTO_COUNT;

    /**
     * True once response has removed inner options that do not fit the current Ptv_ID from
     * mOptions, so submitChoice need not scan them again.
     */
    private boolean mOptionsControlledAlready = false;

    /**
     * When true, submitChoice hands the choice back to the caller through setResult instead of
     * opening a photo source.
     */
    private boolean isFromProperties = false;

    /**
     * Pairs each shown option group with its Spinner, in the same order as the rows added to
     * mOptionsLinearLayout; submitChoice reads the selections from here.
     */
    private ArrayList<OptionsSpinner> mOptionSpinner = new ArrayList<>();

    /**
     * Base URL that response prefixes to the template thumb file name of variants with process
     * type 2.
     */
    private String mTemplateThumbUrlPath = "";

    /**
     * Name and content URI of the pending camera file. Both are kept in the saved state, so the
     * result can still be found if the activity is recreated while the camera app is in front.
     */
    private String mCaptureImageFileName;
    private Uri mCaptureImageUri;

    /**
     * Request code for the camera intent; onActivityResult acts only on this code.
     */
    private static final int IMAGE_REQUEST_CODE = 1;

    /**
     * FileProvider authority used to share the capture file. It must match a provider declared for
     * the app, or getUriForFile throws.
     */
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "jalralio.samsung.fileprovider";

    /**
     * Reads the intent extras before loadViews, because loadViews uses mUniquePrintCount and
     * mPrintTotalCount to derive times, and callProductInfo uses mPrintType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printsizeandquality);

        // Every extra uses the "::name::" keys; submitChoice writes the same keys back when
        // isFromProperties is set.
        isFromProperties = getIntent().getBooleanExtra(
                "::fromproperties::", false);

        mPrintType = getIntent().getIntExtra("::printtypes::",
                PRINT_TYPE_NONE);
        mUniquePrintCount = getIntent().getIntExtra("::printuniquecount::",
                DEFAULT_COPY);
        mPrintTotalCount = getIntent().getIntExtra("::printcount::",
                DEFAULT_COPY);

        // This key is read twice, once as a String and once as an int. Only the type the caller
        // actually stored gives a value; the other read falls back to null or -1.
        mQualityOrType = getIntent().getStringExtra(
                "::printqualityortype::");
        // Null becomes empty so that String.format and the name comparisons later always get a
        // string.
        mQualityOrType = mQualityOrType == null ? "" : mQualityOrType;
        mQualityPosition = getIntent().getIntExtra(
                "::printqualityortype::", PRINT_TYPE_NONE);

        // Sets the title and tag for each print type; any other value leaves them as they were.
        switch (mPrintType) {

            // photo print
            case Const.PHOTO_PRINT:
                mTitleTextView.setText(getString(R.string.sizeandquality_title));
                mPrintTag = getString(R.string.photoprint_tag);
                break;

            // canvas print
            case Const.CANVAS_PRINT:
                mTitleTextView.setText(R.string.sizeandquality_canvas_title);
                mPrintTag = getString(R.string.canvasprint_tag);
                break;

            // gift print
            case Const.GIFT_PRINT:
                mTitleTextView.setText(R.string.sizeandquality_gift_title);
                mPrintTag = ISharedPreferences.getInstance(this).getTagName();
                break;
        }

        // The title and tag are finally taken from the stored product info, replacing whatever the
        // switch set, so the stored product must be present at this point.
        mTitleTextView.setText(ISharedPreferences.getInstance(this).getProductInfo().getPt_tanim());
        mPrintTag=ISharedPreferences.getInstance(this).getProductInfo().getPtv_tanim();
        // Restores the pending capture file so onActivityResult can still find it after
        // recreation.
        if (savedInstanceState != null) {
            mCaptureImageUri = savedInstanceState.getParcelable("captureUri");
            mCaptureImageFileName = savedInstanceState
                    .getString("captureFilename");
        }

        loadViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the capture URI and file name before the super call, so they are in the bundle
        // that onCreate reads back.
        outState.putParcelable("captureUri", mCaptureImageUri);
        outState.putString("captureFilename", mCaptureImageFileName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.printsizeandquality, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private MenuItem previewMenuItem;

    /**
     * The preview item is disabled and kept in previewMenuItem; setPreviewMenuEnabled turns it
     * back on later. The Previews fragment gets the current variant list and thumbnail base path,
     * plus this activity as its parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.preview_menu_button) {
            item.setEnabled(false);
            previewMenuItem = item;
            Previews previews = Previews.newInstance(mAdapter.getItems(),
                    mAdapter.getThumbUrlPath());
            previews.parent = this;

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    "preview_tag");

            // Removes an earlier preview fragment with the same tag before the new one is added,
            // so only one is ever attached under that tag.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment)
                        .commit();
            }

            // Allows the commit after the state has been saved, at the cost that the transaction
            // may be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.printsizeandquality_container, previews, "preview_tag")
                    .commitAllowingStateLoss();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views and listeners, then shows the loading state, derives times and starts the
     * product request. It must run after setContentView, because every findViewById here reads
     * that layout.
     */
    private void loadViews() {
        ProductInfo productInfo = ISharedPreferences.getInstance(this).getProductInfo();
        // A missing stored product falls back to an empty ProductInfo, so later getters have an
        // object to call on.
        mProductInfo = productInfo == null ? new ProductInfo() : productInfo;
        mListView = (ListView) findViewById(R.id.printsizeandquality_choicelist);
        mListView.setItemsCanFocus(true);
        mInitView = (InitView) findViewById(R.id.printsizeandquality_initview);
        mSubmit = (Button) findViewById(R.id.submitButton);
        mCountMinus = (ImageView) findViewById(R.id.printsizeandquality_countdesc);
        mCountPlus = (ImageView) findViewById(R.id.printsizeandquality_countasc);
        mCountTextView = (TextView) findViewById(R.id.printsizeandquality_counttext);
        mNumContainer = findViewById(R.id.printsizeandquality_headercontainer);
        mOptionsLinearLayout = (LinearLayout) findViewById(R.id.printsizeandquality_options_choicelist);

        // Each press vibrates for 30 ms and asks count for one less. Going below 1 opens the
        // number dialog instead of changing the value.
        mCountMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Vibrator vibrator = (Vibrator) PrintSizeAndQuality.this
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                count(times - 1);
            }
        });

        // Same as minus but one more; a value above 10 opens the number dialog instead.
        mCountPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Vibrator vibrator = (Vibrator) PrintSizeAndQuality.this
                        .getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
                count(times + 1);
            }
        });

        // Storage read permission comes first. If it is missing, the request uses code 1, and
        // onRequestPermissionsResult calls submitChoice once it is granted.
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(PrintSizeAndQuality.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // request code 1: gallery permission
                    ActivityCompat
                            .requestPermissions(
                                    PrintSizeAndQuality.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    1);
                } else {
                    submitChoice();
                }

            }
        });

        // Tapping the count text opens the picker, which allows values beyond the 1 to 10 button
        // range.
        mCountTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showNumberDialog();
            }
        });

        mDataSet = new ArrayList<>();
        mAdapter = new ChoiceAdapter();
        // Single choice mode makes the list keep at most one checked row. updateUi uses
        // getCheckedItemCount to decide whether to show the size and price.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setSelector(new ColorDrawable(Color.RED));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row view is a SizeAndQualityContainer. Its checked state follows the list's,
                // and the listener set in getView passes it on to the row's check icon.
                SizeAndQualityContainer contentView = ((SizeAndQualityContainer) view);
                if (mListView.isItemChecked(position)) {
                    contentView.setChecked(true);
                } else {
                    contentView.setChecked(false);
                }

                mSubmit.setEnabled(true);
                mSubTitleTextView.setVisibility(View.VISIBLE);
                // size() stores the chosen name in mQualityOrType and refreshes the subtitle. The
                // product copy updates Ptv_ID, which submitChoice then checks against option
                // restrictions.
                size(mDataSet.get(position).getPtv_tanim());
                mProductInfo.copyFromProductTypes(mDataSet.get(position));
                // The options were filtered for the Ptv_ID known when they arrived, so
                // submitChoice checks them again for this one.
                mOptionsControlledAlready = false;

                // Stores the picked variant's minimum resolution in preferences each time a row is
                // clicked, including the programmatic click from response.
                ISharedPreferences.getInstance(PrintSizeAndQuality.this).saveMinResolution(
                        mDataSet.get(position).getPtv_MinResolution());
            }
        });

        // Shows the spinner and hides the list, header and submit button until the response
        // arrives.
        showLoading();
        // Derives the multiplier from the intent counts: 12 total over 4 unique gives times 3, and
        // integer division makes 10 over 4 give 2. A zero unique count throws ArithmeticException;
        // the catch then sets times to 1 and the unique count to the total, so 0 unique and 5
        // total become 5 unique with times 1.
        try {
            times = mPrintTotalCount / mUniquePrintCount;
        } catch (ArithmeticException e) {
            times = MIN_PHOTO_COUNT;
            mUniquePrintCount = mPrintTotalCount;
        }
        // No row is checked yet, so this first refresh shows only the count text.
        updateUi();
        callProductInfo();
    }

    /**
     * Handles both request codes: 1 comes from the submit button, 2 from the camera entry in the
     * source dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // 1: gallery permission, 2: camera permission
        if (requestCode == 1) {
            // An empty results array, as for a cancelled request, is handled the same as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                submitChoice();
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage(R.string.error_dialog_gallery_permission);
                adb.setPositiveButton(R.string.dialog_ok_string,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                adb.show();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Repeats the camera launch from the source dialog now that the camera permission
                // has been granted. The file name is built from the current time to the second.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault()).format(new Date());
                mCaptureImageFileName = "JPEG_" + timeStamp + ".jpg";

                // The capture folder sits under internal files; mkdirs runs only when the folder
                // is missing.
                File path = new File(getFilesDir(), "capture/");
                if (!path.exists())
                    path.mkdirs();

                File image = new File(path, mCaptureImageFileName);

                // Internal files can't be handed to another app by path, so the camera gets a
                // content URI from the FileProvider instead.
                Uri imageUri = FileProvider.getUriForFile(this,
                        CAPTURE_IMAGE_FILE_PROVIDER, image);

                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                mCaptureImageUri = imageUri;

                // Every activity that can handle the capture intent gets read and write access to
                // the URI, because the camera app has to write into it; onActivityResult revokes
                // these grants.
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_ALL);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(
                            packageName,
                            imageUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivityForResult(intent, IMAGE_REQUEST_CODE);

            } else {
                // Denial of the camera permission only explains itself in a dialog; the source
                // dialog is not shown again.
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setMessage(R.string.error_dialog_camera_permission);
                adb.setPositiveButton(R.string.dialog_ok_string,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                adb.show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this screen's name while it is visible; onStop clears it again.
        ApplicationHandler.activitySetScreenName(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        ApplicationHandler.activityClearScreenName();
    }

    /**
     * Loading and content states switch the same three views in opposite directions; showContent
     * is called only from response.
     */
    private void showLoading() {
        mInitView.showLoading();
        mListView.setVisibility(View.GONE);
        mNumContainer.setVisibility(View.GONE);
        mSubmit.setVisibility(View.GONE);
    }

    private void showContent() {
        mInitView.disappearViews();
        mListView.setVisibility(View.VISIBLE);
        mNumContainer.setVisibility(View.VISIBLE);
        mSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the user pick the multiplier from 1 to 999. OK writes the value straight to times and
     * does not go through count, so the 1 to 10 limit does not apply here.
     */
    public void showNumberDialog() {


        final LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.copy_select_number);
        builder.setCancelable(true);

        View dialoglayout = inflater.inflate(R.layout.number_picker_dialog, null);
        builder.setView(dialoglayout);

        final NumberPicker numberPicker = dialoglayout.findViewById(R.id.numberPicker1);
        numberPicker.setMaxValue(999);
        numberPicker.setMinValue(1);
        // Seeds the picker from the count text, which updateUi always sets to times, so it parses
        // as a number.
        numberPicker.setValue(Integer.valueOf(mCountTextView.getText().toString()));
        // Turning off wrapping stops a scroll past 999 from jumping back to 1.
        numberPicker.setWrapSelectorWheel(false);

        builder.setPositiveButton(R.string.redeemaddcuponcode_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        times = numberPicker.getValue();
                        updateUi();


                        dialog.dismiss();


                    }
                });

        builder.setNegativeButton(R.string.redeemaddcuponcode_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // No dialog is shown once the activity is finishing, because its window could no longer be
        // attached.
        if (!PrintSizeAndQuality.this.isFinishing()) {
            builder.create().show();
        }

    }

    /**
     * Restricted Option Check
     */
    private void submitChoice() {
        // Clears the global option selection; below, one item is added per spinner until a
        // restricted selection is found.
        ApplicationHandler.optionItem.clear();
        ArrayList<OptionsInner> restrictedOptions = new ArrayList<>();
        // restrictedOptions collects inner options that do not list the chosen product's Ptv_ID.
        // It is built only when response() has not already removed them from mOptions for the
        // same Ptv_ID.
        if (!mOptionsControlledAlready) {
            if (mOptions != null) {
                for (int i = 0; i < mOptions.size(); i++) {
                    Options options = mOptions.get(i);
                    if (options.getOptions().size() > 0) {
                        if (mProductInfo.getPtv_ID() != null) {
                            for (int k = 0; k < options.getOptions().size(); k++) {
                                OptionsInner innerOption = options.getOptions().get(k);
                                if (innerOption.getPtv_IDs() != null) {
                                    // Ptv_IDs is a comma-separated list, and each entry is
                                    // compared exactly, without trimming. An inner option whose
                                    // list lacks the current Ptv_ID is restricted: for example
                                    // "3,7" with Ptv_ID 5. A null list means the option is allowed
                                    // for every variant.
                                    String[] ptvIds = innerOption.getPtv_IDs().split(",");
                                    boolean found = false;
                                    for (String ptvId : ptvIds) {
                                        if (ptvId.equals(mProductInfo.getPtv_ID())) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found)
                                        restrictedOptions.add(options.getOptions().get(k));
                                }
                            }
                        }
                    }
                }
            }
        }

        OptionsInner restrictedOption = null;
        boolean addChoice = true;
        // Walks the spinners in order and records each group's ID and selected inner ID. At the
        // first selection found in restrictedOptions the loop stops with addChoice false, and
        // restrictedOption is left pointing at that entry for the toast.
        for (int i = 0; i < mOptionSpinner.size(); i++) {
            OptionItem item = new OptionItem();
            Options options = mOptionSpinner.get(i).getOptions();
            item.setOptionId(options.getID());
            // The spinner position indexes the group's inner option list directly. This holds
            // because setSpinnerObject built the adapter from that same list in the same order.
            item.setInner_optionId(options
                    .getOptions()
                    .get(mOptionSpinner.get(i).getSpinner()
                            .getSelectedItemPosition()).getID());
            addChoice = true;
            restrictedOption = new OptionsInner();
            for (int k = 0; k < restrictedOptions.size(); k++) {
                restrictedOption = restrictedOptions.get(k);
                // Inner options are matched by ID with equals, so IDs of different types or
                // formats won't match.
                if (restrictedOption.getID().equals(item.getInner_optionId())) {
                    addChoice = false;
                    break;
                }
            }
            if (addChoice)
                ApplicationHandler.optionItem.add(item);
            else
                break;
        }
        // Only a choice with no restricted selection is saved and acted on.
        if (addChoice) {
            ISharedPreferences.getInstance(this).saveChosenProductInf(mProductInfo);
            // For example, 4 unique with times 3 stores a total of 12.
            mPrintTotalCount = mUniquePrintCount * times;
            ISharedPreferences preferences = ISharedPreferences.getInstance(this);

            // Products that need no photo skip the source dialog. A single placeholder item
            // carrying the unique count is saved both globally and under the current order ID,
            // then the basket opens.
            if (mProductInfo.isNoPhoto()) {
                PhotosList photosList = new PhotosList();
                PhotosList.PhotoItem photoItem = photosList.newItemRef(0, "0", "", "", "", "", "");
                photoItem.setPhotoCount(mUniquePrintCount);
                photoItem.setNoPhoto(true);
                photosList.add(photoItem);
                preferences.savePhotosList(photosList);
                preferences.savePhotosList(photosList, ApplicationHandler.getInstance().getOrder().getOrderId());
                preferences.saveTotalPrint(mPrintTotalCount);
                preferences.saveUniquePrint(mUniquePrintCount);
                preferences.saveQualityOrType(mQualityOrType);
                Intent intent = new Intent(PrintSizeAndQuality.this, BasketActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);
            } else if (isFromProperties) {
                Intent intent = new Intent();
                intent.putExtra("::printcount::", mPrintTotalCount);
                intent.putExtra("::printuniquecount::", mUniquePrintCount);
                intent.putExtra("::printqualityortype::", mQualityOrType);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The counts and variant name are saved before the dialog opens, so every photo
                // source reads the same values.
                preferences.saveTotalPrint(mPrintTotalCount);
                preferences.saveUniquePrint(mUniquePrintCount);
                preferences.saveQualityOrType(mQualityOrType);
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                // The camera entry appears only when photoMin is at most 1; printRequest then
                // builds a list holding just the captured photo.
                int photoMin = preferences.getProductInfo().getPhotoMin();
                preferences.getProductInfo().getPhotoMax();

                // Titles and icons are built side by side, so one index gives both. There are
                // three entries with the camera and two without it.
                ArrayList<Integer> sourceTitleList = new ArrayList<>();
                sourceTitleList.add(R.string.gallery);
                if (photoMin <= 1)
                    sourceTitleList.add(R.string.camera);
                sourceTitleList.add(R.string.facebook);

                ArrayList<Integer> sourceIconList = new ArrayList<>();
                sourceIconList.add(R.drawable.ic_photo_library_grey600_36dp);
                if (photoMin <= 1)
                    sourceIconList.add(R.drawable.ic_camera_alt_grey600_36dp);
                sourceIconList.add(R.drawable.com_facebook_button_icon_blue);

                final Integer[] sourceTitles = sourceTitleList.toArray(new Integer[sourceTitleList.size()]);
                final Integer[] sourceIcons = sourceIconList.toArray(new Integer[sourceIconList.size()]);

                // The adapter draws each source as an icon-and-title row; recycled row views are
                // reused and only their contents are reset.
                adb.setSingleChoiceItems(new BaseAdapter() {
                                             @Override
                                             public int getCount() {
                                                 return sourceTitles.length;
                                             }

                                             @Override
                                             public Object getItem(int position) {
                                                 return sourceTitles[position];
                                             }

                                             @Override
                                             public long getItemId(int position) {
                                                 return position;
                                             }

                                             @Override
                                             public View getView(int position,
                                                                 View convertView, ViewGroup parent) {

                                                 View v = convertView;
                                                 if (v == null) {
                                                     v = getLayoutInflater()
                                                             .inflate(
                                                                     R.layout.gallery_source_item,
                                                                     parent, false);
                                                 }
                                                 ImageView ivIcon = v
                                                         .findViewById(R.id.gallery_source_item_iv_icon);
                                                 ivIcon.setImageResource(sourceIcons[position]);

                                                 TextView tvTitle = v
                                                         .findViewById(R.id.gallery_source_item_tv_title);
                                                 tvTitle.setText(sourceTitles[position]);
                                                 return v;
                                             }
                                         }, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Parses the product warning JSON into the shared
                                // ApplicationHandler field before any source opens, or clears that
                                // field when the product has none.
                                if (mProductInfo.getProduct_warning() != null) {
                                    Gson g = new Gson();
                                    ApplicationHandler.productWarning = g.fromJson(mProductInfo.getProduct_warning(), ProductWarning.class);
                                } else {
                                    ApplicationHandler.productWarning = null;
                                }

                                // Index 0 is always the gallery. Index 1 is the camera when three
                                // entries exist and FacebookGalleryActivity when there are two,
                                // and the length check tells them apart. Any other index goes to
                                // FacebookGalleryActivity.
                                if (which == 0) {
                                    Intent intent = new Intent(PrintSizeAndQuality.this, GalleryActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);
                                } else if (which == 1) {
                                    if (sourceTitles.length == 3) {

                                        // A missing camera permission is requested with code 2,
                                        // and onRequestPermissionsResult runs the same launch code
                                        // once it is granted.
                                        if (ContextCompat
                                                .checkSelfPermission(PrintSizeAndQuality.this,
                                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                        {
                                            // request code 2: camera permission
                                            ActivityCompat
                                                    .requestPermissions(
                                                            PrintSizeAndQuality.this,
                                                            new String[]{
                                                                    Manifest.permission.CAMERA
                                                            },
                                                            2);
                                        } else {

                                            // Builds a file name from the current time to the
                                            // second, creates the capture folder if needed and
                                            // shares the file through the FileProvider. Each
                                            // camera app is granted access, and the URI is kept in
                                            // a field so onActivityResult can revoke the grants.
                                            String timeStamp = new SimpleDateFormat(
                                                    "yyyyMMdd_HHmmss",
                                                    Locale.getDefault())
                                                    .format(new Date());
                                            mCaptureImageFileName = "JPEG_"
                                                    + timeStamp + ".jpg";

                                            File path = new File(
                                                    getFilesDir(),
                                                    "capture/");
                                            if (!path.exists())
                                                path.mkdirs();

                                            File image = new File(path,
                                                    mCaptureImageFileName);

                                            Uri imageUri = FileProvider.getUriForFile(PrintSizeAndQuality.this,
                                                    CAPTURE_IMAGE_FILE_PROVIDER, image);

                                            Intent intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    imageUri);
                                            mCaptureImageUri = imageUri;

                                            List<ResolveInfo> resInfoList = getPackageManager()
                                                    .queryIntentActivities(
                                                            intent,
                                                            PackageManager.MATCH_ALL);
                                            for (ResolveInfo resolveInfo : resInfoList) {
                                                String packageName = resolveInfo.activityInfo.packageName;
                                                grantUriPermission(
                                                        packageName,
                                                        imageUri,
                                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            }

                                            startActivityForResult(intent,
                                                    IMAGE_REQUEST_CODE);
                                        }
                                    } else {
                                        Intent intent = new Intent(PrintSizeAndQuality.this,
                                                FacebookGalleryActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(
                                                R.anim.activityopen_anim,
                                                R.anim.activityclose_anim);
                                    }
                                } else {
                                    Intent intent = new Intent(PrintSizeAndQuality.this, FacebookGalleryActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);
                                }

                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.dialog_cancel_string, null)
                        .show();
            }
        } else {
            // restrictedOption is non-null here, since addChoice turns false only right after a
            // match. The toast text depends on whether the restricted option names a variant.
            if (restrictedOption.getPtv_tanim() == null)
                Toast.makeText(
                        ApplicationHandler.appContext,
                        restrictedOption.getTitle() + " seçimiz bu ürün için uygun değildir.",
                        Toast.LENGTH_LONG).show();
            else
                Toast.makeText(ApplicationHandler.appContext,
                        restrictedOption.getTitle() + " seçimiz sadece " + restrictedOption.getPtv_tanim()
                                + " için uygundur.", Toast.LENGTH_LONG)
                        .show();
        }

    }

    /**
     * Only IMAGE_REQUEST_CODE is handled. The URI grants are revoked whatever the result code; on
     * success the photo is rotated upright, written back in place and passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IMAGE_REQUEST_CODE) {

            revokeUriPermission(mCaptureImageUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (resultCode == RESULT_OK) {
                // Rebuilds the path from mCaptureImageFileName, which onSaveInstanceState keeps
                // across recreation.
                File path = new File(getFilesDir(), "capture/");
                if (!path.exists())
                    path.mkdirs();
                File imageFile = new File(path, mCaptureImageFileName);
                BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                bitmapFactoryOptions.inJustDecodeBounds = true;

                String filePath = imageFile.getAbsolutePath();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes the full image with default options, so the whole bitmap is loaded into
                // memory.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
                ExifInterface exif;
                try {
                    exif = new ExifInterface(filePath);

                    String orientString = exif
                            .getAttribute(ExifInterface.TAG_ORIENTATION);
                    // A missing orientation tag counts as normal, which gives an angle of 0.
                    int orientation = orientString != null ? Integer
                            .parseInt(orientString)
                            : ExifInterface.ORIENTATION_NORMAL;

                    // Maps the EXIF rotation codes to clockwise degrees; any other orientation
                    // value keeps an angle of 0.
                    int rotationAngle = 0;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                        rotationAngle = 90;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                        rotationAngle = 180;
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                        rotationAngle = 270;

                    Matrix matrix = new Matrix();
                    // Rotating about the center and letting createBitmap apply the matrix gives a
                    // bitmap sized to the rotated bounds, so a 4000x3000 shot tagged 90 comes out
                    // as 3000x4000.
                    matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2,
                            (float) bitmap.getHeight() / 2);

                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    File f = new File(filePath);

                    // Overwrites the original file with the rotated JPEG at quality 85. compress
                    // writes no EXIF, so the pixels themselves now carry the orientation.
                    FileOutputStream out = new FileOutputStream(filePath);

                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

                    out.flush();

                    out.close();

                    rotatedBitmap.recycle();

                    // Uri.decode undoes the percent-encoding from fromFile, so the stored string
                    // is a plain file URI.
                    printRequest(Uri.decode(Uri.fromFile(imageFile).toString()));

                } catch (IOException e) {
                    // An I/O failure only prints the stack trace, and printRequest is not reached.
                    e.printStackTrace();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds a one-photo selection from the capture URI and saves it both as SelectedPhotos and as
     * a PhotosList. It then opens EditPictureActivity when the stored product has a positive
     * process type, and the basket otherwise.
     */
    private void printRequest(String uri) {
        PhotosList photosList = new PhotosList();
        ISharedPreferences preferences = ISharedPreferences.getInstance(PrintSizeAndQuality.this);
        // The current time in milliseconds is the photo's ID in both saved structures, keeping
        // them linked.
        long photoId = System.currentTimeMillis();
        long[] ids = new long[]{photoId};
        String[] uris = new String[]{uri};
        int[] types = new int[]{1};

        PhotosList.PhotoItem photoItem = photosList.newItemRef(photoId, "0", null, null, mCaptureImageFileName, uri, uri);
        // Copies the stored product's photo minimum and maximum onto the item.
        photoItem.setPhotoMin(preferences.getProductInfo().getPhotoMin());
        photoItem.setPhotoMax(preferences.getProductInfo().getPhotoMax());
        photosList.add(photoItem);

        photosList.setPhotoUri(uris[0], ids[0], uris[0]);

        SelectedPhotos photos = new SelectedPhotos(uris, ids, types);
        ISharedPreferences.getInstance(PrintSizeAndQuality.this).saveSelectedPhotos(photos);

        ISharedPreferences.getInstance(PrintSizeAndQuality.this).savePhotosList(photosList);
        // The list is saved both globally and under the current order ID, as in the no-photo path
        // of submitChoice.
        ISharedPreferences.getInstance(PrintSizeAndQuality.this).savePhotosList(photosList, ApplicationHandler.getInstance().getOrder().getOrderId());

        if (preferences.getProductInfo().getPtv_process_type() > 0) {
            Intent intent = new Intent(this, EditPictureActivity.class);
            intent.putExtra("::printqualityortype::", preferences.getQualityOrType());
            intent.putExtra("extraProcessType", preferences.getProductInfo().getPtv_process_type());
            startActivity(intent);
        } else {
            Intent intent = new Intent(PrintSizeAndQuality.this, BasketActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Requests product types keyed by the stored Pt_ID when there is one, and by mPrintType
     * otherwise; the two requests differ only in that argument. Pt_ID must be a numeric string, or
     * parseInt throws.
     */
    private void callProductInfo() {
        int id = -1;
        if(mProductInfo.getPt_ID()!=null)
            id=Integer.parseInt(mProductInfo.getPt_ID());
        final String requestStr;

        if (id == -1)
            requestStr = RequestCreator.CREATOR
                    .buildRequestString(RequestCreator.CREATOR.getMethod(),
                            IServiceMethod.getProductTypes(-1, mPrintType, -1,
                                    true, -1));
        else
            requestStr = RequestCreator.CREATOR
                    .buildRequestString(RequestCreator.CREATOR.getMethod(),
                            IServiceMethod.getProductTypes(-1, id, -1, true,
                                    -1));

        // Volley delivers both callbacks on the main thread, so response and error can change
        // views directly.
        JsonObjectRequest request = IVolley.createRequest(requestStr,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        PrintSizeAndQuality.this.response(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PrintSizeAndQuality.this.error(error);
                    }
                });

        ApplicationHandler.getInstance().addToRequestQueue(request, "");
    }

    /**
     * On a true status this fills the list, stores the product data in preferences, shows the
     * content and builds the option spinners. Any path that leaves mDataSet empty ends in the
     * error view.
     */
    private void response(JSONObject response) {
        String responseStr = response.toString();
        try {
            ProductResponse result = IVolley.getProductResponse(responseStr);
            if (result.getData().isStatus()) {
                // The thumbnail base path must be set before rows are drawn, because getView puts
                // it in front of each file name.
                mAdapter.setImagePath(result.getData().getPtv_thumb_url_path());
                mTemplateThumbUrlPath = result.getData().getPtv_sablon_thumb_url_path();
                if (result.getData().getResults().size() > 0) {
                    // With a preselected index only that result is kept, so the index has to lie
                    // within the returned results.
                    if (mQualityPosition != PRINT_TYPE_NONE) {
                        mDataSet.add(result.getData().getResults().get(mQualityPosition));
                    } else {
                        mDataSet.addAll(result.getData().getResults());
                    }
                    // For process type 2, the template thumb file name becomes a full URL by
                    // putting the template base path in front of it.
                    for (ProductTypes pt : mDataSet) {
                        // process type 2 uses a template thumbnail
                        if (pt.getPtv_process_type() == 2) {
                            pt.setPtv_sablon_thumb_filename(mTemplateThumbUrlPath + pt.getPtv_sablon_thumb_filename());
                        }
                    }
                    ISharedPreferences.getInstance(this).saveTemplateThumbUrl(mTemplateThumbUrlPath);
                    ISharedPreferences.getInstance(this).saveProducts(mDataSet);
                    ISharedPreferences.getInstance(this).saveFreeShippingPrice(result.getData().getFree_shipping_value());
                    ISharedPreferences.getInstance(this).saveMobilePaymentLimit(result.getData().getMobile_payment_limit());
                    mAdapter.notifyDataSetChanged();
                    showContent();
                    // The single preselected row is clicked in code, so the same listener as a
                    // user tap sets mQualityOrType, mProductInfo and the minimum resolution. The
                    // list is then disabled to keep that choice.
                    if (mQualityPosition != PRINT_TYPE_NONE) {
                        mListView.performItemClick(
                                mListView.getAdapter().getView(0, null, null),
                                0,
                                mListView.getAdapter().getItemId(0));
                        mListView.setEnabled(false);
                    }
                    if (result.getData().getOptions() != null && result.getData().getOptions().size() > 0) {
                        mOptions = result.getData().getOptions();
                        for (int i = 0; i < mOptions.size(); i++) {
                            Options options = mOptions.get(i);
                            // Only groups with at least one inner option get a spinner; empty
                            // groups stay in mOptions but are not shown.
                            if (options.getOptions().size() > 0) {
                                if (mProductInfo.getPtv_ID() != null) {
                                    // Once options are filtered here, submitChoice skips its own
                                    // restriction scan until another size row is picked. The flag
                                    // is set only when a Ptv_ID is known at response time.
                                    mOptionsControlledAlready = true;
                                    for (int k = 0; k < options.getOptions().size(); k++) {
                                        OptionsInner innerOption = options.getOptions().get(k);
                                        if (innerOption.getPtv_IDs() != null) {
                                            String[] ptvIds = innerOption.getPtv_IDs().split(",");
                                            boolean found = false;
                                            for (String ptvId : ptvIds) {
                                                if (ptvId.equals(mProductInfo.getPtv_ID())) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            // Removing at k moves the next entry into k, so k
                                            // steps back to check it. For example, removing index
                                            // 1 of 3 puts the old index 2 at 1.
                                            if (!found) {
                                                options.getOptions().remove(k);
                                                k--;
                                            }
                                        }
                                    }
                                }
                                // Each group gets its own inflated row holding the group title and
                                // a spinner; the spinner is filled before the row is added to the
                                // layout.
                                OptionsSpinner item = new OptionsSpinner();
                                RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().
                                        inflate(R.layout.options_item, null);
                                item.setOptions(options);
                                Spinner spinnerObject = relativeLayout
                                        .findViewById(R.id.options_item_spinner);
                                TextView textView = relativeLayout
                                        .findViewById(R.id.options_item_textView);
                                textView.setText(options.getTitle());
                                item.setSpinner(spinnerObject);
                                setSpinnerObject(item);
                                mOptionsLinearLayout.addView(relativeLayout);
                                mOptionSpinner.add(item);
                            }
                        }
                    } else {
                        mOptionsLinearLayout.setVisibility(View.GONE);
                    }
                }
            }
            // A false status or no results shows the error view and its retry, as a failed
            // request does, in place of the loading view.
            if (mDataSet.isEmpty()) {
                error(new VolleyError());
            }
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Shows the helper's message in the InitView, with a retry that returns to the loading state
     * and sends the request again.
     */
    private void error(VolleyError error) {
        String errorMessage = VolleyErrorHelper.getMessage(error, this);
        mInitView.showError(errorMessage, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                callProductInfo();
            }
        });
    }

    /**
     * The count text uses mUniquePrintCount * times and mPrintTag. Size and price are added only
     * once a row is checked: for example 2 unique, times 3 and price 1.50 give 6 copies and a
     * total of 9.0 passed to Utility.addTL.
     */
    private void updateUi() {
        String countText = String.format(
                getString(R.string.print_size_quality_chosen_num_string),
                String.valueOf(mUniquePrintCount * times), mPrintTag);
        String sizeText = String.format(
                getString(R.string.print_size_quality_chosen_size_string),
                mQualityOrType);
        mSubTitleTextView.setVisibility(View.VISIBLE);
        if (mListView.getCheckedItemCount() > 0) {
            String totalPrice = Utility.addTL(calculateTotalPrice());
            mSubTitleTextView.setText(countText + " " + sizeText + " "
                    + totalPrice);
            // A checked row makes the choice submittable, even when this refresh comes from
            // getView rather than a click.
            mSubmit.setEnabled(true);
        } else {
            mSubTitleTextView.setText(countText);
        }
        // The count field shows the multiplier alone, not the total, and showNumberDialog parses
        // it back.
        mCountTextView.setText(String.valueOf(times));
    }

    /**
     * Finds the product in preferences.getProductType() whose getPtv_tanim equals mQualityOrType,
     * ignoring case, and multiplies its getPtv_Fiyat by the copy count: "2.50" with 4 copies gives
     * 10.0. If nothing matches, or anything throws, such as a price that isn't a number, the
     * result is 1.0.
     */
    private float calculateTotalPrice() {
        try {
            float price = 1.0F;
            int count = mUniquePrintCount * times;
            String sizeOrType = mQualityOrType;

            ISharedPreferences preferences = ISharedPreferences.getInstance(this);
            List<ProductTypes> products = preferences.getProductType();

            for (ProductTypes product : products) {
                if (product.getPtv_tanim().equalsIgnoreCase(sizeOrType)) {
                    price = count * Float.parseFloat(product.getPtv_Fiyat());
                    break;
                }
            }

            return price;
        } catch (Exception e) {
            return 1.0F;
        }

    }

    /**
     * Accepts only 1 to 10. A value outside that range leaves times unchanged and opens the number
     * dialog instead.
     */
    private void count(int newCount) {
        if (newCount >= MIN_PRINT_COPY_COUNT
                && newCount <= MAX_PRINT_COPY_COUNT) {
            times = newCount;
            updateUi();
        } else {
            showNumberDialog();
        }
    }

    /**
     * Stores the chosen variant name and refreshes the subtitle; the row click listener calls it.
     */
    private void size(String newSize) {
        mQualityOrType = newSize;
        updateUi();
    }

    /**
     * Caches the row's subviews on the row through setTag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        SizeAndQualityContainer contentView;
        MultiViewImage imageView;
        TextView priceText;
        TextView sizeText;
        TextView detailsText;
        CheckableImageView checkableImageView;

    }

    /**
     * Draws each variant in mDataSet as a row with name, price, detail text and thumbnail, and
     * keeps the list's checked row in step with mQualityOrType.
     */
    private class ChoiceAdapter extends BaseAdapter {

        private String mThumbUrlPath;

        @Override
        public int getCount() {

            return mDataSet.size();
        }

        @Override
        public Object getItem(int position) {

            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports ID 0, so code that needs to tell rows apart must use the position.
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SizeAndQualityContainer contentView;
            MultiViewImage imageView;
            TextView priceText;
            TextView sizeText;
            TextView detailsText;

            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                // Inflated without a parent, so the root layout's own params are not applied
                // against the list.
                convertView = getLayoutInflater().inflate(
                        R.layout.sizeandquality_item, null);

                holder.contentView = (SizeAndQualityContainer) convertView;
                holder.imageView = convertView
                        .findViewById(R.id.sizeandquality_item_imageview);
                holder.priceText = convertView
                        .findViewById(R.id.sizeandquality_item_price_textView);
                holder.sizeText = convertView
                        .findViewById(R.id.sizeandquality_item_size_textView);
                holder.detailsText = convertView
                        .findViewById(R.id.sizeandquality_item_details_textView);
                holder.checkableImageView = convertView
                        .findViewById(R.id.sizeandquality_item_check_imageview);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            contentView = holder.contentView;
            imageView = holder.imageView;
            sizeText = holder.sizeText;
            priceText = holder.priceText;
            detailsText = holder.detailsText;
            final CheckableImageView checkableImageView = holder.checkableImageView;

            sizeText.setText(mDataSet.get(position).getPtv_tanim());
            priceText.setText(mDataSet.get(position).getPtv_Fiyat() + " TL");
            // Detail text is the user warning on its own line, followed by the Kargo_suresi value;
            // either part is left out when null.
            String detailString = "";
            if (mDataSet.get(position).getUser_warning() != null) {
                detailString = detailString +
                        mDataSet.get(position).getUser_warning() + "\n";
            }
            if (mDataSet.get(position).getKargo_suresi() != null) {
                detailString = detailString +
                        mDataSet.get(position).getKargo_suresi();
            }
            detailsText.setText(detailString);
            // The listener passes the container's checked state on to the row's check icon, so
            // both show the same state.
            contentView
                    .setListener(new CheckableImageViewOnChecked() {

                        @Override
                        public void onChecked(View v, long id, boolean state) {
                            checkableImageView.setChecked(state);
                        }
                    });

            // Rows whose name matches mQualityOrType are checked again each time they are drawn,
            // so the checked row survives scrolling and a name passed in the intent is checked
            // when its row first appears; updateUi then adds the price to the subtitle.
            if (mQualityOrType != null &&
                    mQualityOrType.equalsIgnoreCase(mDataSet.get(position).getPtv_tanim())) {
                mListView.setItemChecked(position, true);
                updateUi();
            } else {
                mListView.setItemChecked(position, false);
            }

            // The image URL is the base path from setImagePath followed by the variant's thumbnail
            // file name.
            ImageLoader.getInstance().displayImage(mThumbUrlPath + mDataSet.get(position).getPtv_thumb_filename(), imageView);
            return convertView;
        }

        public void setImagePath(String thumbUrlPath) {
            mThumbUrlPath = thumbUrlPath;
        }

        public ArrayList<ProductTypes> getItems() {
            return mDataSet;
        }

        public String getThumbUrlPath() {
            return mThumbUrlPath;
        }

    }

    /**
     * Loads two MediaStore mini thumbnails by image ID off the main thread for a MultiViewImage.
     * The target's tag marks the latest task, so a stale result is dropped.
     */
    public class ThumbnailAsyncTask extends
            AsyncTask<Long, Void, List<Bitmap>> {
        private final MultiViewImage mTarget;
        private Integer position;

        public ThumbnailAsyncTask(MultiViewImage target) {
            mTarget = target;
        }

        @Override
        protected void onPreExecute() {
            mTarget.setTag(this);
        }

        @Override
        protected List<Bitmap> doInBackground(Long... params) {

            // Expects three longs: the first image ID, the second image ID and the slot position;
            // fewer throw ArrayIndexOutOfBoundsException.
            long id = params[0];
            long secondId = params[1];
            long pos = params[2];
            position = (int) pos;
            Bitmap result = MediaStore.Images.Thumbnails.getThumbnail(
                    getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);

            Bitmap secondResult = MediaStore.Images.Thumbnails.getThumbnail(
                    getContentResolver(), secondId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);

            List<Bitmap> list = new ArrayList<Bitmap>();
            list.add(result);
            list.add(secondResult);

            return list;

        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {

            // Applies the result only if no newer task has taken the target's tag since
            // onPreExecute. The canvas kind uses just the first bitmap.
            if (mTarget.getTag() == this) {
                // 1: photo print, 2: canvas print, 3: gift print
                if (mPrintType == Const.PHOTO_PRINT) {
                    mTarget.setPhotoBitmaps(result, position);

                } else if (mPrintType == Const.CANVAS_PRINT) {
                    mTarget.setPhotoBitmap(result.get(0), position);
                } else if (mPrintType == Const.GIFT_PRINT) {
                    mTarget.setPhotoBitmaps(result, position);
                }

                // Clearing the tag marks the target as having no pending task.
                mTarget.setTag(null);
            }
        }
    }

    /**
     * Called to turn the preview menu item back on; it does nothing before the item has been
     * tapped once.
     */
    public void setPreviewMenuEnabled(boolean enabled) {
        if (previewMenuItem != null)
            previewMenuItem.setEnabled(enabled);
    }

    /**
     * Fills the spinner with the inner option titles in list order, so a spinner position equals
     * the index into getOptions() that submitChoice reads. The starting selection is the last
     * inner option flagged as selected, or 0 when none is.
     */
    private void setSpinnerObject(OptionsSpinner item) {
        ArrayList<String> data = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < item.getOptions().getOptions().size(); i++) {
            OptionsInner optionInner = item.getOptions().getOptions().get(i);
            data.add(optionInner.getTitle());
            if (optionInner.getSelected())
                selected = i;
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        item.setmAdapter(spinnerAdapter);
        item.getSpinner().setAdapter(spinnerAdapter);
        item.getSpinner().setSelection(selected);
        // The listener is empty; selections are read only when submitChoice runs.
        item.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

}
