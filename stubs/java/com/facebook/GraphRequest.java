/*
 * Stand-in for com.facebook.GraphRequest of the Facebook Android SDK 4.x (no registry serves it).
 * Sends a real Graph API GET on a background thread and delivers the answer on the main looper.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
	private static final String GRAPH_URL = "https://graph.facebook.com/";

	private final String url;
	private Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	/**
	 * The httpMethod argument is ignored and every request goes out as a GET, unlike the SDK,
	 * which sends POST and DELETE as asked.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		StringBuilder query = new StringBuilder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (value != null)
					query.append(query.length() > 0 ? "&" : "").append(Uri.encode(key)).append('=').append(Uri.encode(value.toString()));
			}
		}
		if (accessToken != null)
			query.append(query.length() > 0 ? "&" : "").append("access_token=").append(Uri.encode(accessToken.getToken()));
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.url = GRAPH_URL + path + (query.length() > 0 ? "?" + query : "");
		this.callback = callback;
	}

	GraphRequest(String url, Callback callback) {
		this.url = url;
		this.callback = callback;
	}

	Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Returns nothing, unlike the SDK, whose executeAsync returns the GraphRequestAsyncTask it
	 * starts.
	 */
	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final GraphResponse response = new GraphResponse(GraphRequest.this, fetch());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null)
							callback.onCompleted(response);
					}
				});
			}
		}).start();
	}

	/** Returns the body (the error body on an HTTP error), or null when nothing could be read. */
	private String fetch() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
