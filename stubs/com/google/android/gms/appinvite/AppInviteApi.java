// Stand-in for Play services' AppInviteApi: the invitation is the link (data URI) the activity was
// launched with, if any.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.concurrent.Callable;

public final class AppInviteApi {
	static final int STATUS_NO_INVITATION = 13;

	public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, final Activity activity, final boolean autoLaunchDeepLink) {
		return new PendingResult<AppInviteInvitationResult>(new Callable<AppInviteInvitationResult>() {
			public AppInviteInvitationResult call() {
				Intent intent = activity.getIntent();
				if (intent == null || intent.getData() == null)
					return new AppInviteInvitationResult(STATUS_NO_INVITATION, null);
				return new AppInviteInvitationResult(0, new Intent(intent));
			}
		});
	}
}
