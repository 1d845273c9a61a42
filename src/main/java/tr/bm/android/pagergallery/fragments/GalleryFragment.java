/*
 * Shows a list of images as a ViewPager built in code, with one CENTER_CROP ImageView per image.
 * The list travels in the fragment arguments through newInstance and is read back in onCreate. The
 * owner must set the public config field before the view is created, because config supplies the
 * pager height, each page's width, the image loading, the click handling and the indicator link.
 * Without config, no view is created.
 */
package tr.bm.android.pagergallery.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tr.bm.android.pagergallery.data.ImageData;
import tr.bm.android.pagergallery.data.PagerGalleryConfig;

/**
 * A ViewPager of images. The caller sets config before the fragment is shown; it sizes the pager
 * and its pages, loads each image, takes the clicks and keeps the indicator in step.
 */
public class GalleryFragment extends Fragment {
    private static final String ARG_IMAGES = "images";

    /**
     * config is not kept in the arguments, so a recreated fragment starts without it and
     * onCreateView returns no view.
     */
    public PagerGalleryConfig config;

    private ArrayList<ImageData> mImages;

    public static GalleryFragment newInstance(ArrayList<ImageData> images) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImages = (ArrayList<ImageData>) getArguments().getSerializable(ARG_IMAGES);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment restored by the FragmentManager has no config; the owner replaces it.
        if (config == null) {
            return null;
        }
        ViewPager pager = new ViewPager(getActivity());
        // The pager is built in code, so it is given a generated id; Android saves view state only
        // for views that have an id.
        pager.setId(View.generateViewId());
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) config.getScreenshotsHeight()));
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public float getPageWidth(int position) {
                // This is a fraction of the pager's width; values below 1 let the neighbouring
                // pages show beside the current one.
                return config.getPageWidth(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is captured as final, so each page reports the index it was
                        // built for.
                        config.onImageClick(v, position);
                    }
                });
                container.addView(imageView);
                config.displayImage(imageView, mImages.get(position).getUrl());
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs once the adapter is set, handing the finished pager to config.
        config.updateIndicator(pager);
        return pager;
    }
}
