// Stand-in for libGDX's com.badlogic.gdx.net.HttpStatus.
package com.badlogic.gdx.net;

public class HttpStatus {
	public static final int SC_OK = 200;

	private final int statusCode;

	public HttpStatus(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
