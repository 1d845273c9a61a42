/*
 * Stand-in for com.owncloud.android.lib.operations.common.RemoteOperationResult of the early ownCloud
 * Android library (no registry serves it).
 */
package com.owncloud.android.lib.operations.common;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class RemoteOperationResult {
	public enum ResultCode {
		OK, UNAUTHORIZED, FILE_NOT_FOUND, UNHANDLED_HTTP_CODE, LOCAL_FILE_NOT_FOUND, HOST_NOT_AVAILABLE, TIMEOUT, UNKNOWN_ERROR
	}

	private final ResultCode code;
	private final int httpCode;
	private final Exception exception;

	public RemoteOperationResult(int httpCode) {
		this.httpCode = httpCode;
		this.exception = null;
		if (httpCode == 200 || httpCode == 201 || httpCode == 204)
			code = ResultCode.OK;
		else if (httpCode == 401)
			code = ResultCode.UNAUTHORIZED;
		else if (httpCode == 404)
			code = ResultCode.FILE_NOT_FOUND;
		else
			code = ResultCode.UNHANDLED_HTTP_CODE;
	}

	public RemoteOperationResult(Exception exception, boolean local) {
		this.httpCode = -1;
		this.exception = exception;
		if (local && exception instanceof FileNotFoundException)
			code = ResultCode.LOCAL_FILE_NOT_FOUND;
		else if (exception instanceof SocketTimeoutException)
			code = ResultCode.TIMEOUT;
		else if (exception instanceof UnknownHostException || exception instanceof ConnectException)
			code = ResultCode.HOST_NOT_AVAILABLE;
		else
			code = ResultCode.UNKNOWN_ERROR;
	}

	public boolean isSuccess() {
		return code == ResultCode.OK;
	}

	public ResultCode getCode() {
		return code;
	}

	public Exception getException() {
		return exception;
	}

	public String getLogMessage() {
		if (exception != null)
			return code == ResultCode.UNKNOWN_ERROR ? "Unexpected exception" : code + ": " + exception.getMessage();
		return "Operation finished with HTTP status code " + httpCode + (isSuccess() ? " (success)" : " (fail)");
	}
}
