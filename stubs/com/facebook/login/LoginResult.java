// Stand-in for the Facebook Android SDK's LoginResult: the access token the login screen returned.
package com.facebook.login;

public class LoginResult {
	private final String accessToken;

	LoginResult(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		return "LoginResult{accessToken=" + accessToken + "}";
	}
}
