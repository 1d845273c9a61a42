/*
 * Stand-in for com.owncloud.android.lib.operations.remote.UploadRemoteFileOperation of the early
 * ownCloud Android library (no registry serves it). A WebDAV PUT of the local file to the client's
 * base URI followed by the remote path (each segment percent-encoded).
 */
package com.owncloud.android.lib.operations.remote;

import android.net.Uri;

import com.owncloud.android.lib.network.OnDatatransferProgressListener;
import com.owncloud.android.lib.network.OwnCloudClient;
import com.owncloud.android.lib.operations.common.RemoteOperation;
import com.owncloud.android.lib.operations.common.RemoteOperationResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UploadRemoteFileOperation extends RemoteOperation {
	private final String localPath;
	private final String remotePath;
	private final String mimeType;
	private final List<OnDatatransferProgressListener> listeners = new ArrayList<OnDatatransferProgressListener>();

	public UploadRemoteFileOperation(String localPath, String remotePath, String mimeType) {
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.mimeType = mimeType;
	}

	public void addDatatransferProgressListener(OnDatatransferProgressListener listener) {
		listeners.add(listener);
	}

	@Override
	protected RemoteOperationResult run(OwnCloudClient client) {
		File file = new File(localPath);
		InputStream in;
		try {
			in = new FileInputStream(file);
		} catch (IOException e) {
			return new RemoteOperationResult(e, true);
		}
		HttpURLConnection connection = null;
		try {
			long total = file.length();
			connection = client.openConnection(encodePath(remotePath));
			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", mimeType);
			connection.setFixedLengthStreamingMode(total);
			OutputStream out = connection.getOutputStream();
			byte[] buffer = new byte[4096];
			long sent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				sent += n;
				for (OnDatatransferProgressListener listener : listeners)
					listener.onTransferProgress(n, sent, total, file.getAbsolutePath());
			}
			out.close();
			return new RemoteOperationResult(connection.getResponseCode());
		} catch (Exception e) {
			return new RemoteOperationResult(e, false);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String encodePath(String path) {
		StringBuilder encoded = new StringBuilder();
		for (String segment : path.split("/")) {
			if (segment.length() > 0)
				encoded.append('/').append(Uri.encode(segment));
		}
		return encoded.toString();
	}
}
