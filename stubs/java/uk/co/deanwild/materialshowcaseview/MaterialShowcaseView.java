/*
 * Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (no registry serves it).
 * A dimmed overlay on the activity's decor view with the content text and a dismiss text, outlining
 * the target's bounds; a singleUse id is shown once (remembered in SharedPreferences).
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
	private static final String PREFS = "material_showcaseview_prefs";

	private final Activity activity;
	private final Paint outline = new Paint();
	private View target;
	private boolean outlined;
	private boolean fullWidth;
	private String singleUseId;
	private int delay;

	private MaterialShowcaseView(Activity activity) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(0xcc000000);
		setClickable(true);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		outline.setColor(Color.WHITE);
	}

	public boolean hasFired() {
		return singleUseId != null && prefs().getBoolean(singleUseId, false);
	}

	public void show() {
		if (hasFired())
			return;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hasFired() || activity.isFinishing())
					return;
				if (singleUseId != null)
					prefs().edit().putBoolean(singleUseId, true).apply();
				((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}, delay);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!outlined || target == null)
			return;
		int[] own = new int[2];
		int[] at = new int[2];
		getLocationInWindow(own);
		target.getLocationInWindow(at);
		int left = fullWidth ? 0 : at[0] - own[0];
		int top = at[1] - own[1];
		int right = fullWidth ? getWidth() : left + target.getWidth();
		// This only strokes the target's bounds in white on top of the dim overlay, so the target
		// itself stays dimmed, whereas the library's view clears the shape out of the overlay so
		// the target shows through.
		canvas.drawRect(left, top, right, top + target.getHeight(), outline);
	}

	public static class Builder {
		private final MaterialShowcaseView view;
		private int contentText;
		private int dismissText;

		public Builder(Activity activity) {
			view = new MaterialShowcaseView(activity);
		}

		public Builder withoutShape() {
			view.outlined = false;
			return this;
		}

		public Builder withRectangleShape(boolean fullWidth) {
			view.outlined = true;
			view.fullWidth = fullWidth;
			return this;
		}

		public Builder singleUse(String id) {
			view.singleUseId = id;
			return this;
		}

		public Builder setDismissText(int resId) {
			dismissText = resId;
			return this;
		}

		public Builder setContentText(int resId) {
			contentText = resId;
			return this;
		}

		public Builder setDelay(int millis) {
			view.delay = millis;
			return this;
		}

		public Builder setTarget(View target) {
			view.target = target;
			return this;
		}

		public MaterialShowcaseView build() {
			LinearLayout box = new LinearLayout(view.getContext());
			box.setOrientation(LinearLayout.VERTICAL);
			box.setGravity(Gravity.CENTER);
			if (contentText != 0)
				box.addView(text(contentText));
			if (dismissText != 0) {
				TextView dismiss = text(dismissText);
				dismiss.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (view.getParent() != null)
							((ViewGroup) view.getParent()).removeView(view);
					}
				});
				box.addView(dismiss);
			}
			view.addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return view;
		}

		public MaterialShowcaseView show() {
			build().show();
			return view;
		}

		private TextView text(int resId) {
			TextView text = new TextView(view.getContext());
			int pad = (int) (16 * view.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.WHITE);
			text.setTextSize(18);
			text.setText(resId);
			return text;
		}
	}
}
