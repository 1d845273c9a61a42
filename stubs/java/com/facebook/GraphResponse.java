/*
 * Stand-in for com.facebook.GraphResponse of the Facebook Android SDK 4.x (no registry serves it).
 * Holds the raw JSON text of a Graph answer.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
	public enum PagingDirection {
		NEXT, PREVIOUS
	}

	private final GraphRequest request;
	private final String rawResponse;

	GraphResponse(GraphRequest request, String rawResponse) {
		this.request = request;
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	/** A request for the page's "paging.next" (or "paging.previous") URL with the same callback, or null. */
	public GraphRequest getRequestForPagedResults(PagingDirection direction) {
		if (rawResponse == null)
			return null;
		try {
			JSONObject paging = new JSONObject(rawResponse).optJSONObject("paging");
			String link = paging == null ? "" : paging.optString(direction == PagingDirection.NEXT ? "next" : "previous");
			return link.length() == 0 ? null : new GraphRequest(link, request.getCallback());
		} catch (JSONException e) {
			return null;
		}
	}
}
