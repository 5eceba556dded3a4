package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2's HttpRequest (not served here). */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
