/*
 * Shows the signed-in Facebook user's photos, or one album's, in a multi-select grid and turns the
 * checked photos into a saved print selection. onPostCreate logs in when there is no valid token,
 * then Refresh empties the lists and sends a Graph request. Its callback keeps the next-page
 * request and passes the raw JSON to Result, which appends photos and a load-more tile, records
 * each photo once in mAllPhotosList, and re-checks a saved selection when opened from the choice
 * screen. Tapping a tile either opens ImageViewer or toggles selection after count and resolution
 * checks, while actionBarControl keeps an action mode titled with the checked count.
 * saveOrderInstances and printRequest write the checked ids, URIs and PhotoItems to
 * ISharedPreferences, then either move on to editing or the basket or return RESULT_OK to the
 * caller.
 */
package jalralio.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.fragments.FacebookAlbumFragment;
import jalralio.object.FacebookImages;
import jalralio.object.FacebookPhoto;
import jalralio.object.FacebookPhotos;
import jalralio.object.LoadMoreFacebookPhoto;
import jalralio.object.PhotosList;
import jalralio.object.SelectedPhotos;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.ThumbnailCache;
import jalralio.tools.utilities.Utility;
import jalralio.views.FrameItem;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class FacebookGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private GridView mGridView;
	private PhotoAdapter mAdapter;
	public static String PREF_FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
	public static String PREF_FACEBOOK_ME_ID = "facebook_me_id";
	private boolean mCacheEnabled = true;
	/**
	 * Created in onPostCreate with half of the app's memory class as its size and emptied in
	 * onDestroy.
	 */
	private ThumbnailCache mCache;
	private CallbackManager callbackManager;
	/**
	 * Read from the "::fromchoice::" extra. When true, leaving by back, print or the viewer saves
	 * the selection with totals and finishes with RESULT_OK instead of opening editing or the
	 * basket.
	 */
	private boolean isFromChoiceActivity;
	/**
	 * Rebuilt from the grid's checked ids on every save, so it holds only the current selection,
	 * in checked-id order.
	 */
	private PhotosList				mPhotoInformations;
	/**
	 * Replaced in every response callback. A non-null value makes Result append the load-more
	 * tile.
	 */
	private GraphRequest mNextRequest;
	private ActionMode	  			 mActionMode;
	/**
	 * Set once actionBarControl starts a mode, so later calls only update the title;
	 * onSupportActionModeFinished sets it back to false.
	 */
	private boolean isActionModeOpen = false;
	private long[] mCheckedIds;
	private int mUniqueCount;
	private int mTotalCount;
	/**
	 * Copies printed per photo, so total = unique * copies. It is only changed when Result
	 * restores saved counts.
	 */
	private int mCopyCount = 1;

	private MenuItem mMenuFacebookAlbum;

	/**
	 * Maps photo id to "WIDTHxHEIGHT" of the full-size image. getView fills it as tiles bind. A
	 * missing entry reads as "1x1", so the pixel count is 1.
	 */
	private LongSparseArray<String> mImageSizes;

	private static final int LOADER_CURSOR=1;

	/**
	 * -1 selects the total-pixel check. Any other value is the minimum shorter side in pixels,
	 * reloaded from preferences on each onResume.
	 */
	private long mMinResolution = -1;
	/**
	 * Pixel threshold used only while mMinResolution is -1: 3500 * 225 = 787,500 pixels, so a
	 * 1000x700 image (700,000) gets the warning.
	 */
	private final long MIN_TOTAL_PIXEL_COUNT = 3500 * 225;

    /**
     * Sent as the "type" parameter of every photos request.
     */
    private String mType = "uploaded";
    /**
     * Every photo seen across all loaded pages, one entry per id. Saves look up PhotoItems here.
     * Refresh empties it.
     */
    private PhotosList mAllPhotosList;

    /**
     * null means the user's own photos. An album chosen through request code 5 switches the
     * request path to that album.
     */
    private String mAlbumId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery_facebook);
		mTitleTextView.setText(R.string.gallery);

		isFromChoiceActivity = getIntent().getBooleanExtra("::fromchoice::", false);

		// Created here because Refresh and Result, both reached from onPostCreate, write into
		// these lists.
		mPhotoInformations = new PhotosList();
		mAllPhotosList = new PhotosList();

		mImageSizes = new LongSparseArray<String>();
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// The memory class is in megabytes. For 128 it gives 134,217,728 bytes, so the cache gets
		// 67,108,864.
		int memoryClassBytes = am.getMemoryClass() * (1024 * 1024);

		mCache = new ThumbnailCache(memoryClassBytes / 2);

		mAdapter = new PhotoAdapter();
		// The SDK must be initialized before the CallbackManager and AccessToken calls below.
		if(!FacebookSdk.isInitialized())
		{
            FacebookSdk.sdkInitialize(this);
        }
		mGridView = (GridView) findViewById(android.R.id.list);
		// Multiple choice plus stable ids lets getCheckedItemIds return Facebook photo ids, not
		// positions.
		mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		
		
		callbackManager = CallbackManager.Factory.create();
		
		
		// No token counts as expired. The login result comes back through onActivityResult into
		// callbackManager. Success loads the photos, while cancel or error shows a toast and
		// closes the screen.
		if(IsExpired())
		{
			LoginManager.getInstance().logInWithReadPermissions(FacebookGalleryActivity.this, Arrays.asList("user_photos"));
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
                    Toast.makeText(FacebookGalleryActivity.this, R.string.error_dialog_message,Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onError(FacebookException error)
				{
					Toast.makeText(FacebookGalleryActivity.this, error.getMessage(),Toast.LENGTH_LONG).show();
					finish();
				}
			});
		}
		else
		{
			Refresh();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.album, menu);
		// Kept so the tutorial in onActivityResult is only attempted once the menu exists.
		mMenuFacebookAlbum = menu.findItem(R.id.action_menu_album);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == R.id.action_menu_album){
			FacebookAlbumFragment albumFragment = FacebookAlbumFragment.newInstance();
			albumFragment.show(getSupportFragmentManager(),"faf");
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent){
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// 5: album picked in FacebookAlbumFragment
		if (requestCode == 5){
			if (resultCode == RESULT_OK){
				Bundle extras = resultIntent.getExtras();
				// Switches the source to the picked album. Refresh drops the loaded photos and
				// requests /{album}/photos.
				mAlbumId = extras.getString("id", null);

				Refresh();
			}
		}else {
			// Every other request code, including the Facebook login, must pass through
			// callbackManager so the login callback runs.
			callbackManager.onActivityResult(requestCode, resultCode, resultIntent);
			if (resultCode == RESULT_OK) {
				if (mMenuFacebookAlbum != null) {
					View target = findViewById(R.id.action_menu_album);
					if (target != null) {
						// singleUse makes the tutorial appear once per install, even though any OK
						// result here reaches it.
						new MaterialShowcaseView.Builder(FacebookGalleryActivity.this)
								.withRectangleShape(false)
								.setTarget(target)
								.setDismissText(R.string.dialog_ok_string)
								.setContentText(R.string.you_can_view_your_facebook_albums_from_here)
								.setDelay(200)
								.singleUse("tutorial_facebook_album") // provide a unique ID used to ensure it is only shown once
								.show();
					}
				}
				// 901: returning from ImageViewer with the checked positions
				if (requestCode == 901) {
					// Clearing first makes the viewer's positions replace the grid's checks, so
					// items unchecked in the viewer drop out.
					mGridView.clearChoices();
					int[] positions = resultIntent.getIntArrayExtra("::checked_items::");
					for (int pos : positions) {
						mGridView.setItemChecked(pos, true);
					}
					mAdapter.notifyDataSetChanged();
					actionBarControl();

					// The viewer receives "::bypassthumbs::" as isFromChoiceActivity, so a true
					// value goes through printRequest's save-and-finish branch.
					if (resultIntent.getBooleanExtra("::bypassthumbs::", false)) {
						printRequest();
					}

					if (isFromChoiceActivity) {
						saveOrderInstances(true);
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();


		// The preference is a string parsed as an int. Reading it on every resume applies settings
		// changes without recreating the screen.
		mMinResolution = Integer.parseInt(ISharedPreferences.getInstance(this).getMinResolution());
	}

	@Override
	public void onStart(){
		super.onStart();
		ApplicationHandler.activitySetScreenName(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ApplicationHandler.activityClearScreenName();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mAdapter.Clear();

		mImageSizes.clear();

		mCache.evictAll();
	}
	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
		super.onSupportActionModeFinished(mode);
		// Runs whenever the mode ends, including when actionBarControl finishes it at zero checks.
		// Clearing choices here means closing the mode deselects every photo.
		mGridView.clearChoices();
		mAdapter.notifyDataSetChanged();
		isActionModeOpen=false;
		mActionMode = null;
	}
	/**
	 * Backs the grid with the loaded FacebookPhoto list, whose last element may be a
	 * LoadMoreFacebookPhoto tile.
	 */
	private class PhotoAdapter extends BaseAdapter
	{
		public ArrayList<FacebookPhoto> data = new ArrayList<>();

		
		public void Clear()
		{
			data.clear();
		}
		@Override
		public int getCount()
		{
			return data.size();
		}
		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			// Photo ids arrive as strings and are parsed here. hasStableIds true makes the grid
			// track checked items by these values.
			return Long.valueOf(data.get(position).id);
		}
		@Override
		public boolean hasStableIds()
		{
			return true;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final View view;
			if (convertView == null)
			{
				view = LayoutInflater.from(FacebookGalleryActivity.this).inflate(R.layout.galleryitem, parent, false);
			}
			else
			{
				view = convertView;
			}

			long photoId = getItemId(position);
			final FacebookPhoto fp = (FacebookPhoto) getItem(position);
			FrameItem item = view.findViewById(R.id.selectedFrame);

            // Recycled views keep the previous tile's state, so the check mark is reset and
            // rebuilt from the grid's checked ids on each bind.
            item.setChecked(false);
            long[] ids = mGridView.getCheckedItemIds();
            for(long id : ids){
                if (id == photoId){
                    item.setChecked(true);
                    break;
                }
            }

			ImageView imageView = view.findViewById(android.R.id.icon);

			final ImageView fullScreen = view.findViewById(R.id.fullscreen);

			// Decides what a tap does: true opens the full-screen viewer, false toggles selection
			// in place.
			final boolean isFullscreenWillWorkAsSelection = Utility.isFullscreenWillWorkAsSelection();

			if (isFullscreenWillWorkAsSelection) {
                if (item.isChecked())
                    fullScreen.setImageResource(R.drawable.ov_selected_green);
                else
                    fullScreen.setImageResource(R.drawable.ov_selected_gray);
            }

			final View finalView = view;
			fullScreen.setVisibility(View.GONE);

			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The load-more tile reuses the stored next-page request. Its callback stores
					// the page after it, and Result removes this tile before appending.
					if (fp instanceof LoadMoreFacebookPhoto){
						mNextRequest.setCallback(new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								mNextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
								Result(response.getRawResponse());
							}
						});
						mNextRequest.executeAsync();
					}else {
						if (isFullscreenWillWorkAsSelection) {

							// The tile's screen position and size go to the viewer so it can start
							// its transition from the tile.
							int[] screenLocation = new int[2];
							v.getLocationOnScreen(screenLocation);

							Intent intent = new Intent(FacebookGalleryActivity.this, ImageViewer.class);
							intent.putExtra("::fromchoice::", false);
							intent.putExtra("::current_item::", photoId);
                            intent.putExtra("::bypassthumbs::", isFromChoiceActivity);

							intent.putExtra(getPackageName() + ".left", screenLocation[0]);
							intent.putExtra(getPackageName() + ".top", screenLocation[1]);
							intent.putExtra(getPackageName() + ".width", v.getWidth());
							intent.putExtra(getPackageName() + ".height", v.getHeight());

							// The sparse array can hold false entries for unchecked positions, so
							// only keys mapped to true are collected. For entries {2:true,
							// 5:false, 7:true} the array sent is [2, 7].
							SparseBooleanArray checkedItems = mGridView.getCheckedItemPositions();
							ArrayList<Integer> positions = new ArrayList<>();
							for(int i = 0; i < checkedItems.size(); i++){
								if(checkedItems.get(checkedItems.keyAt(i))){
									positions.add(checkedItems.keyAt(i));
								}
							}
							int[] positionArray = new int[positions.size()];
							for(int index = 0; index < positions.size(); index++){
								positionArray[index] = positions.get(index);
							}
							
							// Saves the selection without totals so the viewer starts from the
							// current choices.
							saveOrderInstances(false);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							intent.putExtra("::checked_items::", positionArray);
							startActivityForResult(intent, 901);

						} else {
							// A missing size reads as "1x1". For "1200x800" the pixel count is
							// 960,000, which is above the 787,500 threshold.
							final String sizeStr = mImageSizes.get(mGridView.getItemIdAtPosition(position), "1x1");
							final String[] sizeValues = sizeStr.split("x");
							final long pixelCount = Integer.parseInt(sizeValues[0]) * Integer.parseInt(sizeValues[1]);

							ISharedPreferences pref = ISharedPreferences.getInstance(FacebookGalleryActivity.this);
							boolean isChecked = mGridView.isItemChecked(position);
							long[] ids = mGridView.getCheckedItemIds();
							// Only adding is limited, and only when max > 0. With max 10 and 10
							// checked, an 11th tap shows the dialog; unchecking is always allowed.
							if(!isChecked && pref.getProductInfo().getPhotoMax() > 0 && ids.length >= pref.getProductInfo().getPhotoMax()){
								showMaxPhotoDialog();
							}
							else{
								// Two modes: total pixel count against MIN_TOTAL_PIXEL_COUNT, or
								// the shorter side against mMinResolution; for 1200x800 the
								// shorter side is 800.
								if(mMinResolution==-1) {
									// OK in the dialog selects the low-resolution photo and Cancel
									// leaves it unchecked. The return stops the selection from
									// happening before the user answers.
									if (!isChecked && pixelCount < MIN_TOTAL_PIXEL_COUNT) {
										android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(FacebookGalleryActivity.this);
										adb.setMessage(R.string.low_res_message);
										adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Select(finalView, isChecked, item, position);
											}
										});
										adb.setNegativeButton(R.string.dialog_cancel_string, null);
										adb.show();
										return;
									}
								}else{
									int shortSide = Integer.parseInt(sizeValues[0]);
									if(Integer.parseInt(sizeValues[0]) > Integer.parseInt(sizeValues[1])){
										shortSide = Integer.parseInt(sizeValues[1]);
									}
									// With mMinResolution 1000, a 1200x800 photo has a shorter
									// side of 800 and gets the warning. Unchecking skips the
									// check.
									if(!isChecked && shortSide < mMinResolution){
										android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(FacebookGalleryActivity.this);
										adb.setMessage(R.string.low_res_message);
										adb.setPositiveButton(R.string.dialog_ok_string, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Select(finalView, isChecked, item, position);
											}
										});
										adb.setNegativeButton(R.string.dialog_cancel_string, null);
										adb.show();
										return;
									}
								}
								// Reached when no warning applies or when the photo is being
								// unchecked.
								Select(finalView, isChecked, item, position);
							}
						}
					}
				}
			});

			if(fp instanceof LoadMoreFacebookPhoto){
				imageView.setImageResource(R.drawable.load_more);

			}else {

				// The first image entry is treated as full size, giving the stored size and the
				// tag. The last entry is loaded as the thumbnail.
				if (fp.images.size() > 0) {
					FacebookImages fiMax = fp.images.get(0);
					FacebookImages fiThumb = fp.images.get(fp.images.size() - 1);

					ImageLoader.getInstance().displayImage(fiThumb.source, imageView);

					imageView.setTag(fiMax.source);

					mImageSizes.put(photoId, fiMax.width + "x" + fiMax.height);
				} else {
					// With no images the size becomes "1x1", so in pixel-count mode selecting it
					// always raises the low-resolution warning (1 < 787,500).
					imageView.setImageDrawable(null);
					imageView.setTag("");
					mImageSizes.put(photoId, "1x1");
				}
			}

			return view;
		}

		private void Select(final View finalView, boolean isChecked, FrameItem item, int position) {
			final FrameItem contentView = (FrameItem) finalView;
			// With one value the animator runs from the current rotation. Checking spins a resting
			// tile a full turn in 300 ms. Unchecking targets 0, so there is no visible turn, and
			// onAnimationEnd resets rotation so the next spin starts from 0.
			ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "rotationY", isChecked ? 0f : 360f);
			animator.setDuration(300);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					contentView.animate().rotationY(0).setDuration(0);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			animator.start();
			contentView.setChecked(!isChecked);
			
			item.setChecked(!isChecked);

			// The grid's checked state is what every save reads. actionBarControl then opens the
			// mode or updates its count.
			mGridView.setItemChecked(position, !isChecked);
			actionBarControl();
		}


		/**
		 * Removes a trailing load-more tile before appending, so after Result re-adds one there is
		 * at most one, always last.
		 */
		public void AddArray(ArrayList<FacebookPhoto> data){
			if (this.data.size() > 0){
				FacebookPhoto fp = this.data.get(this.data.size() - 1);
				if (fp instanceof LoadMoreFacebookPhoto){
					this.data.remove(this.data.size() - 1);
				}
			}
			this.data.addAll(new ArrayList<FacebookPhoto>(data));
		}

		public void Add(LoadMoreFacebookPhoto fp){
			data.add(fp);
		}

		/**
		 * Linear search over loaded photos. Returns the full-size source, or null when the id is
		 * not in the list.
		 */
		public String GetById(long id) {
			for (FacebookPhoto fp : data) {
				if (Long.valueOf(fp.id) == id) {
					return fp.images.get(0).source;
				}
			}
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * Order matters: the adapter is filled before the saved ids are matched against its items, and
	 * mAllPhotosList is filled before any save looks items up.
	 */
	private void Result(String json) 
	{
		Gson gson = new Gson();
		
		try
		{
			FacebookPhotos photos = gson.fromJson(json, FacebookPhotos.class);
			mAdapter.AddArray(photos.data);
			if(mNextRequest != null){
				mAdapter.Add(new LoadMoreFacebookPhoto());
			}
			mAdapter.notifyDataSetChanged();

			ISharedPreferences pref = ISharedPreferences.getInstance(this);
			// hasThisId skips ids already recorded from earlier pages. Each new item copies the
			// product's photo min and max.
			for(FacebookPhoto data : photos.data){
				long id = Long.valueOf(data.id);
				String name = data.name;
				String link = data.link;
				String uri = data.link;
				if(!mAllPhotosList.hasThisId(id)){
					PhotosList.PhotoItem pi = mAllPhotosList.newItemRef(id, "0", null, null, name, link, uri);
					pi.setPhotoMin(pref.getProductInfo().getPhotoMin());
					pi.setPhotoMax(pref.getProductInfo().getPhotoMax());
					mAllPhotosList.add(pi);
				}
			}

			if(isFromChoiceActivity)
			{
				ISharedPreferences shared = ISharedPreferences.getInstance(FacebookGalleryActivity.this);
				SelectedPhotos selectedPhotos = shared.getPhotosSelected();
				// Runs on every page, so saved ids get checked as their pages load. Each adapter
				// item is compared with every saved id.
				mCheckedIds = selectedPhotos.getIds();

				if(mCheckedIds.length > 0)
				{
					for(int i = 0; i < mAdapter.getCount(); i++)
					{
						for(long id : mCheckedIds)
						{
							if(id == mAdapter.getItemId(i)){
								mGridView.setItemChecked(i, true);
							}
						}
					}

					mAdapter.notifyDataSetChanged();
					// actionBarControl starts a fresh action mode only when none is open; starting
					// one would end the open mode, whose finish clears all choices.
					isActionModeOpen = mActionMode != null;
					actionBarControl();

					mUniqueCount = shared.getUniqueCount();
					mTotalCount = shared.getTotalCount();
					// Restores copies per photo from saved totals. A total of 12 over 4 unique
					// gives 3.
					mCopyCount = mTotalCount/mUniqueCount;
				}
			}
		}
		catch(Exception e){
		}
	}

	/**
	 * Empties both lists and the grid before the new request, so an album switch does not mix in
	 * photos from the previous source.
	 */
	private void Refresh()
	{
		mAllPhotosList.getPhotoList().clear();


		mAdapter.Clear();
		mAdapter.notifyDataSetChanged();
		
		Bundle bundle = new Bundle();
		bundle.putString("type", mType);
		// Limits the response to the fields that Result and getView read.
		bundle.putString("fields", "id,name,link,images");
			
			GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
		    		GetRequestStringForPhoto(), 
		    		bundle, null,
		    		new GraphRequest.Callback() 
					{
		                @Override
		                public void onCompleted(GraphResponse response) 
		                {
		                	mNextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
		                	Result(response.getRawResponse());
		                }
		            });

			request.executeAsync();

	}
	
	/**
	 * A missing token is treated as expired, which triggers the login flow.
	 */
	public static boolean IsExpired()
	{
		return AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().isExpired() : true;
	}
	
	/**
	 * Falls back to "me" without a token. A user id 123 gives "/123/photos", while an album id 456
	 * gives "/456/photos".
	 */
	private String GetRequestStringForPhoto()
	{
		String id = "me";
		if(AccessToken.getCurrentAccessToken() != null)
			id = AccessToken.getCurrentAccessToken().getUserId();

		return mAlbumId == null ? "/" + id + "/photos" : "/" + mAlbumId + "/photos";
	}

	/**
	 * Writes the grid's current selection: full-size URIs, ids, type 1 for each, and PhotoItems.
	 * The list is saved twice, once plainly and once under the current order id. Totals are
	 * written only when asked: with 4 checked and 3 copies, total 12 and unique 4.
	 */
	private void saveOrderInstances(boolean setTotalCount){
		ISharedPreferences pref = ISharedPreferences.getInstance(FacebookGalleryActivity.this);
		mUniqueCount = mGridView.getCheckedItemCount();
		// mCopyCount stays 1 unless Result restored it.
		mTotalCount = mUniqueCount * mCopyCount;

		long[] ids = mGridView.getCheckedItemIds();
		String[] uris = new String[ids.length];
		int[] types = new int[ids.length];
		
		// Cleared and its buffer reset so the saved list holds only the photos checked now.
		mPhotoInformations.getPhotoList().clear();
		mPhotoInformations.resetBuffer();
		
		for(int i = 0; i < ids.length; i ++)
		{
			long id = ids[i];
			uris[i] = mAdapter.GetById(id);
			types[i] = 1;

			PhotosList.PhotoItem item = mAllPhotosList.getItem(id);
            mPhotoInformations.add(item);
			
        	mPhotoInformations.setPhotoUri(uris[i], ids[i], uris[i]);
		}
		
		SelectedPhotos photos = new SelectedPhotos(uris,ids,types);
		pref.saveSelectedPhotos(photos);
		pref.savePhotosList(mPhotoInformations);
		pref.savePhotosList(mPhotoInformations, ApplicationHandler.getInstance().getOrder().getOrderId());
		if(setTotalCount){
			pref.saveTotalPrint(mTotalCount);
			pref.saveUniquePrint(mUniqueCount);
		}
	}

	/**
	 * Only when opened from the choice screen with the mode open: the back release saves with
	 * totals and finishes while the choices are still set, and the event is consumed. Every other
	 * event goes to the default handling.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isDone = false;
		if (isFromChoiceActivity && isActionModeOpen) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
							saveOrderInstances(true);
							setResult(RESULT_OK);
							finish();
						isDone = true;
					}
				}
		}
		if(!isDone)
        	return super.dispatchKeyEvent(event);
		return true;
    }

	@Override
	public void onBackPressed()
	{
		// When opened from the choice screen, the selection and totals are saved and RESULT_OK is
		// set before the default back closes the screen.
		if(isFromChoiceActivity)
		{
			saveOrderInstances(true);
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	/**
	 * Starts the mode only when none is open, then marks it open. Every call sets the title to the
	 * checked count. At zero it finishes the mode, which leads to onSupportActionModeFinished
	 * resetting the state.
	 */
	private void actionBarControl(){

        if (!isActionModeOpen) {
            mActionMode = startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    getMenuInflater().inflate(R.menu.multichoice, menu);

                    MenuItem menuItem = menu.findItem(R.id.multichoice_print);
                    View actionView = MenuItemCompat.getActionView(menuItem);
                    // The print item uses a custom action view, so its taps come through this
                    // listener rather than onActionItemClicked.
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            printRequest();
                        }
                    });

                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                    // The menu item path runs print only outside the choice flow and otherwise
                    // reports the click unhandled.
                    if (!isFromChoiceActivity) {
                        switch (item.getItemId()) {
                            case R.id.multichoice_print:
                                printRequest();
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            isActionModeOpen = !isActionModeOpen;
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(mGridView.getCheckedItemCount()));
            if (mGridView.getCheckedItemCount() == 0) {

                mActionMode.finish();
            }
        }
    }

	private void showStatusDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.small_image_warning);
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		if(!isFinishing()) {
			builder.create().show();
		}

	}
	/**
	 * Shown when adding a photo would go past the product's maximum. It can't be cancelled and is
	 * skipped while the screen is finishing.
	 */
	private void showMaxPhotoDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.max_image_count_warning);
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		if(!isFinishing()) {
			builder.create().show();
		}

	}
	/**
	 * Puts the required minimum into the message text. It is skipped while the screen is
	 * finishing.
	 */
	private void showMinPhotoDialog(int minPhoto){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.min_image_count_warning, String.valueOf(minPhoto)));
		builder.setCancelable(false);
		builder.setNegativeButton(getString(R.string.dialog_ok_string), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		if(!isFinishing()) {
			builder.create().show();
		}

	}

	/**
	 * Outside the choice flow it enforces the minimum, saves the selection without totals, and
	 * opens editing or the basket while this screen stays open. In the choice flow it saves with
	 * totals and returns RESULT_OK.
	 */
	private void printRequest(){

		if(!isFromChoiceActivity) {
			
			ISharedPreferences pref = ISharedPreferences.getInstance(FacebookGalleryActivity.this);

			long[] ids = mGridView.getCheckedItemIds();
			// Only applies when min > 0. With min 5 and 3 checked, the dialog shows and nothing is
			// saved.
			if(pref.getProductInfo().getPhotoMin() > 0 && ids.length < pref.getProductInfo().getPhotoMin()){
				showMinPhotoDialog(pref.getProductInfo().getPhotoMin());
				return;
			}

			String[] uris = new String[ids.length];
			int[] types = new int[ids.length];

			mPhotoInformations.getPhotoList().clear();
			mPhotoInformations.resetBuffer();

			for(int i = 0; i < ids.length; i ++)
			{
				long id = ids[i];
				uris[i] = mAdapter.GetById(id);
				types[i] = 1;

				PhotosList.PhotoItem item = mAllPhotosList.getItem(id);
				mPhotoInformations.add(item);
				
	        	mPhotoInformations.setPhotoUri(uris[i], ids[i], uris[i]);
			}
			
			SelectedPhotos photos = new SelectedPhotos(uris,ids,types);
			ISharedPreferences.getInstance(this).saveSelectedPhotos(photos);
			ISharedPreferences.getInstance(this).savePhotosList(mPhotoInformations);
			ISharedPreferences.getInstance(this).savePhotosList(mPhotoInformations, ApplicationHandler.getInstance().getOrder().getOrderId());

			// A process type above 0 sends the photos to editing with the quality/type and process
			// type. Otherwise they go straight to the basket.
			if(pref.getProductInfo().getPtv_process_type() > 0){
				Intent intent = new Intent(this, EditPictureActivity.class);
				intent.putExtra("::printqualityortype::", pref.getQualityOrType());
				intent.putExtra("extraProcessType", pref.getProductInfo().getPtv_process_type());
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(this, BasketActivity.class);
				startActivity(intent);
			}

		}
		else {
			saveOrderInstances(true);
			setResult(RESULT_OK);
			finish();
		}


	}
}
