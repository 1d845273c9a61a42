/*
 * Stand-in for com.owncloud.android.lib.operations.common.RemoteOperation of the early ownCloud
 * Android library (no registry serves it).
 */
package com.owncloud.android.lib.operations.common;

import android.os.Handler;

import com.owncloud.android.lib.network.OwnCloudClient;

public abstract class RemoteOperation {
	protected abstract RemoteOperationResult run(OwnCloudClient client);

	/**
	 * Runs the operation on a new thread; the result goes to the listener through the handler, or
	 * directly from that thread when the handler is null.
	 */
	public Thread execute(final OwnCloudClient client, final OnRemoteOperationListener listener, final Handler handler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final RemoteOperationResult result = RemoteOperation.this.run(client);
				if (handler == null) {
					listener.onRemoteOperationFinish(RemoteOperation.this, result);
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRemoteOperationFinish(RemoteOperation.this, result);
						}
					});
				}
			}
		});
		thread.start();
		return thread;
	}
}
