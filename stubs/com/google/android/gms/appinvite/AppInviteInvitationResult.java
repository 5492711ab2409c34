// Stand-in for Play services' AppInviteInvitationResult: the status and the invitation intent.
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A class in this stub; Play services declares AppInviteInvitationResult as an interface.
 */
public final class AppInviteInvitationResult implements Result {
	private final Status status;
	private final Intent intent;

	AppInviteInvitationResult(int status, Intent intent) {
		this.status = new Status(status);
		this.intent = intent;
	}

	public Status getStatus() {
		return status;
	}

	public Intent getInvitationIntent() {
		return intent;
	}
}
