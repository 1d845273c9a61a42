/*
 * Stand-in for com.owncloud.android.lib.network.OwnCloudClient of the early ownCloud Android library
 * (no registry serves it). Opens connections below its WebDAV base URI with preemptive Basic auth.
 */
package com.owncloud.android.lib.network;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OwnCloudClient {
	private final Uri baseUri;
	private final boolean followRedirects;
	private String authorization;

	OwnCloudClient(Uri baseUri, boolean followRedirects) {
		this.baseUri = baseUri;
		this.followRedirects = followRedirects;
	}

	public Uri getBaseUri() {
		return baseUri;
	}

	public void setBasicCredentials(String username, String password) {
		authorization = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	/** A connection to the base URI followed by the given (already encoded) path. */
	public HttpURLConnection openConnection(String encodedPath) throws IOException {
		String base = baseUri.toString();
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		HttpURLConnection connection = (HttpURLConnection) new URL(base + encodedPath).openConnection();
		connection.setInstanceFollowRedirects(followRedirects);
		connection.setRequestProperty("User-Agent", "Android-ownCloud");
		if (authorization != null)
			connection.setRequestProperty("Authorization", authorization);
		return connection;
	}
}
