/*
 * Loads a page in a WebView using the intent extras uri, title and type. For type 1 or 2 it first
 * appends the current order's id and a JSON price summary to the address. JavaScript and built-in
 * zoom are enabled before loading.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioOrder;
import jalralio.tools.utilities.ISharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ViewerAcivity extends BaseActivity {

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.viewer);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    WebView webView = null;
    String title = null, uri = null, type = null;
    // The type extra has to be present and numeric, because Integer.parseInt below rejects null
    // and non-numeric text.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      uri = bundle.getString("uri");
      title = bundle.getString("title");
      type = bundle.getString("type");
    }
    switch (Integer.parseInt(type)) {
      case 1:
      case 2:
        // append the order id and price summary to the page address
        String tag = ISharedPreferences.getInstance(this).getTagName().replaceAll("adet", "");
        String productName =
            tag + " (" + ISharedPreferences.getInstance(this).getQualityOrType() + ")";
        try {
          URLEncoder.encode(productName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // "orderID=" is appended directly, so uri must already end with its query separator.
        // Example: "page?" becomes "page?orderID=7&extra={...}".
        JalralioOrder order = ApplicationHandler.getInstance().getOrder();
        StringBuilder builder = new StringBuilder();
        builder.append(uri);
        builder.append("orderID=");
        builder.append(order.getOrderId());
        builder.append("&extra=");
        JSONObject extra = new JSONObject();
        try {
          // Indirimli is the product price minus the redeem price; prices of 100 and 20 give a
          // difference of 80. Kargo and Toplam are copied as they are.
          extra.put("Indirimli", String.valueOf(order.getNum_productPrice()-order.getNum_redeemPrice()));
          extra.put("Kargo", String.valueOf(order.getNum_shippingPrice()));
          extra.put("Toplam", String.valueOf(order.getNum_totalPrice()));
        } catch (Exception e) {
        }
        // The JSON text goes into the address as it is, without URL encoding.
        builder.append(extra.toString());
        uri = builder.toString();
        break;
    }
    // A missing title becomes an empty string so the title view never gets null.
    if (title == null) {
      title = "";
    }
    mTitleTextView.setText(title);
    webView = (WebView) findViewById(R.id.viewer_webView);
    // JavaScript is turned on, the page starts zoomed out, and built-in zoom controls are shown
    // before the address is loaded.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.loadUrl(uri);
  }
}
