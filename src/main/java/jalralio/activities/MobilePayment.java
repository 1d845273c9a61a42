/*
 * Runs the mobile-payment screen of an order: it shows the purchase price, binds to OrderService
 * through a Messenger, and then either resumes a pending order or charges the order and waits for
 * confirmation. callOrderInfo picks the path. On the charge path, a Volley order lookup fills
 * Const.GENERAL_INFO.MSISDN, PaymentTask charges that number off the UI thread, and a one-second
 * runnable plus controlIfPaid requests watch for the paid state before startOrderProcess hands the
 * order to the service. Messages for the service wait in messageArrayList until the connection
 * exists, and IncomingHandler turns the service's replies into progress, retry and finish dialogs.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jalralio.ApplicationHandler;
import jalralio.GCMIntentService;
import jalralio.R;
import jalralio.androidservice.OrderService;
import jalralio.object.JalralioOrder;
import jalralio.service.IPayment;
import jalralio.service.IServiceMethod;
import jalralio.service.IVolley;
import jalralio.service.RequestCreator;
import jalralio.service.response.CreditCardResponse;
import jalralio.service.response.OrderMobilePaymentStatusResponse;
import jalralio.service.response.ReceivedInfoResponse;
import jalralio.tools.VolleyErrorHelper;
import jalralio.tools.utilities.ISharedPreferences;
import jalralio.tools.utilities.OrderUtilitiesHandler;
import jalralio.tools.vars.Const;
import jalralio.views.dialog.OrderDialogBundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class MobilePayment extends BaseActivity {
	
	/**
	 * Tag for the debug logs that IncomingHandler writes for each reply.
	 */
	private static final String TAG = MobilePayment.class.getSimpleName();
	
	/**
	 * Holds only the latest status dialog. showStatusProgressDialog replaces it on each call
	 * without dismissing the old one, so code dismisses it before showing another.
	 */
	public ProgressDialog mStatusDialog;
	public Dialog mFinishDialog;
	public String mOrderID;
	
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected. While it is null,
	 * sendMessage(Message) queues instead of sending.
	 */
	private Messenger mService;
	/**
	 * Set from bindService's result so that doUnbind unbinds only once, even though both
	 * MSG_ACTION_END and onDestroy call it.
	 */
	private boolean mIsBound = false;
	/************** UI ELEMENTS **************/
	private TextView mText;
	/*****************************************/
	
	public ProgressDialog mUploadingProgress = null;
	
	/**
	 * Wraps IncomingHandler and goes out as replyTo on outgoing messages, so the service can
	 * answer this activity.
	 */
	private Messenger mMessenger = null;
	
	/**
	 * Holds messages sent before the service connected; onServiceConnected sends them in the order
	 * they were added.
	 */
	private ArrayList<Message> messageArrayList = new ArrayList<Message>();
	
	/**
	 * Created in PaymentTask.onPostExecute once a charge is accepted. The runnable reposts itself
	 * every second until a paid or failed state removes it, and onDestroy removes it as well.
	 */
	Handler controlIfPaidHandler;
	Runnable controlIfPaidRunnable;
	
	/**
	 * Counts polling ticks, and at 20 the runnable asks the server through controlIfPaid and
	 * resets. Starting from 0, tick n begins with n-1, so the first request goes out on tick 21
	 * (about 20 seconds in, since tick 1 runs at once); the reset is followed by an increment to
	 * 1, so the next request is on tick 41, every 20 ticks after that.
	 */
	int controlIfPaidRunnableCount = 0;
	
	/**
	 * Read from the ::continueupload:: extra, false if absent. With a pending order, true resumes
	 * the photo step tagged PAID instead of saving the order info again.
	 */
	boolean mContinueUpload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilepayment);

		// Created before doBind because the connection callback and every sendMessage attach it as
		// replyTo.
		mMessenger = new Messenger(new IncomingHandler(this));
		mTitleTextView.setText(R.string.payment_title);

		/********************* GET VIEW ELEMENTS BY IDS *************************/
		mText = (TextView) findViewById(R.id.mobilepayment_text);
		/************************************************************************/

		String price= getIntent().getStringExtra("::purchaseprice::");
		// The price extra is inserted into the formatted total-price text as a string, unchanged.
		String priceText = String.format(getString(R.string.payment_total_price_text), price);
		mText.setText(priceText);
		mOrderID = ApplicationHandler.getInstance().getOrder().getOrderId();
		
		mContinueUpload = getIntent().getExtras().getBoolean("::continueupload::", false);

		// Binding is asynchronous and callOrderInfo runs right after, so a message it sends before
		// the connection arrives waits in messageArrayList.
		doBind();

		callOrderInfo();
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
	protected void onDestroy() {
		// Unbinding comes first so the service stops addressing this client. The dismissals below
		// keep no dialog showing after the activity's window is gone.
		doUnbind();
		// The payment check stops with the screen.
		if (controlIfPaidHandler != null) {
			controlIfPaidHandler.removeCallbacks(controlIfPaidRunnable);
		}
		if (mStatusDialog != null && mStatusDialog.isShowing()) {
			mStatusDialog.dismiss();
		}
		if (mFinishDialog != null && mFinishDialog.isShowing()) {
			mFinishDialog.dismiss();
		}
		if (mUploadingProgress != null && mUploadingProgress.isShowing()) {
			mUploadingProgress.dismiss();
		}
		super.onDestroy();
	}

	/** METHODS FOR MOBILE PAYMENT **/

	private void sendRequest() {
		// Each call starts a new PaymentTask, which charges the order once.
		new PaymentTask().execute();
	}

	private void callOrderInfo() {

		// Every path below dismisses this dialog when its step ends or fails.
		showStatusProgressDialog(getString(R.string.order_status_begin));

		/* checks old order if exists */
		boolean isOldOrderPending = ISharedPreferences.getInstance(this).getAnyPendingOrder();
		// A pending order saved earlier skips the charge entirely; the order goes back to the
		// service's photo step.
		if (isOldOrderPending) {
			/* puts order on running list */
			if (mContinueUpload) {
				// A continued upload tags the MSG_ACTION_AFTER_PUT_ORDER_PHOTOS request with
				// status_type PAID. The other branch sends it without a bundle.
				Message msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_PHOTOS, hashCode(), 0);
				Bundle data = new Bundle();
				data.putString("status_type", OrderService.PAID);
				msg.setData(data);
				sendMessage(msg);
				
				// The first dialog of this method gives way to the next one, as in the other branch.
				mStatusDialog.dismiss();
				showStatusProgressDialog(getString(R.string.order_status_third));
			} else {
				// Saves the order info first and sends the photo-step request only from success.
				// An error offers a retry of this whole method, which reads the pending flag
				// again.
				ApplicationHandler.orderUtilitiesHandlerObject.orderHelperSaveOrderInfoTaskMethod(new OrderUtilitiesHandler.OrderListener() {

					@Override
					public void success() {
						/* sets and starts order process */
						if (mStatusDialog.isShowing() && mStatusDialog != null) {
							mStatusDialog.dismiss();
						}
						Message msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_PHOTOS, hashCode(), 0);
						sendMessage(msg);
						showStatusProgressDialog(getString(R.string.order_status_third));
						// Nulling it makes the next MSG_ACTION_PHOTO_UPLOAD_PERCENT build a fresh
						// progress dialog.
						mUploadingProgress = null;
					}

					@Override
					public void error() {
						/* shows error */
						if (mStatusDialog.isShowing() && mStatusDialog != null) {
							mStatusDialog.dismiss();
						}
						showErrorDialog(R.string.error_dialog_message, new Runnable() {
							@Override
							public void run() {
								callOrderInfo();
							}
						});
					}
				});
			}
		} else {

			/* puts order true on running list to not send it another one again */
			ApplicationHandler.orderUtilitiesHandlerObject.putOrderInfo(OrderService.PAYMENT_M, new OrderUtilitiesHandler.OrderListener() {
	
				@Override
				public void success() {
					if (mStatusDialog.isShowing() && mStatusDialog != null) {
						mStatusDialog.dismiss();
					}
				}
				
				@Override
				public void error() {
					/* show errors */
					if (mStatusDialog.isShowing() && mStatusDialog != null) {
						mStatusDialog.dismiss();
					}
					showErrorDialog(R.string.error_dialog_message, new Runnable() {
						
						@Override
						public void run() {
							callOrderInfo();
						}
					});
				}
			});
			
			/* last method for payment, if it is success order start its process */
			String requestStr = RequestCreator.CREATOR.buildRequestString(
					RequestCreator.CREATOR.getMethod(), 
					IServiceMethod.getOrder(
							ApplicationHandler.utilitiesHandlerObject.getJalralioID(), 
							null, 
							null, 
							null)
					);
			
			JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {
	
				@Override
				public void onResponse(JSONObject response) {
					try {
						ReceivedInfoResponse result = IVolley.getOrderInfos(response.toString());
						// Only the first result is read. MSISDN is static and is what
						// doInBackground passes to chargeMobilePayment, so it must be set before
						// sendRequest.
						Const.GENERAL_INFO.MSISDN = result.getData().getResults().get(0).getTelefon_Odeme();
						sendRequest();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network and server errors go to error(), whose retry reruns callOrderInfo
					// from the start.
					error(error);
				}
			});
	
			// setShouldCache(false) keeps Volley from answering with a cached order reply.
			ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
		}
	}
	
	/**
	 * A failed order request offers a retry that restarts from callOrderInfo.
	 */
	private void error(VolleyError error) {
		/* shows error */
		String errorMessage  = VolleyErrorHelper.getMessage(error, MobilePayment.this);
		showErrorDialog(errorMessage, new Runnable() {
			
			@Override
			public void run() {
				callOrderInfo();
			}
		});
	}

	private void showStatusProgressDialog(String message) {
		// Each call builds a new dialog and overwrites mStatusDialog; the previous one is not
		// dismissed here.
		OrderDialogBundle dialog = new OrderDialogBundle(this);
		mStatusDialog = dialog.showProgressDialogIndeterminate(message, false, false, null, null);
		mStatusDialog.show();
	}
	
	private Dialog showNotificationDialog(int message, final Runnable action) {
		OrderDialogBundle dialog = new OrderDialogBundle(this);
		dialog.showNotificationDialog(getString(message), false, getString(R.string.ordersummary_title), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action.run();
			}
		});
		
		// Returns the underlying AlertDialog so the caller can keep it (as mFinishDialog does) and
		// dismiss it from the action.
		return dialog.getAlertDialog();
	}
	
	/**
	 * The retry button dismisses this dialog before running retry, so a retry that shows its own
	 * dialog does not stack on this one.
	 */
	private void showErrorDialog(int message, final Runnable retry) {
		final OrderDialogBundle dialog = new OrderDialogBundle(MobilePayment.this);
		dialog.showNotificationDialogOneButton(
			message, 
			false,
			R.string.error_dialog_retry_button_text, 
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.getAlertDialog().dismiss();
					retry.run();
				}
			}
		);
	}
	
	/**
	 * Same as the resource overload, for messages already resolved to text, such as
	 * VolleyErrorHelper output.
	 */
	private void showErrorDialog(String message, final Runnable retry) {
		final OrderDialogBundle dialog = new OrderDialogBundle(MobilePayment.this);
		dialog.showNotificationDialogOneButton(
			message, 
			false,
			getResources().getString(R.string.error_dialog_retry_button_text), 
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.getAlertDialog().dismiss();
					retry.run();
				}
			}
		);
	}

	/**
	 * Charges the order off the UI thread. onPreExecute saves the order to preferences and shows
	 * the first status text, doInBackground calls IPayment.chargeMobilePayment, and onPostExecute
	 * turns the reply into polling, the server's message or the general error.
	 */
	private class PaymentTask extends AsyncTask<Void, Void, String> {

		/**
		 * Fallback text for when the server's first result carries no message.
		 */
		String resultMessage = getResources().getString(R.string.order_status_error);

		@Override
		protected void onPreExecute() {

			// Saves the current order under its own ID before the charge is attempted.
			ISharedPreferences.getInstance(MobilePayment.this).saveOrderInfo(ApplicationHandler.getInstance().getOrder(), ApplicationHandler.getInstance().getOrder().getOrderId());
			
			if (mStatusDialog != null) {
				showStatusProgressDialog(getString(R.string.order_status_first));
			}
		}

		/**
		 * Any exception leaves result null, which onPostExecute handles as a general error.
		 */
		protected String doInBackground(Void... voids) {
			String result = null;
			try {
				JalralioOrder order = ApplicationHandler.getInstance().getOrder();
				// Amounts are sent as String.valueOf of the order's numbers, and the phone number
				// is the static MSISDN set by the order lookup.
				result = IPayment.chargeMobilePayment(
						order.getOrderId(), 
						String.valueOf(order.getNum_totalPrice()), 
						String.valueOf(order.getNum_shippingPrice()), 
						String.valueOf(order.getNum_redeemPrice()), 
						order.getRedeemRelId(), 
						Const.GENERAL_INFO.MSISDN, 
						"YOUR_SERVICE_NAME", 
						"XML");

			} catch (Exception e) {}
			return result;
		}

		protected void onPostExecute(String result) {

			// Stays true unless a parsed reply reaches one of the status branches. A null result,
			// a null parse or a parse exception all end in the general error dialog.
			boolean isGeneralError = true;

			if (result != null) {
				try {
					final CreditCardResponse resultObj = IVolley.putCreditCard(result);
					if (resultObj != null) {
						// A true status means the charge request was accepted; payment itself is
						// then confirmed by push or by polling the server.
						if (resultObj.getData().isStatus()) {
							isGeneralError = false;
							
							if (mStatusDialog.isShowing()) {
								mStatusDialog.dismiss();
							}
							
							final ProgressDialog controlDialog = new ProgressDialog(MobilePayment.this);
							controlDialog.setMessage(getString(R.string.order_status_controlling));
							controlDialog.setIndeterminate(true);
							controlDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							controlDialog.setCancelable(false);
							controlDialog.setCanceledOnTouchOutside(false);
							controlDialog.setProgressNumberFormat(null);
							controlDialog.setProgressPercentFormat(null);
							// The button gets a null listener here and a click listener on its
							// view after show(). getButton returns the view only once the dialog
							// is shown, and replacing its listener keeps the dialog open on each
							// tap so the check can be repeated.
							controlDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.order_status_control), (DialogInterface.OnClickListener) null); 
							controlDialog.show();
							Button controlButton = controlDialog.getButton(AlertDialog.BUTTON_POSITIVE);
							controlButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									controlIfPaid(resultObj, controlDialog);
								}
							});
							
							// The Handler binds to the UI thread's looper, since onPostExecute
							// runs there.
							controlIfPaidHandler = new Handler();
							controlIfPaidRunnable = new Runnable() {
								
								@Override
								public void run() {
									// GCMIntentService.gcmMessage is a static slot. Type 1 with
									// action 1 starts the order process; type 1 with any action
									// other than 0 or 1 ends in the failure dialog; every other
									// case keeps polling.
									if (GCMIntentService.gcmMessage != null) {
										if (GCMIntentService.gcmMessage.getType() == 1) {
											if (GCMIntentService.gcmMessage.getAction() == 1) {
												// Clearing the slot before acting keeps the same
												// push from being handled again on a later tick.
												GCMIntentService.gcmMessage = null;
												controlIfPaidHandler.removeCallbacks(controlIfPaidRunnable);
												startOrderProcess(controlDialog);
											} else if (GCMIntentService.gcmMessage.getAction() != 0) {
												controlDialog.dismiss();
												if (mStatusDialog.isShowing()) {
													mStatusDialog.dismiss();
												}
												AlertDialog.Builder builder = new AlertDialog.Builder(MobilePayment.this);
												builder.setMessage(getResources().getString(R.string.order_status_control_failed));
												builder.setCancelable(false);
												builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
											        public void onClick(DialogInterface dialog, int id) {
											            dialog.dismiss();
											            // After a failed payment, the neutral button closes
											            // this screen.
											            finish();
											        }
												});
												// The dialog is skipped while the activity is
												// finishing, since its window may already be gone.
												if(!isFinishing()) {
													builder.create().show();
												}
												GCMIntentService.gcmMessage = null;
												controlIfPaidHandler.removeCallbacks(controlIfPaidRunnable);
											} else {
												if (controlIfPaidRunnableCount == 20) {
													/* send request again for verify paid status */
													controlIfPaid(resultObj, controlDialog);
													controlIfPaidRunnableCount = 0;
												}
												controlIfPaidRunnableCount++;
												controlIfPaidHandler.postDelayed(this, 1000);
											}
										} else {
											if (controlIfPaidRunnableCount == 20) {
												/* send request again for verify paid status */
												controlIfPaid(resultObj, controlDialog);
												controlIfPaidRunnableCount = 0;
											}
											controlIfPaidRunnableCount++;
											controlIfPaidHandler.postDelayed(this, 1000);
										}
									} else {
										if (controlIfPaidRunnableCount == 20) {
											/* send request again for verify paid status */
											controlIfPaid(resultObj, controlDialog);
											controlIfPaidRunnableCount = 0;
										}
										controlIfPaidRunnableCount++;
										controlIfPaidHandler.postDelayed(this, 1000);
									}							
								}
							};
							// The first tick runs at once, so a push that already arrived is
							// handled without waiting a second.
							controlIfPaidRunnable.run();
						} else {
							isGeneralError = false;
							// Only the first result's message is shown; a null message falls back
							// to resultMessage.
							String message = resultObj.getData().getResults().get(0).getMessage();
							resultObj.getData().getResults().get(0).getCode();
							if (mStatusDialog.isShowing()) {
								mStatusDialog.dismiss();
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(MobilePayment.this);
							if (message == null) {
								message = resultMessage;
							}
							builder.setMessage(message);
							builder.setCancelable(false);
							builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						            dialog.dismiss();
						        }
							});
							if(!isFinishing()) {
								builder.create().show();
							}
						}
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			if (isGeneralError) {
				if (mStatusDialog.isShowing()) {
					mStatusDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MobilePayment.this);
				builder.setMessage(R.string.order_status_error);
				builder.setCancelable(false);
				builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			            dialog.dismiss();
			        }
				});
				if(!isFinishing()) {
					builder.create().show();
				}
			}
		}
	}

	/**
	 * Asks the server for the payment status of the transaction ID in the charge reply's first
	 * result. Status 1 starts the order process and stops polling, and 0 keeps the control button
	 * wired to ask again. Any other value dismisses the dialogs, stops polling and shows the
	 * failure text, whose button finishes the screen.
	 */
	private void controlIfPaid(final CreditCardResponse resultObj, final ProgressDialog controlDialog) {
		/* if message type is paid start to order process othervise show a message */
		String requestStr = RequestCreator.CREATOR.buildRequestString(
				RequestCreator.CREATOR.getMethod(), 
				IServiceMethod.getOrderMobilePaymentStatus(
						resultObj.getData().getResults().get(0).getTransaction_id()
						)
				);

		JsonObjectRequest request = IVolley.createRequest(requestStr, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					OrderMobilePaymentStatusResponse result = IVolley.getOrderMobilePaymentStatusResponse(response.toString());
					int paymentStatus = Integer.parseInt(result.getData().getResults().get(0).getPaymentStatus());
					if (paymentStatus == 1) {
						startOrderProcess(controlDialog);
						// Polling is removed here too, because this reply can come from a button
						// tap while the runnable is still scheduled.
						controlIfPaidHandler.removeCallbacks(controlIfPaidRunnable);
					} else if (paymentStatus == 0){
						Button controlButton = controlDialog.getButton(AlertDialog.BUTTON_POSITIVE);
						controlButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								controlIfPaid(resultObj, controlDialog);
							}
						});
					} else {
						controlDialog.dismiss();
						if (mStatusDialog.isShowing()) {
							mStatusDialog.dismiss();
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(MobilePayment.this);
						builder.setMessage(getResources().getString(R.string.order_status_control_failed));
						builder.setCancelable(false);
						builder.setNeutralButton(R.string.genericdialogneutrel_buttontext, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					            dialog.dismiss();
					            finish();
					        }
						});
						if(!isFinishing()) {
							builder.create().show();
						}
						controlIfPaidHandler.removeCallbacks(controlIfPaidRunnable);
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The error path leaves the polling runnable scheduled, so it can still ask again
				// on its own while this dialog is up.
				if (mStatusDialog.isShowing() && mStatusDialog != null) {
					mStatusDialog.dismiss();
				}
				// The retry asks for the payment status again. A retry from callOrderInfo would
				// charge the order a second time.
				showErrorDialog(VolleyErrorHelper.getMessage(error, MobilePayment.this), new Runnable() {

					@Override
					public void run() {
						controlIfPaid(resultObj, controlDialog);
					}
				});
			}
		});

		ApplicationHandler.getInstance().addToRequestQueue(request.setShouldCache(false), "");
	}
	
	/**
	 * Dismisses both dialogs, then sendMessage() sends MSG_ACTION_ALL_IN_ONE and shows the third
	 * status text. That overload does not queue, so mService must be connected.
	 */
	private void startOrderProcess(final ProgressDialog controlDialog) {
		controlDialog.dismiss();
		if (mStatusDialog.isShowing() && mStatusDialog != null) {
			mStatusDialog.dismiss();
		}
		sendMessage();
	}
	
	/* BINDING SERVICE FOR OrderService.class */
	private void doBind() {

		// BIND_AUTO_CREATE creates the service if needed, and mIsBound records whether the bind
		// was accepted.
		mIsBound = bindService(new Intent(this, OrderService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@SuppressLint("HandlerLeak")
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@SuppressLint("HandlerLeak")
		public void onServiceConnected(ComponentName className, IBinder service) {

			mService = new Messenger(service);

			try {

				// The MSG_REGISTER message with replyTo is sent before the queued messages, so the
				// service receives this client's messenger before any queued request.
				Message msg = Message.obtain(null, OrderService.MSG_REGISTER);
				msg.replyTo = mMessenger;
				// If this send throws a RemoteException, the flush below is skipped and the queued
				// messages stay in the list.
				mService.send(msg);
				
				/* sends messages queued while the service was not bound */
				if (messageArrayList.size() > 0) {
					// i ends each pass at 0, so the loop always sends and removes index 0,
					// draining the list in order. Each sendMessage now reaches mService because it
					// was set above.
					int i = 0;
					while (messageArrayList.size() > 0) {
						sendMessage(messageArrayList.get(i));
						messageArrayList.remove(i);
						i--;
						i++;
					}
				}

			} catch (RemoteException e) {}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Later sendMessage(Message) calls queue again until a new connection arrives.
			mService = null;
		}
	};
	
	/**
	 * Unlike sendMessage(Message), this sends straight to mService without queueing, then shows
	 * the third status text.
	 */
	public void sendMessage() {
		try {
			Message msg = Message.obtain(null, OrderService.MSG_ACTION_ALL_IN_ONE, hashCode(), 0);
			msg.replyTo = mMessenger;
			mService.send(msg);
			if (mStatusDialog != null) {
				showStatusProgressDialog(getString(R.string.order_status_third));
			}
		} catch (RemoteException e) {}
	}
	
	public void sendMessage(Message msg) {
		try {
			// replyTo is set before sending or queueing, so a queued message still carries this
			// client's messenger when flushed.
			msg.replyTo = mMessenger;
			if (mService != null) {
				mService.send(msg);
			} else {
				messageArrayList.add(msg);
			}
		} catch (RemoteException e) {}
	}
	
	private void doUnbind() {
		if (mIsBound) {
			if (mService != null) {
				try {
					// The MSG_UNREGISTER message goes out before unbindService, while the messenger
					// is still usable, and only if the service connected.
					Message msg = Message.obtain(null, OrderService.MSG_UNREGISTER);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
				}
			}
			unbindService(mServiceConnection);
			// Clearing the flag makes a second doUnbind call, such as onDestroy's after
			// MSG_ACTION_END, do nothing.
			mIsBound = false;
		}
	}

	/**
	 * Handles replies from OrderService on the UI thread. MSG_ACTION_END ends the session,
	 * MSG_ACTION_PUT_ORDER_INFO and MSG_ACTION_PUT_ORDER_PHOTOS report info steps,
	 * MSG_ACTION_PHOTO_UPLOAD reports the photo upload, and MSG_ACTION_PHOTO_UPLOAD_PERCENT reports
	 * upload progress.
	 */
	static class IncomingHandler extends Handler {
		
		/**
		 * The class is static, so this field is its only reference to the activity whose dialogs
		 * and messages it drives.
		 */
		private MobilePayment activity;
		
		public IncomingHandler(MobilePayment activity) {
			this.activity = activity;
		}
		
		@Override   
		public void handleMessage(Message msg) {
			
			Log.d(TAG, String.valueOf(msg.what));
			
			switch (msg.what) {
			
			case OrderService.MSG_ACTION_END:
				Log.d(TAG, "session closed");
				
				// The finish dialog's action opens OrderSummary; it does not finish this activity.
				activity.mFinishDialog = activity.showNotificationDialog(R.string.order_status_seventh, new Runnable() {
					
					@Override
					public void run() {
						activity.mFinishDialog.dismiss();
						Intent intent = new Intent(activity, OrderSummary.class);
						activity.startActivity(intent);
					}
				});
				
				activity.mOrderID = null;
				
				dismissStatusDialog();
				
				// Unbinding here ends the session with the service, so it sends no further
				// requests from this activity's flow.
				activity.doUnbind();
				
				break;
				
			case OrderService.MSG_ACTION_PUT_ORDER_INFO:
				Log.d(TAG, "order info");

				// Each step reply carries a status boolean and a runningtype string in its data
				// bundle; only a false status triggers a dialog.
				final boolean orderInfoStatus = msg.getData().getBoolean("status");
				
				final String runningType = msg.getData().getString("runningtype");

				if (!orderInfoStatus) {
					dismissStatusDialog();
					activity.showErrorDialog(R.string.error_dialog_message, new Runnable() {
						
						@Override
						public void run() {
							Message msg;
							// A run type of PAID retries with MSG_ACTION_ALL_IN_ONE. Any other value
							// retries with MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE and shows the
							// sixth status text.
							if (runningType.equalsIgnoreCase(OrderService.PAID)) {
								msg = Message.obtain(null, OrderService.MSG_ACTION_ALL_IN_ONE, hashCode(), 0);
								activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
							} else {
								msg = Message.obtain(null, OrderService.MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE, hashCode(), 0);
								activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
							}
							activity.sendMessage(msg);
						}
					});
				} 

				break;
				
			case OrderService.MSG_ACTION_PUT_ORDER_PHOTOS:
				Log.d(TAG, "order photos info");
				
				final boolean orderPhotoInfoStatus = msg.getData().getBoolean("status");
				
				final String photosRunningType = msg.getData().getString("runningtype");
				
				if (!orderPhotoInfoStatus) {
					dismissStatusDialog();
					activity.showErrorDialog(R.string.error_dialog_message, new Runnable() {
						
						@Override
						public void run() {
							Message msg;
							// A run type of PAID retries with MSG_ACTION_AFTER_PUT_ORDER_INFO. Any
							// other value falls back to MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE.
							if (photosRunningType.equalsIgnoreCase(OrderService.PAID)) {
								msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_INFO, hashCode(), 0);
								activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
							} else {
								msg = Message.obtain(null, OrderService.MSG_ACTION_ORDER_AND_PHOTO_STATUS_UPDATE, hashCode(), 0);
								activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
							}
							activity.sendMessage(msg);
						}
					});
				} 
				
				break;
				
			case OrderService.MSG_ACTION_PHOTO_UPLOAD:
				Log.d(TAG, "upload order photos");
				
				final boolean photoUploadStatus = msg.getData().getBoolean("status");
				msg.getData().getString("runningtype");
				
				// Any upload progress dialog is dismissed whether or not the upload succeeded.
				if (activity.mUploadingProgress != null && activity.mUploadingProgress.isShowing()) {
					activity.mUploadingProgress.dismiss();
				}
				
				if (!photoUploadStatus) {
					dismissStatusDialog();
					// A failed upload is retried with MSG_ACTION_AFTER_PUT_ORDER_PHOTOS, the same
					// request that starts the order process.
					activity.showErrorDialog(R.string.error_dialog_message_retry_or_later, new Runnable() {
						
						@Override
						public void run() {
							Message msg = Message.obtain(null, OrderService.MSG_ACTION_AFTER_PUT_ORDER_PHOTOS, hashCode(), 0);
							activity.sendMessage(msg);
							activity.showStatusProgressDialog(activity.getString(R.string.order_status_third));
							// Nulling the progress dialog makes MSG_ACTION_PHOTO_UPLOAD_PERCENT create
							// a new one for the retried upload.
							activity.mUploadingProgress = null;
						}
					});
				} else {
					// A missing status dialog is created first so setMessage has a target.
					if (activity.mStatusDialog == null) {
						activity.showStatusProgressDialog(activity.getString(R.string.order_status_sixth));
					}
					activity.mStatusDialog.setMessage(activity.getString(R.string.order_status_sixth));
				}
				
				break;
				
			case OrderService.MSG_ACTION_PHOTO_UPLOAD_PERCENT:
					
				// Created on the first percent report and reused for later reports until code sets
				// the field back to null.
				if (activity.mUploadingProgress == null) {
					activity.mUploadingProgress = new OrderDialogBundle(activity)
					.showProgressDialog(
							activity.getString(R.string.empty_string), 
							false, 
							false, 
							null, 
							null);
				}
				final String uploadingFileName = msg.getData().getString("fileName");
				final int percent = msg.getData().getInt("percent");
				
				// The message shows the name of the file being uploaded, and the bar shows its
				// percent value.
				activity.mUploadingProgress.setMessage(uploadingFileName);
				activity.mUploadingProgress.setProgress(percent);
				
				break;
			
			default:
				// Message codes not listed above go to Handler's default handling.
				super.handleMessage(msg);
				break;
			}
		}
		
		/**
		 * Dismisses the status dialog only if one exists and is showing.
		 */
		private void dismissStatusDialog() {
			if (activity.mStatusDialog != null && activity.mStatusDialog.isShowing()) {
				activity.mStatusDialog.dismiss();
			}
		}
	}
}
