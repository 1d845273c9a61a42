/*
 * Fragment for one preview page that loads the image at its URL argument into a centre-fitted
 * ImageView. The URL travels in the arguments bundle, so newInstance is the way to create it.
 */
package jalralio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the preview pager: the image at the given URL.
 */
public class Preview extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_URL = "url";

    public static Preview newInstance(String url) {
        Preview fragment = new Preview();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code and the image loader fills it asynchronously.
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(getArguments().getString(ARG_URL), imageView);
        return imageView;
    }
}
