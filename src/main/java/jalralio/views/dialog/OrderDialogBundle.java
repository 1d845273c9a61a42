/*
 * Creates and immediately shows Android dialogs: a horizontal ProgressDialog, either indeterminate
 * or showing progress numbers, with an optional extra button, and an AlertDialog with zero, one or
 * two buttons. Each public method resolves any string resource IDs through the stored Context,
 * delegates to one of the two private builders and records the result in mAlertDialog.
 * getAlertDialog therefore returns the dialog from the latest call, while earlier ones stay open.
 * Button listeners are View listeners attached to the Button after show(), so a click does not
 * dismiss the dialog unless the listener does so itself.
 */
package jalralio.views.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View.OnClickListener;
import android.widget.Button;

public class OrderDialogBundle {

	/**
	 * Overwritten by every show method; after the progress variants it holds a ProgressDialog.
	 */
	private AlertDialog mAlertDialog;
	private Context mContext;
	
	public OrderDialogBundle(Context context) {
		this.mContext = context;
	}
	
	public AlertDialog getAlertDialog() {
		return mAlertDialog;
	}
	
	public ProgressDialog showProgressDialogIndeterminate(String message, boolean isCancelable, boolean hasExtraButton, String extraButtonText, OnClickListener extraButtonOnClickListener) {
		
		// Indeterminate and without percentage, so the bar runs with its number and percent labels
		// cleared.
		mAlertDialog = createProgressDialog(message, isCancelable, true, false, hasExtraButton, extraButtonText, extraButtonOnClickListener);
		return (ProgressDialog) mAlertDialog;
	}
	
	public ProgressDialog showProgressDialogIndeterminate(int message, boolean isCancelable, boolean hasExtraButton, int extraButtonText, OnClickListener extraButtonOnClickListener) {
		
		// extraButtonText is resolved even when hasExtraButton is false, so it must be a valid
		// string resource ID in every call.
		mAlertDialog = createProgressDialog(mContext.getResources().getString(message), isCancelable, true, false, hasExtraButton, mContext.getResources().getString(extraButtonText), extraButtonOnClickListener);
		return (ProgressDialog) mAlertDialog;
	}
	
	public ProgressDialog showProgressDialog(String message, boolean isCancelable, boolean hasExtraButton, String extraButtonText, OnClickListener extraButtonOnClickListener) {
		
		// Determinate, keeping the default number and percent labels.
		mAlertDialog = createProgressDialog(message, isCancelable, false, true, hasExtraButton, extraButtonText, extraButtonOnClickListener);
		return (ProgressDialog) mAlertDialog;
	}
	
	public ProgressDialog showProgressDialog(int message, boolean isCancelable, boolean hasExtraButton, int extraButtonText, OnClickListener extraButtonOnClickListener) {
		
		mAlertDialog = createProgressDialog(mContext.getResources().getString(message), isCancelable, false, true, hasExtraButton, mContext.getResources().getString(extraButtonText), extraButtonOnClickListener);
		return (ProgressDialog) mAlertDialog;
	}
	
