package jalralio.tools.utilities;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters in insertion order. A repeated key keeps its first place and takes the last
 * value. Values are not URL-encoded again: callers encode free text themselves, and only the
 * characters a URL cannot carry (spaces, controls, non-ASCII) are escaped here.
 */
public class MethodValues {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value == null ? "" : value);
	}

	public void put(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public void put(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public String buildNameValueString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(entry.getKey()).append('=').append(escapeIllegal(entry.getValue()));
		}
		return builder.toString();
	}

	public List<NameValuePair> buildNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	private static String escapeIllegal(String value) {
		StringBuilder builder = new StringBuilder();
		try {
			for (byte b : value.getBytes("UTF-8")) {
				int c = b & 0xff;
				if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
					builder.append('%').append(String.format("%02X", c));
				} else {
					builder.append((char) c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			return value;
		}
		return builder.toString();
	}
}
