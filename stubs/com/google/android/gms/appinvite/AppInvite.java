// Stand-in for Play services' App Invites: the API a client is built with and the invitation API.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {
	public static final Api API = new Api("AppInvite.API");
	public static final AppInviteApi AppInviteApi = new AppInviteApi();

	private AppInvite() {
	}
}
