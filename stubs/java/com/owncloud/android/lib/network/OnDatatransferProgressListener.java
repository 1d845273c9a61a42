/*
 * Stand-in for com.owncloud.android.lib.network.OnDatatransferProgressListener of the early ownCloud
 * Android library (no registry serves it).
 */
package com.owncloud.android.lib.network;

public interface OnDatatransferProgressListener {
	void onTransferProgress(long progressRate, long totalTransferredSoFar, long totalToTransfer, String fileAbsoluteName);
}
