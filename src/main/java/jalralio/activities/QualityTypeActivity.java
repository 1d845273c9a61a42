/*
 * Shows product types in a two-level expandable list and stores the user's choice before opening
 * the gallery. On creation it requests the top-level types for the saved print type, fills
 * mDataSet and only then attaches the adapter. Expanding a group requests that group's sub-types,
 * stores them in mDataSetChild under the group object and refreshes the adapter, which reads both
 * collections straight from the activity. Clicking a child writes the chosen product, tag name,
 * minimum resolution and child position to shared preferences and starts GalleryActivity. Network
 * errors show an error view whose retry runs initialize again.
 */
package jalralio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.ProductInfo;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.ProductTypes;
import jalralio.service.response.ProductResponse;
import jalralio.tools.BitmapLruCache;
import jalralio.tools.DiskCache;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.views.CheckableImageView;
import jalralio.views.InitView;
import jalralio.views.MultiViewImage;
import jalralio.views.SizeAndQualityContainer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QualityTypeActivity extends BaseActivity {

  /**
   * Caches a child row's views in the row tag so a recycled row skips the findViewById lookups;
   * getChildView reads only contentView and the three text views.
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
   * Caches a group row's views; position and isAnimated are set only when the row is first
   * inflated and are not updated when the row is reused.
   */
  static class QualityViewHolder {
    NetworkImageView imageView;
    TextView mName;
    LinearLayout mContainer;
    int position;
    boolean isAnimated;
  }

  private ArrayList<ProductTypes> mDataSet;
  /**
   * Sub-types keyed by the group's own ProductTypes object from mDataSet; a group with no entry
   * counts as having zero children.
   */
  private HashMap<ProductTypes, List<ProductTypes>> mDataSetChild;
  private ExpandableListView mListView;
  /**
   * Base path for group icons; it stays null until the first non-empty response, and until then
   * group rows keep the default image.
   */
  private String mImagePath = null;
  private ImageLoader mImageLoader;
  private InitView mInitView;
  private ProductInfo mProductInfo;
  private ExpandableListAdapter mAdapter;
  private String mProduct;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qualitytype);
    mTitleTextView.setText(getString(R.string.giftprint));
    initialize();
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

  private void initialize() {
    mImageLoader = new ImageLoader(DiskCache.newRequestQueue(this), new BitmapLruCache());
    mInitView = (InitView) findViewById(R.id.qualitytype_initview);
    mListView = (ExpandableListView) findViewById(R.id.qualitytype_choicelist);
    mDataSet = new ArrayList<>();
    mDataSetChild = new HashMap<>();
    // The loading view stays until response() gets a successful, non-empty result and calls
    // showContent.
    mInitView.showLoading();
    mProductInfo = new ProductInfo();
    mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

      @Override
      public void onGroupExpand(final int groupPosition) {
        // Each expansion sends a new request, even for a group already loaded; the group's Pt_ID
        // is parsed as an int, so a non-numeric id throws here.
        String requestStr =
            RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(),
                IServiceMethod.getProductTypes(-1,
                    Integer.parseInt(mDataSet.get(groupPosition).getPt_ID()), -1, false, -1));
        JsonObjectRequest request =
            IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                String responseStr = response.toString();
                try {
                  ProductResponse result = IVolley.getProductResponse(responseStr);
                  // A failed or empty result leaves the group without a map entry, so it still
                  // shows no children; a repeated expansion replaces the stored list.
                  if (result.getData().isStatus() && result.getData().getResults().size() > 0) {
                    mDataSetChild.put(mDataSet.get(groupPosition), result.getData().getResults());
                    mAdapter.notifyDataSetChanged();
                  }
                } catch (InstantiationException | IllegalAccessException e) {
                }
              }
            }, new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                error(error);
              }
            });
        ApplicationHandler.getInstance().addToRequestQueue(request, "");
      }
    });
    mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
          int childPosition, long id) {
        // Pt_ID, product name and minimum resolution all come from the group; only childPosition
        // records which child was picked.
        ProductTypes productType = mDataSet.get(groupPosition);
        mProductInfo.setPt_ID(productType.getPt_ID());
        mProduct = mDataSet.get(groupPosition).getPt_tanim();
        ISharedPreferences preferences = ISharedPreferences.getInstance(QualityTypeActivity.this);
        preferences.saveChosenProductInf(mProductInfo);
        // Keeps only the first space-separated word of the tag and appends the product name, so
        // repeated picks don't pile up. Example: "x" becomes "x Mug", and a later pick of "Cup"
        // turns "x Mug" into "x Cup".
        if (preferences.getTagName().split(" ").length > 1) {
          preferences.saveTagName(preferences.getTagName().split(" ")[0] + " " + mProduct);
        } else {
          preferences.saveTagName(preferences.getTagName() + " " + mProduct);
        }
        preferences.saveMinResolution(productType.getPtv_MinResolution());
        preferences.saveQualityPosition(childPosition);
        Intent intent = new Intent(QualityTypeActivity.this, GalleryActivity.class);
        startActivity(intent);
        // Returning false tells the list that this listener did not consume the click.
        return false;
      }
    });
    callProductInfo();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      mListView.setIndicatorBounds(width - 50, width);
    } else {
      mListView.setIndicatorBoundsRelative(width - 50, width);
    }
  }

  private void showContent() {
    mInitView.disappearViews();
    mListView.setVisibility(View.VISIBLE);
  }

  private void callProductInfo() {
    // The top-level request is filtered only by the saved print type; the other arguments are -1
    // or false.
    ISharedPreferences preferences = ISharedPreferences.getInstance(this);
    String requestStr =
        RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(),
            IServiceMethod.getProductTypes(preferences.getPrintType(), -1, -1, false, -1));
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
    ApplicationHandler.getInstance().addToRequestQueue(request, "");
  }

  private void response(JSONObject response) {
    String responseStr = response.toString();
    try {
      ProductResponse result = IVolley.getProductResponse(responseStr);
      // Content appears only when status is true and results are non-empty; any other outcome, and
      // the two caught parsing exceptions, leave the loading view in place.
      if (result != null && result.getData().isStatus()
          && result.getData().getResults().size() > 0) {
        showContent();
        // addAll appends to the list; a retry through initialize builds a new mDataSet first, so
        // groups are not duplicated.
        mDataSet.addAll(result.getData().getResults());
        mImagePath = result.getData().getPt_icon_url_path_sizes().getImageLink(this);
        ISharedPreferences.getInstance(this).saveProducts(mDataSet);
        // The adapter is created only after mDataSet is filled, and groups exist only once it is
        // set, so the expand listener's use of mAdapter always comes after this.
        mAdapter = new ExpandableListAdapter(this);
        mListView.setAdapter(mAdapter);
      }
    } catch (InstantiationException | IllegalAccessException e) {
    }
  }

  private void error(VolleyError error) {
    // Turns the Volley error into a displayable message and gives the error view a retry handler.
    String errorMessage = VolleyErrorHelper.getMessage(error, this);
    mInitView.showError(errorMessage, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // initialize() already requests the product list again
        initialize();
      }
    });
  }

  public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    public ExpandableListAdapter(Context context) {
      this.mContext = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      // Looks up children through the group object, so it reads the list that the expand listener
      // stored for that group.
      return QualityTypeActivity.this.mDataSetChild.get(QualityTypeActivity.this.mDataSet.get(groupPosition))
          .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Ids are plain positions; hasStableIds returns false to match.
      return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
      // A fresh holder is made on every call but is swapped for the tagged one when a row is
      // reused.
      ViewHolder holder = new ViewHolder();
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.sizeandquality_item, null);
        holder.contentView = (SizeAndQualityContainer) convertView;
        holder.imageView = convertView.findViewById(R.id.sizeandquality_item_imageview);
        holder.priceText =
            convertView.findViewById(R.id.sizeandquality_item_price_textView);
        holder.sizeText =
            convertView.findViewById(R.id.sizeandquality_item_size_textView);
        holder.detailsText =
            convertView.findViewById(R.id.sizeandquality_item_details_textView);
        holder.checkableImageView =
            convertView.findViewById(R.id.sizeandquality_item_check_imageview);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      SizeAndQualityContainer contentView = holder.contentView;
      TextView sizeText = holder.sizeText;
      TextView priceText = holder.priceText;
      TextView detailsText = holder.detailsText;
      ProductTypes productType = (ProductTypes) getChild(groupPosition, childPosition);
      sizeText.setText(productType.getPtv_tanim());
      // Price text is the value followed by " TL". Details join the user warning and Kargo_suresi,
      // skipping null parts; a warning alone gives the warning plus a trailing newline.
      priceText.setText(productType.getPtv_Fiyat() + " TL");
      String detailString = "";
      if (productType.getUser_warning() != null) {
        detailString += productType.getUser_warning() + "\n";
      }
      if (productType.getKargo_suresi() != null) {
        detailString += productType.getKargo_suresi();
      }
      detailsText.setText(detailString);
      return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // Returns 0 for a group that has not been expanded yet or whose request gave no results.
      return QualityTypeActivity.this.mDataSetChild.get(QualityTypeActivity.this.mDataSet.get(groupPosition)) == null ? 0
          : QualityTypeActivity.this.mDataSetChild.get(
              QualityTypeActivity.this.mDataSet.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return QualityTypeActivity.this.mDataSet.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return QualityTypeActivity.this.mDataSet.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
      QualityViewHolder holder;
      if (convertView == null) {
        holder = new QualityViewHolder();
        convertView = getLayoutInflater().inflate(R.layout.qualitytype_item, null);
        holder.mContainer = (LinearLayout) convertView;
        holder.imageView = convertView.findViewById(R.id.qualitytype_item_imageview);
        holder.mName = convertView.findViewById(R.id.qualitytype_item_quliaty_textView);
        holder.position = groupPosition;
        holder.isAnimated = false;
        convertView.setTag(holder);
      } else {
        holder = (QualityViewHolder) convertView.getTag();
      }
      ProductTypes productType = (ProductTypes) getGroup(groupPosition);
      holder.imageView.setDefaultImageResId(R.drawable.default_img_grey);
      holder.mName.setText(productType.getPt_tanim());
      // Builds the icon address as base path, separator and file name; with base "icons" and file
      // "a.png" this gives "icons/a.png" on Android.
      if (mImagePath != null) {
        holder.imageView.setImageUrl(
            mImagePath + File.separator + productType.getPt_icon_filename(), mImageLoader);
      }
      return convertView;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }
  }
}
