/*
 * Plain holder for the update service's answer, filled through setters: whether an update exists,
 * an integer error code, package name, version code, package URL and expected MD5.
 */
package com.ixbelio.android.library;

/**
 * The update service's answer.
 */
public class UpdateInfo {

	private boolean haveUpdate;
	/**
	 * Kept as an int code; only a setter is present, so nothing in this class reads it back.
	 */
	private int errorMessage;
	private String packageName;
	private int versionCode;
	private String packageUrl;
	/**
	 * Hex digest text that MD5Tool.checkMD5 can compare with a file's digest, ignoring case.
	 */
	private String md5Value;

	public boolean isHaveUpdate() {
		return haveUpdate;
	}

	public void setHaveUpdate(boolean haveUpdate) {
		this.haveUpdate = haveUpdate;
	}

	public void setErrorMessage(int errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}
}
