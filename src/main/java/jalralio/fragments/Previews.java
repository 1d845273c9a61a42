/*
 * Shows a swipeable pager of preview images, one per ProductTypes entry, inside the
 * PrintSizeAndQuality activity. newInstance stores the list and base path as arguments, onCreate
 * reads them back, and the pager builds a Preview fragment per position from them. Destroying the
 * view re-enables the parent's preview menu.
 */
package jalralio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import jalralio.R;
import jalralio.activities.PrintSizeAndQuality;
import jalralio.service.objects.ProductTypes;

import java.util.ArrayList;

public class Previews extends Fragment
{

	public PrintSizeAndQuality parent;
	private ArrayList<ProductTypes> lst=new ArrayList<>();
	private String basePath;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;

	public static Previews newInstance(ArrayList<ProductTypes> lst, String basePath)
	{
		Previews fragment=new Previews();

		Bundle args=new Bundle();
		args.putSerializable("arg1", lst);
		args.putSerializable("arg2", basePath);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fragment restored after the activity was recreated gets its new host here.
		parent=(PrintSizeAndQuality)getActivity();
		if(getArguments()!=null)
		{
			lst=(ArrayList<ProductTypes>)getArguments().getSerializable("arg1");
			// Defaults to an empty string, so each page URL is then just the derived file name.
			basePath=getArguments().getString("arg2", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v=inflater.inflate(R.layout.fragment_previews, container, false);
		ImageButton ibClose=v.findViewById(R.id.fragment_previews_ib_close);
		ibClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Removes every non-null fragment the manager holds, then this fragment itself.
				for(Fragment f: getFragmentManager().getFragments())
					if(f!=null)
						getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
				getFragmentManager().beginTransaction().remove(Previews.this).commit();
			}
		});

		mViewPager=v.findViewById(R.id.fragment_previews_viewpager);

		// Uses the child fragment manager so the pages belong to this fragment rather than to the
		// activity.
		mAdapter=new FragmentPagerAdapter(getChildFragmentManager())
		{
			@Override
			public int getCount() { return lst.size(); }

			@Override
			public Fragment getItem(int position)
			{
				String link=lst.get(position).getPtv_thumb_filename();
				// Inserts "b" before the extension: "photo.jpg" becomes "photob.jpg", and a name
				// without a dot is used unchanged.
				String [] parts=link.split("\\.");
				String previewLink=link;
				if(parts.length>1) previewLink=parts[0]+"b."+parts[1];
				return Preview.newInstance(basePath+previewLink);
			}
		};

		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		return v;
	}

	@Override
	public void onDestroyView() { super.onDestroyView(); parent.setPreviewMenuEnabled(true); }
}
