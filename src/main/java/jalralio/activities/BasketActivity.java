/*
 * Runs the basket screen. On creation it folds newly chosen photos into the stored basket, prices
 * them from the matching product type and groups them by basket id. It then asks the order handler
 * to start the order and the server for the order's discount. Totals from the discount reply fill
 * the price rows and are copied into the shared order before Complete opens AddressActivity.
 * BasketAdapter builds one row per basket id from photosListAll; its delete buttons, the menu's
 * clear action and the error dialog's clear button all edit photosListAll and photosListAllWId and
 * save both back. Thumbnails come from an item's detail string through ImageLoader or from
 * MediaStore through ThumbnailAsyncTask, which tags its target view so a recycled row ignores
 * stale results.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.object.JalralioOrder;
import jalralio.object.PhotosList;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.PhotoDiscount;
import jalralio.service.objects.ProductTypes;
import jalralio.service.objects.ResultDiscount;
import jalralio.service.response.GetOrderDiscount;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.MethodValues;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.utilities.Utility;
import jalralio.views.MultiViewImage;
import jalralio.views.SizeAndQualityContainer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the basket. Newly selected photos are merged into the stored basket lists, then the order
 * and its discount are fetched from the server to fill the price rows. The "WId" lists
 * mirror the plain lists but are stored under the current order id.
 */
public class BasketActivity extends BaseActivity {

	// list items
	private PhotosList photosList;
	/**
	 * photosList holds only the batch just selected, while photosListAll is the whole stored
	 * basket, read back after calculateTotalPrice appends the batch to storage.
	 */
	private PhotosList photosListAll;
	/**
	 * The WId twins are kept in step with the plain lists but saved and read under the current
	 * order id; the clear paths check photosListAllWId for null before using it.
	 */
	private PhotosList photosListAllWId;
	private PhotosList photosListWId;

	private BasketAdapter basketAdapter;

	/**
	 * Display strings built by updatePriceContainer; they and the num_ floats stay empty or zero
	 * until the discount reply arrives, and prepareOrder copies both sets into the order.
	 */
	private String mPriceString;
	private String mShippingPriceString = "";
	private String mProductPriceString = "";
	private String mRedeemPriceString = "";
	private String mRedeemRelID = "";

	private float num_productPrice = 0;
	private float num_redeemPrice = 0;
	private float num_totalPrice = 0;
	private float num_shippingPrice = 0;

