/*
 * Stand-in for com.facebook.HttpMethod of the Facebook Android SDK 4.x (no registry serves it).
 * The stand-in GraphRequest only sends GET.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
