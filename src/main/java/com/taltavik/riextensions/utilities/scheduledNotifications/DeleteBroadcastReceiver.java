package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltavik.riextensions.utilities.Logger;

/** Told by the system when the player dismisses a scheduled notification. */
public class DeleteBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.log("Notification dismissed, ID = "+intent.getIntExtra(AlarmReceiver.idExtra, 0));
	}
}