	/**
	 * Read from preferences in initialize and passed unchanged as extras to AddressActivity when
	 * Complete is tapped.
	 */
	private int mPrintCount;
	private int mPrintUniqueCount;
	private String mPrintQualityOrType;
	private TextView mProductPrice;
	private TextView mShippingPrice;
	private TextView mRedeemPrice;
	private TextView mRedeemPriceLabel;
	private TextView mTotalPrice;
	private TextView mFreeShippingPrice;
	/**
	 * Set when a thumbnail opens ChoiceImagesViewer, so onResume reloads the basket once on
	 * return; the first onResume after onCreate skips the reload because the flag starts false.
	 */
	private boolean toPhotoSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basket);

		mTitleTextView.setText(R.string.basket);

		Button buttonAddNew = (Button) findViewById(R.id.button_addNew);
		Button buttonComplete = (Button) findViewById(R.id.button_complete);
		mProductPrice = (TextView) findViewById(R.id.printproperties_productprice);
		mShippingPrice = (TextView) findViewById(R.id.printproperties_shippingprice);
		mRedeemPrice = (TextView) findViewById(R.id.printproperties_redeemprice);
		mRedeemPriceLabel = (TextView) findViewById(R.id.printproperties_redeempricelabel);
		mTotalPrice = (TextView) findViewById(R.id.printproperties_totalprice);
		mFreeShippingPrice = (TextView) findViewById(R.id.printproperties_freeshipping);

		buttonAddNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		buttonComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BasketActivity.this,
						AddressActivity.class);
				intent.putExtra("::printcount::", mPrintCount);
				intent.putExtra("::printuniquecount::", mPrintUniqueCount);
				intent.putExtra("::printqualityortype::", mPrintQualityOrType);
				startActivity(intent);
				overridePendingTransition(R.anim.activityopen_anim,
						R.anim.activityclose_anim);
			}
		});

		// The order matters: initialize loads photosList and its twin, defineItems stamps type,
		// count and option on them, calculateTotalPrice prices and appends them and reloads
		// photosListAll, and only then can BasketAdapter read photosListAll. startProcess is
		// asynchronous, so its reply lands after the adapter is set.
		initialize();
		defineItems();
		calculateTotalPrice();
		startProcess();

		ListView listViewBasket = (ListView) findViewById(R.id.listViewBasket);

		basketAdapter = new BasketAdapter(this);
		listViewBasket.setAdapter(basketAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (toPhotoSelect) {
			// Clearing the flag first keeps a later resume that did not come from the picker from
			// fetching the order again.
			toPhotoSelect = false;
			refreshPage(basketAdapter);
		}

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.basket, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.clearbasket_menu_button:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(R.string.sure_basket_clear);
			adb.setPositiveButton(R.string.dialog_ok_string,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							List<PhotosList.PhotoItem> photoItemListAll = photosListAll.getPhotoList();

							// Removes from the end so indices not yet visited stay valid; the list
							// object itself is kept, so the same instance is the one saved below.
							for (int j = photoItemListAll.size() - 1; j >= 0; j--) {
								photoItemListAll.remove(j);
							}

							if(photosListAllWId != null){
								List<PhotosList.PhotoItem> photoItemListAllWId = photosListAllWId.getPhotoList();
								for (int j = photoItemListAllWId.size() - 1; j >= 0; j--) {
									photoItemListAllWId.remove(j);
								}
							}

							ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAll);
							ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAllWId, ApplicationHandler.getInstance().getOrder().getOrderId());

							// After the loops the list is always empty, so a confirmed clear
							// always ends with this toast and goBack.
							if(photosListAll.getPhotoList().size() == 0){
								Toast.makeText(BasketActivity.this, "Sepetinizdeki tüm ürünleri kaldırdınız!", Toast.LENGTH_LONG).show();
								goBack();
							}
						}
					});
			adb.setNegativeButton(R.string.dialog_cancel_string, null);
			adb.show();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Used after a basket row is deleted or the picker returns. The selection lists are dropped,
	 * the stored lists are reloaded, the order and discount are fetched again, and the adapter
	 * regroups its rows from the fresh photosListAll.
	 */
	private void refreshPage(BasketAdapter basketAdapter) {

		photosList = null;
		photosListWId = null;

		photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
		photosListAllWId = ISharedPreferences.getInstance(this).getAllPhotosList(ApplicationHandler.getInstance().getOrder().getOrderId());

		startProcess();

		basketAdapter.init(this);
		basketAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * The progress dialog stays up until updatePriceContainer or showAlertDialog dismisses it.
	 */
	private void startProcess() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, null,
				getString(R.string.loading_sepet));

		startOrderProcess(progressDialog);
	}

	private void defineItems() {

		// Moves the pending selection into the selected-photos store and clears it, so the same
		// picks are not merged twice on a later pass.
		ISharedPreferences.getInstance(this).saveBasketNotEmpty(true);

		ISharedPreferences preferences = ISharedPreferences.getInstance(this);
		preferences.addAllSelectedPhotos(preferences
				.getPhotosSelected());
		preferences.saveSelectedPhotos(null);

		// A zero unique count skips the block, which also keeps the division below from dividing
		// by zero. Example: a total of 10 and a unique count of 4 give 10 / 4 = 2 per photo, since
		// both are ints and the remainder is dropped.
		if (preferences.getUniqueCount() != 0) {
			photosList.setType(
					preferences.getProductInfo().getPt_category_ID(),
					preferences.getProductInfo().getPt_ID(),
					preferences.getProductInfo().getPtv_ID());
			photosListWId.setType(
					preferences.getProductInfo().getPt_category_ID(),
					preferences.getProductInfo().getPt_ID(),
					preferences.getProductInfo().getPtv_ID());
			photosList.setPhotoCount(preferences.getTotalCount()
					/ preferences.getUniqueCount());
			photosListWId.setPhotoCount(preferences.getTotalCount()
					/ preferences.getUniqueCount());
			photosList.setPhotoOptionId(ApplicationHandler.optionItem);
			photosListWId.setPhotoOptionId(ApplicationHandler.optionItem);
			System.out.println("ORDERID::"
					+ ApplicationHandler.getInstance().getOrder().getOrderId());
		}
	}

	/**
	 * success chains into the discount request on the same progress dialog; error goes straight to
	 * the retry dialog.
	 */
	private void startOrderProcess(final ProgressDialog progressDialog) {
		ApplicationHandler.orderUtilitiesHandlerObject
				.startOrderProcess(new OrderUtilitiesHandler.OrderListener() {

					@Override
					public void success() {
						callGetOrderDiscount(progressDialog);
					}

					@Override
					public void error() {
						showAlertDialog(progressDialog);
					}
				});
	}

	/**
	 * Reads the counts and the print type before the lists, and hides the redeem rows until a
	 * reply with a positive applied discount shows them.
	 */
	private void initialize() {
		ISharedPreferences preferences = ISharedPreferences.getInstance(this);
		JalralioOrder order = ApplicationHandler.getInstance().getOrder();

		mFreeShippingPrice.setText(String.format(
				getString(R.string.shipping_threshold), String
						.valueOf(ISharedPreferences.getInstance(
								BasketActivity.this).getFreeShippingPrice())));

		mPrintCount = preferences.getTotalCount();
		mPrintUniqueCount = preferences.getUniqueCount();
		mPrintQualityOrType = preferences.getQualityOrType();
		photosList = ISharedPreferences.getInstance(this).getPhotosList();
		photosListWId = ISharedPreferences.getInstance(this).getPhotosList(order.getOrderId());

		mRedeemPriceLabel.setVisibility(View.GONE);
		mRedeemPrice.setVisibility(View.GONE);
	}

	/**
	 * Called from updatePriceContainer once the prices are set, so the order receives the latest
	 * reply's values; it also repeats the merge-and-clear of selected photos done in defineItems.
	 */
	private void prepareOrder() {
		ISharedPreferences.getInstance(this).saveBasketNotEmpty(true);

		ISharedPreferences preferences = ISharedPreferences.getInstance(this);
		preferences.addAllSelectedPhotos(preferences
				.getPhotosSelected());
		preferences.saveSelectedPhotos(null);
		JalralioOrder order = ApplicationHandler.getInstance().getOrder();
		order.setIsGiftBox(preferences.getPrintType());
		order.setTotalPrice(mPriceString);
		order.setShippingPrice(mShippingPriceString);
		order.setRedeemPrice(mRedeemPriceString);
		order.setProductPrice(mProductPriceString);
		order.setNum_productPrice(num_productPrice);
		order.setNum_shippingPrice(num_shippingPrice);
		order.setNum_totalPrice(num_totalPrice);
		order.setNum_redeemPrice(num_redeemPrice);
		order.setRedeemRelId(mRedeemRelID);
	}

	/**
	 * Builds a request string for the current order id and queues a non-cached JSON request;
	 * Volley runs both callbacks on the main thread, which lets them touch views.
	 */
	private void callGetOrderDiscount(final ProgressDialog progressDialog) {

		MethodValues values = IServiceMethod.getOrderDiscount(ApplicationHandler
				.getInstance().getOrder().getOrderId());
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.getMethod(), values);

		JsonObjectRequest request = IVolley.createRequest(requestStr,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String responseStr = response.toString();
						GetOrderDiscount responseData;
						try {
							responseData = IVolley
									.getOrderDiscountResponse(responseStr);
							if (responseData != null
									&& responseData.getData().isStatus()) {
								
								// Only the first result is read, and only after a non-null parse
								// with a true status; its coupon relation id is kept for the
								// order.
								ResultDiscount result = responseData.getData().getResults().get(0);
								mRedeemRelID = result.getKupon().getKpnRelID();
								float finalDiscountCalculated = result.getTotals().getDiscountCalculated();
								float finalDiscountApplied = result.getTotals().getDiscountApplied();
								float finalProductsPrice = result.getTotals().getProductsTotal();
								float finalProductsAfterDiscount = result.getTotals().getProductsNew();
								float finalShippingPrice = result.getTotals().getProductsShipping();
								float finalTotalPrice = result.getTotals().getProductsPrice();
								
								updatePriceContainer(progressDialog, finalDiscountCalculated, finalDiscountApplied, 
										finalProductsPrice, finalProductsAfterDiscount, finalShippingPrice, 
										finalTotalPrice, result.getPhotos());
								
								// Items saved with a zero count take theirs from the reply's photo
								// list at the same position, so the reply's photos must follow
								// photosListAll's order. Example: a zero-count item at index 2
								// takes photos.get(2).getAdet(). Rows show the new counts only
								// after the adapter is next rebuilt.
								int index = 0;
								boolean changed = false;
								for(PhotosList.PhotoItem photoItem : photosListAll.getPhotoList()){
									if (photoItem.getPhotoCount() == 0){
										changed = true;
										PhotoDiscount photoDiscount = result.getPhotos().get(index);
										
										photoItem.setPhotoCount(photoDiscount.getAdet());
									}
									index++;
								}
								// Saves only when at least one count was filled in.
								if(changed){
									ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAll);
								}
								
							} else {
								showAlertDialog(progressDialog);
							}
						} catch (InstantiationException e) {
						} catch (IllegalAccessException e) {
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request offers the same retry dialog as a false status, which
						// also closes the progress dialog.
						VolleyErrorHelper.getMessage(error,
								BasketActivity.this);

						showAlertDialog(progressDialog);
					}
				});

		ApplicationHandler.getInstance().addToRequestQueue(
				request.setShouldCache(false), "");
	}

	/**
	 * Fills both price sets and the views from the reply's totals. The redeem string shows the
	 * products total after discount, while num_redeemPrice holds the applied discount amount.
	 */
	private void updatePriceContainer(ProgressDialog progressDialog, 
			float finalDiscountCalculated, float finalDiscountApplied, 
			float finalProductsPrice, float finalProductsAfterDiscount,
			float finalShippingPrice, float finalTotalPrice, ArrayList<PhotoDiscount> photos) {
		
		mPriceString = Utility.addTL(finalTotalPrice);
		mShippingPriceString = Utility.addTL(finalShippingPrice);
		mRedeemPriceString = Utility.addTL(finalProductsAfterDiscount);
		mProductPriceString = Utility
				.addTL(finalProductsPrice);

		num_productPrice = finalProductsPrice;
		num_shippingPrice = finalShippingPrice;
		num_totalPrice = finalTotalPrice;
		num_redeemPrice = finalDiscountApplied;
		
		// The redeem rows appear only for an applied discount above zero, and only then are the
		// reply's per-photo values passed to updateForDiscount; a zero or negative value hides the
		// rows again.
		if (finalDiscountApplied > 0) {
			mRedeemPriceLabel.setVisibility(View.VISIBLE);
			mRedeemPrice.setVisibility(View.VISIBLE);
			
			ApplicationHandler.orderUtilitiesHandlerObject
			.updateForDiscount(photos);
		} else {
			mRedeemPriceLabel.setVisibility(View.GONE);
			mRedeemPrice.setVisibility(View.GONE);
		}

		mTotalPrice.setText(mPriceString);
		mShippingPrice.setText(mShippingPriceString);
		mRedeemPrice.setText(mRedeemPriceString);
		mProductPrice.setText(mProductPriceString);

		// prepareOrder runs before the dialog closes, so the order already holds these totals when
		// the screen becomes usable.
		prepareOrder();

		progressDialog.dismiss();
	}
	
	/**
	 * When a fresh selection exists, prices it from the product type whose Ptv_tanim matches the
	 * chosen quality or type, ignoring case. It then gives the whole batch one basket id and
	 * appends both lists to storage. On every path it reloads photosListAll and its twin and
	 * returns true.
	 */
	private Boolean calculateTotalPrice() {
		if (photosList != null) {
			String sizeOrType = mPrintQualityOrType;
			
	    	ISharedPreferences preferences = ISharedPreferences.getInstance(this);
	    	
	    	List<ProductTypes> products = preferences.getProductType();
	    	
	    	// The first match wins; with no match the price fields are left as they were.
	    	// Float.parseFloat throws NumberFormatException on price text it cannot parse.
	    	for (ProductTypes product : products) {

		    	if (product.getPtv_tanim().equalsIgnoreCase(sizeOrType)){
					photosList.setPhotoPrice(Float.parseFloat(product.getPtv_Fiyat()));
					photosListWId.setPhotoPrice(Float.parseFloat(product.getPtv_Fiyat()));
					photosList.setPhotoNewPrice(Float.parseFloat(product.getPtv_Fiyat()));
					photosListWId.setPhotoNewPrice(Float.parseFloat(product.getPtv_Fiyat()));
					photosList.setPhotoShippingPrice(Float.parseFloat(product.getKargo_bedeli()));
					photosListWId.setPhotoShippingPrice(Float.parseFloat(product.getKargo_bedeli()));
					photosList.setPhotoTypeName(product.getPt_tanim() + " (" + product.getPtv_tanim()+")");
					photosListWId.setPhotoTypeName(product.getPt_tanim() + " (" + product.getPtv_tanim()+")");
					photosList.setPhotoPTName(product.getPt_tanim());
					photosList.setPhotoPTVName(product.getPtv_tanim());
					photosListWId.setPhotoPTName(product.getPt_tanim());
					photosListWId.setPhotoPTVName(product.getPtv_tanim());

			        break;
		    	}
			}
	    	
	    	// All items of this batch share one basket id, chosen while looking at the first item
	    	// only. It reuses the id of a stored item with the same type name when that first item
	    	// has photos and a photoMin of 0; otherwise a new id comes from incrementBasketCount.
	    	// Example: a batch typed like a stored item in basket 3 joins basket 3, so the adapter
	    	// merges it into that row.
	    	int basketId = -1;
	    	if (photosList.getPhotoList().size() > 0) {
	    		for (PhotosList.PhotoItem itemToAdd : photosList.getPhotoList()) {
	    			if (basketId == -1) {
	    				// Read before addAllPhotosList below, so it holds only what was in the
	    				// basket before this batch.
	    				PhotosList previousPhotosList = ISharedPreferences.getInstance(this).getAllPhotosList();
	    				if (previousPhotosList != null && previousPhotosList.getPhotoList() != null) {
	    					for (PhotosList.PhotoItem storedItem : previousPhotosList.getPhotoList()) {
	    						if (!itemToAdd.isNoPhoto()) {
	    							if (itemToAdd.getPhotoMin() == 0) {
	    								if (storedItem.getPhotoTypeName().equals(itemToAdd.getPhotoTypeName())) {
	    									basketId = storedItem.getBasketId();
	    									break;
	    								}
	    							}
	    						}
	    					}
	    				}
	    				if (basketId == -1) {
	    					basketId = preferences.incrementBasketCount();
	    				}
	    			}
	    			itemToAdd.setBasketId(basketId);
	    		}
	    		// Copies the ids across by index, which needs photosListWId to hold at least as
	    		// many items as photosList.
	    		for (int i=0; i < photosList.getPhotoList().size(); i++) {
	    			photosListWId.getPhotoList().get(i).setBasketId(
	    					photosList.getPhotoList().get(i).getBasketId());
	    		}
	    	}
	    	
	        ISharedPreferences.getInstance(this).addAllPhotosList(photosList);
	        ISharedPreferences.getInstance(this).addAllPhotosList(photosListWId, ApplicationHandler.getInstance().getOrder().getOrderId());
		}

		// Reloaded on every path, so the adapter and the clear actions work on the stored basket
		// including this batch.
		photosListAll = ISharedPreferences.getInstance(this).getAllPhotosList();
		photosListAllWId = ISharedPreferences.getInstance(this).getAllPhotosList(ApplicationHandler.getInstance().getOrder().getOrderId());

	    return true;
	}


	/**
	 * Checks isShowing so that a progress dialog which has already closed is not dismissed again,
	 * then offers retry, clear or cancel.
	 */
	private void showAlertDialog(final ProgressDialog progressDialog) {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				BasketActivity.this);
		builder.setMessage(R.string.order_status_error);
		builder.setCancelable(true);

		// Retry drops the selection lists and runs the order and discount fetch again under a new
		// progress dialog.
		builder.setPositiveButton(R.string.basket_error_retry, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				photosList = null;
				photosListWId = null;

				startProcess();
			}
		});
		
		// Empties both stored lists the same way as the menu action; since the list is then empty,
		// this button always ends with the toast and goBack.
		builder.setNeutralButton(R.string.basket_clear, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				List<PhotosList.PhotoItem> photoItemListAll = photosListAll.getPhotoList();
				for (int i = photoItemListAll.size() - 1; i >= 0; i--) {
					photoItemListAll.remove(i);
				}

				if(photosListAllWId != null){
					List<PhotosList.PhotoItem> photoItemListAllWId = photosListAllWId.getPhotoList();
					for (int i = photoItemListAllWId.size() - 1; i >= 0; i--) {
						photoItemListAllWId.remove(i);
					}
				}

				ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAll);
				ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAllWId, ApplicationHandler.getInstance().getOrder().getOrderId());

				if(photosListAll.getPhotoList().size() == 0){
					Toast.makeText(BasketActivity.this, "Sepetinizdeki tüm ürünleri kaldırdınız!", Toast.LENGTH_LONG).show();
					goBack();
				}
			}
		});

		// Cancel leaves the basket as stored and returns to PrintTypeActivity.
		builder.setNegativeButton(R.string.redeemaddcuponcode_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goBack();
			}
		});

		builder.create().show();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing PrintTypeActivity in the task and finishes
	 * the activities above it, this one included; the back key also routes here.
	 */
	private void goBack() {
		Intent intent = new Intent(this, PrintTypeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.activitybackopen_anim,
				R.anim.activitybackclose_anim);
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		MultiViewImage multiImageViewThumbnail;

		TextView textViewType;
		TextView textViewPrice;
		ImageView imageViewCancelItem;

		SizeAndQualityContainer contentView;
	}

	private class BasketAdapter extends BaseAdapter {

		/**
		 * One entry per distinct basket id, in the order each id first appears in photosListAll.
		 */
		ArrayList<BasketItem> basketItems;

		BasketAdapter(Context ctx) {
			init(ctx);
		}

		/**
		 * Rebuilds the rows from photosListAll; it is called by the constructor and by
		 * refreshPage, which then calls notifyDataSetChanged.
		 */
		public void init(Context ctx) {
			
			basketItems = new ArrayList<BasketItem>();

			for (PhotosList.PhotoItem photoItem : photosListAll.getPhotoList()) {
					
				boolean isAlreadyContained = false;
					
				// Later items of a known basket add their count and price only when they have
				// photos and either photoMin is 0 or photoMin is positive and differs from
				// photoMax. Example: two items in basket 5 with counts 2 and 3, unit price 1.5 and
				// photoMin 0 give a count of 5 and a price of 2*1.5 + 3*1.5 = 7.5. If photoMin and
				// photoMax are both 4, only the first item's count and price show.
				for (BasketItem bi : basketItems) {
					if (bi.basketId == photoItem.getBasketId()) {
						isAlreadyContained = true;
						if (!photoItem.isNoPhoto()) {
							if ((photoItem.getPhotoMin() == 0) || (photoItem.getPhotoMin() > 0 && photoItem.getPhotoMin() != photoItem.getPhotoMax())) {
								bi.count += photoItem.getPhotoCount();
								bi.price += photoItem.getPhotoPrice()
										* photoItem.getPhotoCount();
							}
						}
					}
				}
				// The first item seen for a basket id supplies the row's id, type, limits, noPhoto
				// flag and detail.
				if (!isAlreadyContained) {
					BasketItem item = new BasketItem();
					item.id = photoItem.getId();
					item.count = photoItem.getPhotoCount();
					item.price = photoItem.getPhotoPrice() * photoItem.getPhotoCount();
					item.type = photoItem.getPhotoTypeName();
					item.basketId = photoItem.getBasketId();
					item.photoMin = photoItem.getPhotoMin();
					item.photoMax = photoItem.getPhotoMax();
					item.noPhoto = photoItem.isNoPhoto();
					item.detail = photoItem.getPhotoDetail();
					
					basketItems.add(item);
				}
			}
		}

		@Override
		public int getCount() {
			return basketItems.size();
		}

		/**
		 * getItem and getItemId return fixed values; rows are read from basketItems by position
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new holder is built on each call but replaced from the tag when a row is reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = getLayoutInflater()
						.inflate(R.layout.row_basket, null);

				holder.contentView = (SizeAndQualityContainer) convertView;

				holder.multiImageViewThumbnail = convertView
						.findViewById(R.id.multiImageViewThumbnail);

				holder.textViewType = convertView
						.findViewById(R.id.textViewType);
				holder.textViewPrice = convertView
						.findViewById(R.id.textViewPrice);

				holder.imageViewCancelItem = convertView
						.findViewById(R.id.imageViewCancelItem);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			MultiViewImage multiImageViewThumbnail = holder.multiImageViewThumbnail;
			TextView textViewType = holder.textViewType;
			TextView textViewPrice = holder.textViewPrice;
			ImageView imageViewCancelItem = holder.imageViewCancelItem;

			textViewType.setText(basketItems.get(position).count + " "
					+ basketItems.get(position).type);
			textViewPrice.setText(String.format("%.2f",
					basketItems.get(position).price) + " TL");
			// The basket id rides on the cancel icon's tag; the delete handler reads it back as an
			// Integer and unboxes it to compare with each item's int basket id.
			imageViewCancelItem.setTag(basketItems.get(position).basketId);

			imageViewCancelItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {

					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							BasketActivity.this);
					builder.setCancelable(false);
					builder.setMessage(getString(R.string.basket_cancel_are_you_sure));
					builder.setNeutralButton(
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Removes every item of that basket from both stored lists,
									// walking backwards so removals do not shift indices not yet
									// visited, then saves both.
									List<PhotosList.PhotoItem> photoItemListAll = photosListAll.getPhotoList();
									for (int i = photoItemListAll.size() - 1; i >= 0; i--) {
										
										if ((Integer)v.getTag() == photoItemListAll.get(i).getBasketId()){
											photoItemListAll.remove(i);
										}
									}

									if(photosListAllWId != null){
										List<PhotosList.PhotoItem> photoItemListAllWId = photosListAllWId.getPhotoList();
										for (int i = photoItemListAllWId.size() - 1; i >= 0; i--) {
											
											if ((Integer)v.getTag() == photoItemListAllWId.get(i).getBasketId()){
												photoItemListAllWId.remove(i);
											}
										}
									}

									ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAll);
									ISharedPreferences.getInstance(BasketActivity.this).saveAllPhotosList(photosListAllWId, ApplicationHandler.getInstance().getOrder().getOrderId());

									// An emptied basket returns to PrintTypeActivity; otherwise
									// the page fetches the prices again and regroups its rows.
									if(photosListAll.getPhotoList().size() == 0){
										Toast.makeText(BasketActivity.this, "Sepetinizdeki tüm ürünleri kaldırdınız!", Toast.LENGTH_LONG).show();
										goBack();
									}else{
										refreshPage(BasketAdapter.this);
										dialog.dismiss();
									}									
								}
							});
					builder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					
					// Skips the dialog while the activity is finishing, when a dialog window could
					// no longer be shown.
					if (!BasketActivity.this.isFinishing()) {
						builder.create().show();
					}
				}
			});

			multiImageViewThumbnail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flags the return, so onResume refreshes the basket after the picker for this
					// basket id closes.
					toPhotoSelect = true;
					startActivity(new Intent(BasketActivity.this, ChoiceImagesViewer.class).putExtra("basketId", basketItems.get(position).basketId));
				}
			});

			// A non-empty detail string is loaded through ImageLoader into slot 0; otherwise the
			// MediaStore thumbnail of the row's id is loaded, with that id passed as both ids.
			if (basketItems.get(position).detail != null
					&& !basketItems.get(position).detail.equals("")) {
				ImageLoader.getInstance().loadImage(basketItems.get(position).detail, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						multiImageViewThumbnail.setPhotoBitmap(loadedImage, 0);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			} else {
				ThumbnailAsyncTask task = new ThumbnailAsyncTask(
						multiImageViewThumbnail, basketItems.get(position).id,
						basketItems.get(position).id);
				multiImageViewThumbnail.setImageBitmap(null);
				// The task becomes the view's tag, so if the row is rebound to another item first,
				// onPostExecute sees a different tag and drops its bitmaps.
				multiImageViewThumbnail.setTag(task);
				task.execute((long) position);
			}

			return convertView;
		}

		private class BasketItem {

			long id;

			int count;

			float price;
			String type;

			int basketId;
			
			int photoMin;
			int photoMax;
			
			boolean noPhoto;
			
			public String detail;
		}
	}

	/**
	 * Loads two MediaStore mini thumbnails by image id, each adjusted for its orientation, and
	 * hands them to a MultiViewImage.
	 */
	public class ThumbnailAsyncTask extends
			AsyncTask<Long, Void, List<Bitmap>> {

		/**
		 * Set to 1 in doInBackground and passed to setPhotoBitmaps together with the result.
		 */
		private Integer position;
		int orientation = 0;
		int secondOrientation = 0;
		private final MultiViewImage mTarget;
		final long firstId;
		final long secondId;

		public ThumbnailAsyncTask(MultiViewImage target, long firstId, long secondId) {

			this.mTarget = target;
			this.firstId = firstId;
			this.secondId = secondId;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so both orientation lookups happen there; a
			// failed lookup is logged and leaves its orientation at 0.
			mTarget.setTag(this);
			
			try{
				Uri uri = ContentUris.withAppendedId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, firstId);
				orientation = Utility.getOrientation(
						ApplicationHandler.appContext, firstId, uri);
			}catch (Exception e) {
				Log.e("BasketActivity", e.toString());
			}
			
			try{
				Uri uri = ContentUris.withAppendedId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, secondId);
				secondOrientation = Utility.getOrientation(
						ApplicationHandler.appContext, secondId, uri);
			}catch (Exception e) {
				Log.e("BasketActivity", e.toString());
			}
		}

		@Override
		protected List<Bitmap> doInBackground(Long... params) {

			position = 1;
			// A missing thumbnail stays null but is still added, so the list always holds exactly
			// two entries, the first id's entry followed by the second's.
			Bitmap result = MediaStore.Images.Thumbnails.getThumbnail(
					getContentResolver(), firstId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			
			if (result != null) {
				result = Utility.loadBitmap(result, orientation);
			}

			Bitmap secondResult = MediaStore.Images.Thumbnails.getThumbnail(
					getContentResolver(), secondId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			
			if (secondResult != null) {
				secondResult = Utility.loadBitmap(secondResult, secondOrientation);
			}

			List<Bitmap> list = new ArrayList<Bitmap>();
			list.add(result);
			list.add(secondResult);
			
			return list;
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {

			// Only the task still tagged on the view applies its result, and it then clears the
			// tag.
			if (mTarget.getTag() == this) {

				mTarget.setPhotoBitmaps(result, position);
				mTarget.setTag(null);
			}
		}
	}
}
