/*
 * Stand-in for com.facebook.share.model.ShareLinkContent of the Facebook Android SDK 4.x
 * (no registry serves it).
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK class, this has no ShareContent base and keeps only the title, URL and
 * description.
 */
public class ShareLinkContent {
	private final String contentTitle;
	private final Uri contentUrl;
	private final String contentDescription;

	private ShareLinkContent(Builder builder) {
		contentTitle = builder.contentTitle;
		contentUrl = builder.contentUrl;
		contentDescription = builder.contentDescription;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public static class Builder {
		private String contentTitle;
		private Uri contentUrl;
		private String contentDescription;

		public Builder setContentTitle(String contentTitle) {
			this.contentTitle = contentTitle;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			this.contentDescription = contentDescription;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
