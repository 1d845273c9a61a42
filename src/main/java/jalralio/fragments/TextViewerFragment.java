/*
 * Fragment that shows its content argument either as a page loaded into a JavaScript-enabled
 * WebView or as HTML text rendered into a padded TextView inside a ScrollView. getInstance packs
 * the content and the isUrl flag into the arguments, and onCreateView picks the view from that
 * flag.
 */
package jalralio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows either the page at a URL in a WebView or an HTML text in a scrolling TextView.
 */
public class TextViewerFragment extends Fragment {
    private static final String ARG_CONTENT = "content";
    private static final String ARG_IS_URL = "isUrl";

    /**
     * Both values go into the arguments bundle so onCreateView can read them back.
     */
    public static TextViewerFragment getInstance(String content, boolean isUrl) {
        TextViewerFragment fragment = new TextViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putBoolean(ARG_IS_URL, isUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String content = getArguments().getString(ARG_CONTENT);
        // The flag picks the view: true treats the content as a URL to load, false as HTML markup.
        if (getArguments().getBoolean(ARG_IS_URL)) {
            WebView webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // Links open inside this view instead of a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(content);
            return webView;
        }
        // Sixteen density-independent pixels: on a screen of density 2 this gives 32 pixels on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView textView = new TextView(getActivity());
        textView.setPadding(padding, padding, padding, padding);
        // Html.fromHtml turns the markup into styled text; the ScrollView lets long text scroll.
        textView.setText(Html.fromHtml(content));
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(textView);
        return scrollView;
    }
}
