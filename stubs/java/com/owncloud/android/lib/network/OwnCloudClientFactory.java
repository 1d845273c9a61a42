/*
 * Stand-in for com.owncloud.android.lib.network.OwnCloudClientFactory of the early ownCloud Android
 * library (no registry serves it). The Uri is the server's WebDAV root.
 */
package com.owncloud.android.lib.network;

import android.content.Context;
import android.net.Uri;

public class OwnCloudClientFactory {
	public static OwnCloudClient createOwnCloudClient(Uri uri, Context context, boolean followRedirects) {
		return new OwnCloudClient(uri, followRedirects);
	}
}
