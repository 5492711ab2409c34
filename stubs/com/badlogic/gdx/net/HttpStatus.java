// Stand-in for libGDX's com.badlogic.gdx.net.HttpStatus.
package com.badlogic.gdx.net;

public class HttpStatus {
	private final int code;

	public HttpStatus(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
