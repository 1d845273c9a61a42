/*
 * Lets the user pick one billing and one delivery address from their saved addresses, which are
 * fetched from the service, and then passes that pair on. onCreate reads optional preselected
 * addresses from the intent, shows a loading state and requests the list. response() fills
 * mDataSet, drops entries with status "1" and marks any preselected rows in mBillArray and
 * mDeliveryArray. Row clicks in the adapter keep those arrays and the mBillAddress and
 * mDeliveryAddress fields in step, and the submit button checks them before sendRequest. Adding or
 * editing a row goes through AddNewAddress; onActivityResult then clears the selection and reloads
 * when the result asks for it.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.objects.JalralioAddress;
import jalralio.service.response.AddressResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.views.CheckableImageView;
import jalralio.views.InitView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private InitView mInitView;
	private Button mButton;

	private ListView mListView;
	private AddressListAdapter mAdapter;
	private List<JalralioAddress> mDataSet;

	/**
	 * Holds positions in mDataSet marked for billing. A row click clears it before adding, so
	 * after a click it holds at most one position. The submit button reads a non-empty array as
	 * "billing chosen".
	 */
	private SparseBooleanArray mBillArray = new SparseBooleanArray();
	private SparseBooleanArray mDeliveryArray = new SparseBooleanArray();
	private View mAddNewAddressContainer;

	/**
	 * These hold the chosen address objects. They are set from intent extras and then by row
	 * toggles, and become null when a row is unchecked or an edit result arrives.
	 */
	private JalralioAddress mBillAddress, mDeliveryAddress;
	/**
	 * True only when both extras were supplied. response() uses it once to mark matching rows and
	 * then resets it, so later reloads don't reapply it.
	 */
	private boolean isAddressSelected = false;

	/**
	 * When true, submit returns the pair to the caller through setResult instead of opening
	 * PrintPropertiesActivity.
	 */
	private boolean isFromProperties = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		mTitleTextView.setText(R.string.addres_information_header);

		isFromProperties = getIntent().getBooleanExtra("::fromproperties::", false);

		mBillAddress = getIntent().getParcelableExtra("::addressbill::");
		mDeliveryAddress = getIntent().getParcelableExtra("::addressdelivery::");

		// Preselection needs both extras. If only one is passed, no row is marked, although the
		// passed object still stays in its field.
		if (mBillAddress != null && mDeliveryAddress != null)
			isAddressSelected = true;

		mAddNewAddressContainer = findViewById(R.id.address_addnewaddresscontainer);
		mInitView = (InitView) findViewById(R.id.address_initview);
		mDataSet = new ArrayList<JalralioAddress>();
		mAdapter = new AddressListAdapter();
		mListView = (ListView) findViewById(R.id.address_listview);
		mButton = (Button) findViewById(R.id.submitButton);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mButton.setEnabled(true);

		findViewById(R.id.address_addnewaddresscontainer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this, AddNewAddress.class);
				// -1 goes in the slot where onItemClick passes the numeric ID of the row being
				// edited.
				intent.putExtra("::addressupdateid::", -1);
				startActivityForResult(intent, EDIT_ADDRESS_ID);

			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The marked positions gate submission, not the address fields. If either array is
				// empty, a dialog asks the user to select addresses.
				if (mBillArray.size() > 0 && mDeliveryArray.size() > 0) {
					sendRequest();
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(AddressActivity.this);
					adb.setMessage(R.string.to_continue_please_select_addresses);
					adb.setPositiveButton(R.string.dialog_ok_string, null);
					adb.show();
				}
			}
		});
		// The list and buttons stay hidden until the first response or error arrives.
		loadingState();
		callUserAddresses();
	}

	private void loadingState() {
		mInitView.showLoading();
		mButton.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mAddNewAddressContainer.setVisibility(View.GONE);
	}

	private void showContent() {
		mInitView.disappearViews();
		mButton.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mAddNewAddressContainer.setVisibility(View.VISIBLE);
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

	/**
	 * Reloads only when the last AddNewAddress result set edit_state to true.
	 */
	private void refreshData() {
		if (mIsRefreshRequire) {
			loadingState();
			callUserAddresses();
		}
	}

	private void callUserAddresses() {

		// Builds the request string from getAddress with the stored user ID.
		String requestStr = RequestCreator.CREATOR.buildRequestString(RequestCreator.CREATOR.getMethod(),
				IServiceMethod.getAddress(-1, ApplicationHandler.utilitiesHandlerObject.getJalralioID(), -1));
		JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// showContent runs even when response() finds no usable data, so the list may
				// appear empty.
				response(response);
				showContent();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error(error);
			}
		});

		// Turning off the cache makes every reload, including one after an edit, fetch from the
		// server.
		ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
	}

	private void response(JSONObject response) {
		try {
			AddressResponse result = IVolley.getAdres(response.toString());
			// mDataSet is cleared only on a successful status; otherwise the previous rows stay.
			if (result != null && result.getData().isStatus()) {
				mDataSet.clear();
				if (result.getData().getResults() != null && result.getData().getResults().size() > 0) {
					mDataSet.addAll(result.getData().getResults());
					// Drop addresses whose status is "1"
					Iterator<JalralioAddress> iterator = mDataSet.iterator();
					while (iterator.hasNext()) {
						JalralioAddress addressItem = iterator.next();
						if (addressItem.getStatus().equalsIgnoreCase("1")) {
							iterator.remove();
						}
					}

					// Matching has to run after the removal loop because the marks are positions
					// in the filtered list. For example, if index 0 was dropped, an address first
					// at index 2 is marked at position 1.
					if (isAddressSelected) {
						for (int i = 0; i < mDataSet.size(); i++) {
							JalralioAddress address = mDataSet.get(i);
							if (address.getID().equalsIgnoreCase(mBillAddress.getID())) {
								mBillArray.append(i, true);
							}
							if (address.getID().equalsIgnoreCase(mDeliveryAddress.getID())) {
								mDeliveryArray.append(i, true);
							}
						}
						isAddressSelected = false;
					}
					mAdapter.notifyDataSetChanged();

				}
			}
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * The error view's retry repeats the same loading-then-request sequence as onCreate.
	 */
	private void error(VolleyError error) {
		String errorMessage = VolleyErrorHelper.getMessage(error, AddressActivity.this);
		mInitView.showError(errorMessage, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingState();
				callUserAddresses();
			}
		});
	}

	/**
	 * Caches a row's child views; getView stores it as the row view's tag.
	 */
	static class AddressHolder {
		TextView addressText;
		CheckableImageView billCheck;
		CheckableImageView deliveryCheck;

		View billContainer;
		View deliveryContainer;
	}

	private class AddressListAdapter extends BaseAdapter {

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh holder is made on every call, but for a recycled row it is replaced by the
			// tag set at the end of the previous getView.
			AddressHolder holder = new AddressHolder();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.address_item, null);

				holder.addressText = convertView.findViewById(R.id.addressitem_text);
				holder.billContainer = convertView.findViewById(R.id.addressitem_billcontainer);
				holder.billCheck = convertView.findViewById(R.id.addressitem_billcheck);
				holder.deliveryContainer = convertView.findViewById(R.id.addressitem_deliverycontainer);
				holder.deliveryCheck = convertView.findViewById(R.id.addressitem_deliverycheck);

			} else {
				holder = (AddressHolder) convertView.getTag();
			}

			final CheckableImageView billCheck = holder.billCheck;
			final CheckableImageView deliveryCheck = holder.deliveryCheck;

			// Listeners are bound again on every call so they capture this row's position. A
			// recycled view would otherwise keep the listeners of the row it last showed.
			holder.billContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing before toggling keeps billing single-select. Checking row 3 after
					// row 1 leaves only position 3, and unchecking leaves the array empty.
					// notifyDataSetChanged then redraws row 1 unchecked.
					mBillArray.clear();
					billCheck.toggle();
					if (billCheck.isChecked()) {
						mBillArray.append(position, billCheck.isChecked());
						mBillAddress = mDataSet.get(position);
					} else {
						mBillAddress = null;
					}
					refreshUi();
					notifyDataSetChanged();
				}
			});
			holder.deliveryContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The same single-select rule as billing, applied to delivery.
					mDeliveryArray.clear();
					deliveryCheck.toggle();
					if (deliveryCheck.isChecked()) {
						mDeliveryArray.append(position, deliveryCheck.isChecked());
						mDeliveryAddress = mDataSet.get(position);
					} else {
						mDeliveryAddress = null;
					}
					refreshUi();
					notifyDataSetChanged();
				}
			});

			holder.addressText.setText(mDataSet.get(position).createAddressWithHTML());
			// SparseBooleanArray.get returns false for unmarked positions, so unchosen rows show
			// as unchecked.
			holder.billCheck.setChecked(mBillArray.get(position));
			holder.deliveryCheck.setChecked(mDeliveryArray.get(position));

			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// onItemClick reads mDataSet directly rather than calling getItem or getItemId.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mDataSet.size();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(AddressActivity.this, AddNewAddress.class);
		// The string ID is parsed as an int, so a non-numeric ID throws NumberFormatException
		// here.
		intent.putExtra("::addressupdateid::", Integer.parseInt(mDataSet.get(pos).getID()));
		intent.putExtra(":addressupdateaddress::", mDataSet.get(pos));
		startActivityForResult(intent, EDIT_ADDRESS_ID);
	}

	/**
	 * Set from the edit_state extra of the AddNewAddress result and read by refreshData.
	 */
	private boolean mIsRefreshRequire = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_ADDRESS_ID:
				// After a reload, positions may point at different addresses, so every mark and
				// chosen address is dropped.
				mBillArray.clear();
				mDeliveryArray.clear();
				mBillAddress = null;
				mDeliveryAddress = null;
				// No preselection is left to restore, even if the first list had none to match.
				isAddressSelected = false;
				mIsRefreshRequire = resultIntent.getBooleanExtra("edit_state", false);
				refreshData();
				refreshUi();
			}
		}
	}

	private void refreshUi() {
	}

	private void sendRequest() {
		// Forwards the pair only when the billing address has a non-empty TCK or VergiNo;
		// otherwise a toast is shown. mBillAddress is non-null here because a non-empty mBillArray
		// comes from a click or a matched preselection.
		if ((mBillAddress.getTCK() != null && !mBillAddress.getTCK().equals(""))
				|| (mBillAddress.getVergiNo() != null && !mBillAddress.getVergiNo().equals(""))) {

			// The flag read in onCreate decides between opening the next screen and returning to
			// the caller.
			if (!isFromProperties) {
				Intent intent = new Intent(this, PrintPropertiesActivity.class);
				intent.putExtra("::addressbill::", mBillAddress);
				intent.putExtra("::addressdelivery::", mDeliveryAddress);
				startActivity(intent);
			} else {

				Intent intent = new Intent();
				intent.putExtra("::addressbill::", mBillAddress);
				intent.putExtra("::addressdelivery::", mDeliveryAddress);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			Toast.makeText(AddressActivity.this, R.string.error_no_kimlik_vergi_no, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Request code that onActivityResult uses to recognise returns from AddNewAddress.
	 */
	static final int EDIT_ADDRESS_ID = 8001;
}