	public AlertDialog showNotificationDialog(String message, boolean isCancelable) {
		
		// Empty texts give no buttons; when isCancelable is false, the dialog can then only be
		// closed from code.
		mAlertDialog = createNotificationDialog(message, isCancelable, "", null, "", null);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialog(int message, boolean isCancelable) {
		
		mAlertDialog = createNotificationDialog(mContext.getResources().getString(message), isCancelable, "", null, "", null);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialog(String message,boolean isCancelable, String positiveButtonText, OnClickListener positiveButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(message, isCancelable, positiveButtonText, positiveButtonOnClickListener, "", null);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialogOneButton(int message, boolean isCancelable, int positiveButtonText, OnClickListener positiveButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(mContext.getResources().getString(message), isCancelable, mContext.getResources().getString(positiveButtonText), positiveButtonOnClickListener, "", null);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialogOneButton(String message, boolean isCancelable, String positiveButtonText, OnClickListener positiveButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(message, isCancelable, positiveButtonText, positiveButtonOnClickListener, "", null);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialogTwoButtons(String message, boolean isCancelable,
			String positiveButtonText, OnClickListener positiveButtonOnClickListener,
			String negativeButtonText, OnClickListener negativeButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(message, isCancelable, positiveButtonText, positiveButtonOnClickListener, negativeButtonText, negativeButtonOnClickListener);
		return mAlertDialog;
	}
	
	public AlertDialog showNotificationDialogTwoButtons(int message, boolean isCancelable,
			int positiveButtonText, OnClickListener positiveButtonOnClickListener,
			int negativeButtonText, OnClickListener negativeButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(mContext.getResources().getString(message), isCancelable, 
				mContext.getResources().getString(positiveButtonText), positiveButtonOnClickListener, 
				mContext.getResources().getString(negativeButtonText), negativeButtonOnClickListener);
		return mAlertDialog;
	}
	
	/**
	 * Takes the message as text but the button labels as resource IDs.
	 */
	public AlertDialog showNotificationDialogTwoButtons(String message, boolean isCancelable,
			int positiveButtonText, OnClickListener positiveButtonOnClickListener,
			int negativeButtonText, OnClickListener negativeButtonOnClickListener) {
		
		mAlertDialog = createNotificationDialog(message, isCancelable, 
				mContext.getResources().getString(positiveButtonText), 
				positiveButtonOnClickListener, 
				mContext.getResources().getString(negativeButtonText), 
				negativeButtonOnClickListener);
		return mAlertDialog;
	}
	
	private ProgressDialog createProgressDialog(String message, boolean isCancelable, 
			boolean isIndeterminate, boolean hasPercentage, boolean hasExtraButton, 
			String extraButtonText, OnClickListener extraButtonOnClickListener) {
		
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(isIndeterminate);
		// Horizontal style is used in both modes, so the indeterminate case shows an animated bar
		// rather than a spinner.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(isCancelable);

		
		if(!hasPercentage){

			// Null formats hide the current/max count and the percentage beside the bar.
			progressDialog.setProgressNumberFormat(null);
			progressDialog.setProgressPercentFormat(null);
		}
		
		if(hasExtraButton){
			
			// Registered with a null listener only so that the button exists; its real listener is
			// attached after show().
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, extraButtonText, (DialogInterface.OnClickListener)null);
		}
		// Must come before getButton, which returns null until the dialog's views are built, and
		// show() builds them.
		progressDialog.show();
		if(hasExtraButton){
			
			Button extraButton = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			extraButton.setOnClickListener(extraButtonOnClickListener);
		}
		
		return progressDialog;
	}
	
	private AlertDialog createNotificationDialog(String message, boolean isCancelable, String positiveButtonText, OnClickListener positiveButtonOnClickListener, String negativeButtonText, OnClickListener negativeButtonOnClickListener) {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setCancelable(isCancelable);
		alertDialogBuilder.setMessage(message);

		// An empty string means the button is omitted; null texts would throw here, so callers
		// pass "" instead.
		if(!positiveButtonText.equalsIgnoreCase("")){
			
			alertDialogBuilder.setPositiveButton(positiveButtonText, null);
		}
		
		if(!negativeButtonText.equalsIgnoreCase("")){
			
			alertDialogBuilder.setNegativeButton(negativeButtonText, null);
		}
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		// Replacing the button's click listener bypasses the dialog's own handler, so a click does
		// not dismiss the dialog, and a null listener leaves the button doing nothing.
		if(!positiveButtonText.equalsIgnoreCase("")){
			
			Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			button.setOnClickListener(positiveButtonOnClickListener);
		}
		
		if(!negativeButtonText.equalsIgnoreCase("")){
			
			Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			button.setOnClickListener(negativeButtonOnClickListener);
		}
			
		return alertDialog;
	}
}
