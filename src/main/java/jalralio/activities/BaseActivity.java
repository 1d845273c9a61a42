/*
 * Base class that AddressActivity extends. It can lock the screen to portrait, installs a custom
 * action bar layout whose title and subtitle views subclasses fill, and tints the up arrow white.
 * onStart compares a saved locale with the current default and restarts from SplashScreen when
 * they differ. onResume shows a pending product warning that targets this class name and then
 * clears it. Starting and finishing activities adds transition animations, and the home button
 * acts as back.
 */
package jalralio.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jalralio.ApplicationHandler;
import jalralio.R;
import jalralio.tools.utilities.ISharedPreferences;

import java.util.Locale;

@SuppressLint("Registered")
public class BaseActivity extends ActionBarActivity {

	protected TextView mTitleTextView;
	protected TextView mSubTitleTextView;
	protected ActionBar mActionBar;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		// A boolean resource decides whether this configuration is portrait-only.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);

		setTitle("");
		View customView = getLayoutInflater().inflate(R.layout.actionbarlayout, null);

		mActionBar = getSupportActionBar();

		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(customView);

		// These views exist only after this onCreate runs, so a subclass must call super.onCreate
		// before setting its title, as AddressActivity does.
		mTitleTextView = customView.findViewById(R.id.titleTextView);
		mSubTitleTextView = customView.findViewById(R.id.subTitleTextView);

		// White Up arrow
		Drawable upArrow = getResources().getDrawable(R.drawable.navigation_back_white);
		// SRC_ATOP paints white over the drawable's opaque pixels only, which keeps the arrow's
		// shape.
		upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	@Override
	protected void onStart() {
		// The first start saves the current locale, and later starts compare against it.
		String lastLocale = ISharedPreferences.getInstance(this).getLastLocale();
		if (lastLocale != null) {
			if (!lastLocale.equals(Locale.getDefault().toString())) {
				// The new locale is saved before restarting, so the restarted activity finds a
				// match and does not restart again.
				ISharedPreferences.getInstance(getApplicationContext()).saveLastLocale(Locale.getDefault().toString());

				Intent restartIntent = new Intent(getApplicationContext(), SplashScreen.class);
				// On API 16 and above, the task is finished and SplashScreen is started in a
				// cleared task. Older versions schedule SplashScreen through AlarmManager 250 ms
				// ahead and then kill the process.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					finishAffinity();
					restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(restartIntent);
				} else {
					int pendingIntentId = 1283799121;
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
					// request code.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, pendingIntentId, restartIntent,
							PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 250, pendingIntent);
					Toast.makeText(this, "You have to restart activity on locale change", Toast.LENGTH_SHORT).show();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		} else {
			ISharedPreferences.getInstance(this).saveLastLocale(Locale.getDefault().toString());
		}

		// super.onStart is reached on every path except the older-API branch, which ends by
		// killing the process.
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// productWarning is a static shared by all activities. Only type 0 is acted on, and only
		// when androidExtra contains this activity's fully qualified class name. Nulling it means
		// the dialog appears once, in the first matching activity resumed.
		if (ApplicationHandler.productWarning != null) {
			switch (ApplicationHandler.productWarning.type) {
			case 0:
				if (ApplicationHandler.productWarning.androidExtra != null
						&& ApplicationHandler.productWarning.androidExtra.contains(this.getClass().getName())) {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setMessage(ApplicationHandler.productWarning.message);
					adb.setPositiveButton(R.string.dialog_ok_string, null);
					adb.show();
					ApplicationHandler.productWarning = null;
				}
				break;
			case 1:
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every start through this class, with or without a result, uses the same open and close
		// animations.
		overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activityopen_anim, R.anim.activityclose_anim);
	}

	@Override
	public void finish() {
		super.finish();
		// Finishing uses the reverse animation pair, including the finish in
		// AddressActivity.sendRequest.
		overridePendingTransition(R.anim.activitybackopen_anim, R.anim.activitybackclose_anim);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The action bar home button runs the normal back handling and reports the item as
		// consumed.
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}
}
