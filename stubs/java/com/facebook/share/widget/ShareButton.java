/*
 * Stand-in for com.facebook.share.widget.ShareButton of the Facebook Android SDK 4.x
 * (no registry serves it). Sharing is not rebuilt: a click offers the link to the system share sheet.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
	private ShareLinkContent shareContent;

	public ShareButton(Context context) {
		this(context, null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Payla\u015f");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareContent == null)
					return;
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, shareContent.getContentTitle())
						.putExtra(Intent.EXTRA_TEXT, shareContent.getContentDescription() + "\n" + shareContent.getContentUrl());
				getContext().startActivity(Intent.createChooser(send, getText()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
	}

	public void setShareContent(ShareLinkContent shareContent) {
		this.shareContent = shareContent;
	}
}
