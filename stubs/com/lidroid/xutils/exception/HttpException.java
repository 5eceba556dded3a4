package com.lidroid.xutils.exception;

/** Replacement for xUtils 2's HttpException (not served here). */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
