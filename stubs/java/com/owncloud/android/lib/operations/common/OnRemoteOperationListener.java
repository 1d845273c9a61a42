/*
 * Stand-in for com.owncloud.android.lib.operations.common.OnRemoteOperationListener of the early
 * ownCloud Android library (no registry serves it).
 */
package com.owncloud.android.lib.operations.common;

public interface OnRemoteOperationListener {
	void onRemoteOperationFinish(RemoteOperation operation, RemoteOperationResult result);
}
