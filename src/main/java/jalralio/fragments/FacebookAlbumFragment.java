/*
 * Lists the signed-in user's Facebook albums in a RecyclerView and hands the tapped album's id
 * back to the host FacebookGalleryActivity; it works either as a dialog or embedded. setupUI
 * builds the list with a leading "All photos" row, then either logs in again when the token has
 * expired or calls Refresh directly. Refresh fetches the first page of albums through the Graph
 * API. Each response goes to Result, which appends the albums plus a trailing load-more row while
 * mNextRequest holds another page. Tapping that row runs mNextRequest and feeds the next page back
 * into Result the same way.
 */
package jalralio.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import jalralio.R;
import jalralio.activities.FacebookGalleryActivity;
import jalralio.object.FacebookPhoto;
import jalralio.object.FacebookPhotos;
import jalralio.object.LoadMoreFacebookPhoto;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class FacebookAlbumFragment extends DialogFragment
{
	private View mRoot;
	/**
	 * Set in both onAttach and onCreate; used as the context for views and toasts and as the host
	 * that receives the chosen album id.
	 */
	protected Activity thisActivity;
	public static FacebookAlbumFragment newInstance()
	{
		Bundle args=new Bundle();
		FacebookAlbumFragment fragment=new FacebookAlbumFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public FacebookAlbumFragment() { }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		thisActivity=getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// In dialog mode the content view comes from onCreateDialog, which calls setupUI itself,
		// so setupUI runs here only in the embedded case.
		return getShowsDialog()?super.onCreateView(inflater, container, savedInstanceState):setupUI(inflater, container);
	}

	private View setupUI(LayoutInflater inflater, ViewGroup container)
	{
		mRoot=inflater.inflate(R.layout.fragment_facebook_album, container, false);

		mRecyclerView=mRoot.findViewById(R.id.fragment_facebook_album_lst);
		mAdapter=new FacebookAlbumAdapter(thisActivity);

		//Dizi ilk 0 indexine tüm fotoları ekliyoruz
		mFpAllPhotos=new FacebookPhoto();
		// A null id and a count of -1 mark the synthetic "All photos" row: -1 makes
		// onBindViewHolder hide the count, and the null id is what a tap on it sends back.
		mFpAllPhotos.id=null;
		mFpAllPhotos.count=-1;
		mFpAllPhotos.name=thisActivity.getResources().getString(R.string.all_photos);
		// Added before any page arrives, so this row stays at index 0 and every album appends
		// after it.
		mAdapter.Add(mFpAllPhotos);

		mRecyclerView.setAdapter(mAdapter);
		mLayoutManager=new LinearLayoutManager(thisActivity);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Created before the login starts so that onActivityResult can pass the login result to
		// it.
		callbackManager=CallbackManager.Factory.create();

		if(FacebookGalleryActivity.IsExpired()) //Token kaybolmuş tekrardan login olmayı gerektirir
		{
			// Login is started from this fragment with the user_photos read permission. On success
			// the albums load; on cancel or error a toast shows and the fragment is dismissed.
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_photos"));
			LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					Refresh();
				}

				@Override
				public void onCancel()
				{
					Toast.makeText(thisActivity, R.string.error_dialog_message, Toast.LENGTH_SHORT).show();
					dismiss();
				}

				@Override
				public void onError(FacebookException error)
				{
					Toast.makeText(thisActivity, error.getMessage(), Toast.LENGTH_LONG).show();
					dismiss();
				}
			});
		}
		else
			Refresh();

		return mRoot;
	}


	/**
	 * Holds album rows plus at most one LoadMoreFacebookPhoto row, which is always last, in
	 * display order.
	 */
	public class FacebookAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		Context ctx;
		ArrayList<FacebookPhoto> data;
		public FacebookAlbumAdapter(Context ctx) { this.ctx=ctx; data=new ArrayList<>(); }
		public void Add(FacebookPhoto photo) { data.add(photo); }
		/**
		 * The load-more marker shares the FacebookPhoto list, so getItemViewType uses instanceof
		 * to tell the two kinds of row apart.
		 */
		public void Add(LoadMoreFacebookPhoto loadMoreFacebookPhoto) { data.add(loadMoreFacebookPhoto); }

		@Override
		public int getItemViewType(int position) { return (data.get(position) instanceof LoadMoreFacebookPhoto)?1:0; }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			RecyclerView.ViewHolder holder;
			View v;
			if(viewType==0)
			{
				v=LayoutInflater.from(ctx).inflate(R.layout.fragment_facebook_album_item, parent, false);
				holder=new AlbumHolder(v);
			}
			else
			{
				v=LayoutInflater.from(ctx).inflate(R.layout.fragment_facebook_album_load_more_item, parent, false);
				holder=new LoadMoreViewHolder(v);
			}
			return holder;
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if(holder instanceof AlbumHolder)
			{
				final FacebookPhoto fp=data.get(position);
				AlbumHolder ah=(AlbumHolder)holder;
				ah.mTvTitle.setText(fp.name);
				// INVISIBLE rather than GONE keeps the detail text's layout space on the "All
				// photos" row.
				if(fp.count!=-1)
				{
					ah.mTvDetail.setVisibility(View.VISIBLE);
					ah.mTvDetail.setText(ctx.getResources().getString(R.string.count_photos, fp.count));
				}
				else ah.mTvDetail.setVisibility(View.INVISIBLE);

				// A cover is loaded only when the album has at least one image, and the first
				// image's source URL is used.
				if(fp.cover_photo!=null && fp.cover_photo.images!=null && fp.cover_photo.images.size()>0)
					ImageLoader.getInstance().displayImage(fp.cover_photo.images.get(0).source, ah.mIvCoverPhoto);
				ah.mRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Passes the album id to the host's onActivityResult with request code 5
						// and RESULT_OK, then closes; the cast requires a FacebookGalleryActivity
						// host.
						Intent i=new Intent();
						i.putExtra("id", fp.id);
						((FacebookGalleryActivity)thisActivity).onActivityResult(5, Activity.RESULT_OK, i);
						dismiss();
					}
				});
			}
			else
			{
				LoadMoreViewHolder lmvh=(LoadMoreViewHolder)holder;
				lmvh.mRoot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The load-more row is always last, so removing the last item drops it.
						// After removal, data.size() equals its old index: with 6 items, index 5
						// is removed and 5 is notified.
						data.remove(data.size()-1);
						notifyItemRemoved(data.size());
						// Each response replaces mNextRequest with the following page, or null
						// when there is none, so Result re-adds the load-more row only while more
						// pages exist.
						mNextRequest.setCallback(new GraphRequest.Callback()
						{
							@Override
							public void onCompleted(GraphResponse response)
							{
								mNextRequest=response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
								Result(response.getRawResponse());
							}
						});
						mNextRequest.executeAsync();

					}
				});
			}
		}

		@Override
		public int getItemCount() { return data.size(); }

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

		public class LoadMoreViewHolder extends RecyclerView.ViewHolder
		{
			public final View mRoot;
			public LoadMoreViewHolder(View itemView) { super(itemView); mRoot=itemView; }
		}

		/**
		 * Strips a trailing load-more row before appending a page, so the marker never lands
		 * between pages; Result re-adds it after the new albums when needed.
		 */
		public void AddArray(ArrayList<FacebookPhoto> albums)
		{
			//Eğer son itemde loadmore item'ı varsa siliriz
			if(data.size()>0)
			{
				FacebookPhoto fp=data.get(data.size()-1);
				if(fp instanceof LoadMoreFacebookPhoto)
					data.remove(data.size()-1);
			}

			data.addAll(new ArrayList<FacebookPhoto>(albums));
		}

	}

	/**
	 * Asks only for the fields the rows use: name, count and the cover's images. The callback
	 * saves the next-page request before calling Result, because Result checks mNextRequest to
	 * decide on the load-more row.
	 */
	public void Refresh()
	{
		Bundle parameters=new Bundle();
		parameters.putString("fields", "id,name,link,cover_photo{id,images},count");

		GraphRequest albumsRequest=new GraphRequest(AccessToken.getCurrentAccessToken(), GetRequestStringForAlbum(), parameters, null, new GraphRequest.Callback()
		{
			@Override
			public void onCompleted(GraphResponse response)
			{
				mNextRequest=response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
				Result(response.getRawResponse());
			}
		});
		albumsRequest.executeAsync();
	}

	/**
	 * Parses one page of the raw Graph response with Gson; a page without a data list changes
	 * nothing.
	 */
	private void Result(String json)
	{
		Gson gson=new Gson();
		try
		{
			FacebookPhotos photos=gson.fromJson(json, FacebookPhotos.class);

			if(photos.data!=null)
			{
				//Eğer cover photo boş ise ilk albümün cover photosunu gireriz
				if(mFpAllPhotos.cover_photo==null && photos.data.size()>0 && photos.data.get(0).cover_photo!=null && photos.data.get(0).cover_photo.images!=null && photos.data.get(0).cover_photo.images.size()>0)
					mFpAllPhotos.cover_photo=photos.data.get(0).cover_photo;
				mAdapter.AddArray(photos.data);
				if(mNextRequest!=null)
					mAdapter.Add(new LoadMoreFacebookPhoto());
				// A full refresh, because a load-more row may have been removed and albums plus a
				// new marker appended.
				mAdapter.notifyDataSetChanged();
			}
		}
		catch(Exception e) { }
	}

	/**
	 * Builds the album edge from the current token's user id, such as "/<user id>/albums"; without
	 * a token it falls back to "/me/albums".
	 */
	private String GetRequestStringForAlbum()
	{
		String id="me";
		if(AccessToken.getCurrentAccessToken()!=null)
			id=AccessToken.getCurrentAccessToken().getUserId();
		return "/"+id+"/albums";
	}

	//region DialogFragment


	private CallbackManager callbackManager;
	/**
	 * Request for the next album page, or null once the last response had no next page; each
	 * response callback overwrites it.
	 */
	private GraphRequest mNextRequest;

	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private FacebookAlbumAdapter mAdapter;

	private FacebookPhoto mFpAllPhotos; // Tüm fotoların gösterilmesinin yapan FacebookPhoto
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		// Builds the dialog's content with setupUI, the counterpart of onCreateView returning
		// super's view in dialog mode; the cancel button relies on the dialog's own dismissal.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The login started from this fragment reports back here, so its callback fires.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast requires the host to be a FragmentActivity.
		thisActivity=(FragmentActivity)activity;
	}
	//endregion

}
