package com.ixbelio.android.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums of files.
 */
public class MD5Tool {

	public MD5Tool() {
	}

	/**
	 * @return false when md5 is empty or the file cannot be read, else whether the file's MD5
	 * equals md5, ignoring case
	 */
	public boolean checkMD5(String md5, File file) {
		if (md5 == null || md5.length() == 0)
			return false;
		String calculated = calculateMD5(file);
		return calculated != null && calculated.equalsIgnoreCase(md5);
	}

	/**
	 * @return the file's MD5 as 32 lower-case hex digits, or null when the file cannot be read
	 */
	public String calculateMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
