/*
 * Groups the device's external images from MediaStore into albums by folder, with a leading "All
 * photos" entry, and hands the tapped album's bucket id back to the host GalleryActivity. setupUI
 * attaches the adapter and calls Refresh, which queries all images synchronously and rebuilds
 * mAlbumsList. The adapter reads that list directly. Each bound row starts a ThumbnailAsyncTask
 * that loads the album's cover as a micro thumbnail off the main thread. The same view is built
 * whether the fragment is embedded or shown as a dialog.
 */
package jalralio.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jalralio.R;
import jalralio.activities.GalleryActivity;
import jalralio.object.Album;
import jalralio.tools.utilities.Utility;

import com.facebook.CallbackManager;
import com.facebook.GraphRequest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GalleryAlbumFragment extends DialogFragment
{
	private View mRoot;
	protected Activity thisActivity;

	public static GalleryAlbumFragment newInstance()
	{
		Bundle args=new Bundle();
		GalleryAlbumFragment fragment=new GalleryAlbumFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public GalleryAlbumFragment() { }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		thisActivity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// In dialog mode onCreateDialog builds the view through setupUI, so only the embedded case
		// inflates here.
		return getShowsDialog()?super.onCreateView(inflater, container, savedInstanceState):setupUI(inflater, container);
	}

	private View setupUI(LayoutInflater inflater, ViewGroup container)
	{
		mRoot = inflater.inflate(R.layout.fragment_gallery_album, container, false);

		mRecyclerView = mRoot.findViewById(R.id.fragment_gallery_album_lst);
		mAdapter = new GalleryAlbumAdapter(thisActivity);

		mRecyclerView.setAdapter(mAdapter);
		mLayoutManager = new LinearLayoutManager(thisActivity);
		mRecyclerView.setLayoutManager(mLayoutManager);

		// Runs synchronously before the view is returned, so mAlbumsList exists by the time the
		// adapter is first asked for its count.
		Refresh();

		return mRoot;
	}

	/**
	 * Keeps no list of its own: it counts and binds straight from the fragment's mAlbumsList.
	 */
	public class GalleryAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		Context ctx;

		public GalleryAlbumAdapter(Context ctx) { this.ctx = ctx; }

		@Override
		public int getItemViewType(int position) { return 0; }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			RecyclerView.ViewHolder holder;
			View v;
			v = LayoutInflater.from(ctx).inflate(R.layout.fragment_facebook_album_item, parent, false);
			holder = new AlbumHolder(v);
			return holder;
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				final Album al = mAlbumsList.get((position));
				AlbumHolder ah = (AlbumHolder) holder;
				ah.mTvTitle.setText(al.name);

				// Loads the cover from the album's first-seen image id, with orientation 0.
				new ThumbnailAsyncTask(ah.mIvCoverPhoto, 0).execute(al.coverID);

				ah.mRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The "All photos" row sends a null id and the others send their bucket
						// id, with request code 5 and RESULT_OK; the cast requires a
						// GalleryActivity host.
						Intent i = new Intent();
						i.putExtra("id", al.id);
						((GalleryActivity) thisActivity).onActivityResult(5, Activity.RESULT_OK, i);
						dismiss();
					}
				});
		}

		@Override
		public int getItemCount() { return mAlbumsList.size(); }

		public class AlbumHolder extends RecyclerView.ViewHolder
		{
			public final View mRoot;
			public final ImageView mIvCoverPhoto;
			public final TextView mTvTitle;
			public final TextView mTvDetail;

			public AlbumHolder(View itemView)
			{
				super(itemView);
				mRoot=itemView;
				mIvCoverPhoto=itemView.findViewById(R.id.fragment_facebook_album_item_iv_cover_photo);
				mTvTitle=itemView.findViewById(R.id.fragment_facebook_album_item_tv_title);
				mTvDetail=itemView.findViewById(R.id.fragment_facebook_album_item_tv_detail);
			}
		}

	}


	/**
	 * Loads one image's micro thumbnail by MediaStore id and shows it in mTarget unless the view
	 * has since been claimed by a newer task.
	 */
	public class ThumbnailAsyncTask extends AsyncTask<Long, Void, Bitmap> {

		final private ImageView mTarget;
		private final int orientation;
		public ThumbnailAsyncTask(ImageView target, int orientation){ mTarget = target; this.orientation = orientation; }
		@Override
		protected void onPreExecute() { mTarget.setTag(this); }
		@Override
		protected Bitmap doInBackground(Long... params) {
			long id = params[0];
			InputStream is = null;
			// Opens the image only to read its bounds into opt; a missing file is ignored and the
			// thumbnail lookup still runs.
			try {
				is = thisActivity.getContentResolver().openInputStream(
						ContentUris.withAppendedId(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id
						));
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, opt);
			} catch (FileNotFoundException e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			// thumbnail resample
			Bitmap result = MediaStore.Images.Thumbnails.getThumbnail(
					thisActivity.getContentResolver(),
					id,
					MediaStore.Images.Thumbnails.MICRO_KIND,
					null);

			return Utility.loadBitmap(result, orientation);
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A recycled holder bound to another album starts a new task that re-tags the view, so
			// a slower earlier task finds a different tag and drops its bitmap.
			if (mTarget.getTag() == this) {
				mTarget.setImageBitmap(result);
				mTarget.setTag(null);
			}
		}
	}

	/**
	 * Index 0 is the "All photos" entry, and each later index is one bucket in the order its first
	 * image came from the cursor; Refresh's count update relies on this offset.
	 */
	private ArrayList<Album> mAlbumsList;


	//region DialogFragment
	private CallbackManager callbackManager;
	private GraphRequest mNextRequest;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private GalleryAlbumAdapter mAdapter;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		View v=setupUI(getActivity().getLayoutInflater(), null);
		builder.setView(v).setNegativeButton(R.string.dialog_cancel_string, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
			}
		});
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		thisActivity=(FragmentActivity)activity;
	}
	//endregion



	public void Refresh()
	{

		final String[] cols = {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_ID,/* The directory containing the photo */
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME
		};
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// No selection is given, so every external image row is read; a null cursor leaves only
		// "All photos" in the list.
		Cursor cursor = thisActivity.getContentResolver().query(
				baseUri,
				cols,
				null, // all images
				null, // no selection args
				null);


		ArrayList<String> ids=new ArrayList<String>();
		mAlbumsList = new ArrayList<Album>();
		//Tüm albümleri al "Tüm albümler" cover photo için
		Album allPhotos = new Album();
		allPhotos.id = null;
		allPhotos.name = thisActivity.getResources().getString(R.string.all_photos);
		mAlbumsList.add(allPhotos);
		if (cursor != null) {
			while (cursor.moveToNext()) {

				Album album=new Album();
				int columnIndex=cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				album.id=cursor.getString(columnIndex);
				// The first row of a bucket creates its album with that row's name and image as
				// cover; later rows only bump the count at ids.indexOf + 1, skipping "All photos".
				// Rows in buckets A, A, B give ids [A, B] and the list [All photos, A, B], and the
				// second A row increments list index 1.
				if(!ids.contains(album.id))
				{
					columnIndex =cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					album.name=cursor.getString(columnIndex);
					columnIndex =cursor.getColumnIndex(MediaStore.Images.Media._ID);
					album.coverID=cursor.getLong(columnIndex);
					// "All photos" takes the first image's id as its cover while its coverID is
					// still 0.
					if(allPhotos.coverID==0)
						allPhotos.coverID=album.coverID;
					mAlbumsList.add(album);
					ids.add(album.id);
				}
				else
					mAlbumsList.get(ids.indexOf(album.id)+1).count++;
			}

			cursor.close();
		}

	}

}
