/*
 * Turns an alarm broadcast into a posted notification. It reads the title, content and ID extras
 * from the incoming intent. Tapping the notification relaunches the app's launch activity as a
 * fresh task, and dismissing it broadcasts to DeleteBroadcastReceiver; both carry the same ID. A
 * toast confirms receipt.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.IntentCompat;
import android.widget.Toast;

import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Logger;

public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Keys for the incoming intent's extras; the ID key is reused on both outgoing intents.
	 */
	public static String titleExtra = "title";
	public static String contentExtra = "content";
	public static String idExtra = "ID";

	@Override
	public void onReceive(Context context, Intent intent)
	{		
		Logger.log("Received pending intent with context = "+context+" and intent = "+intent);
		// Logging defaults a missing ID to 999, while every later read defaults it to 0.
		Logger.log("ID = "+intent.getIntExtra(idExtra, 999));
		
		// The mask keeps only the low 28 bits, so the int is always between 0 and 268435455 and
		// never negative. Both pending intents share this code.
		int requestCode = (int) (System.currentTimeMillis() & 0xfffffffL);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(intent.getStringExtra(titleExtra));
		builder.setContentText(intent.getStringExtra(contentExtra));
		builder.setSmallIcon(R.drawable.ic_launcher);
		
		// Intent to perform on click
		Intent in = IntentCompat.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
		// Passes the alarm's ID on so the relaunched activity receives it.
		in.putExtra(idExtra, intent.getIntExtra(idExtra, 0));
		PendingIntent resultIntent = PendingIntent.getActivity(context.getApplicationContext(), requestCode, in, PendingIntent.FLAG_UPDATE_CURRENT);
		// Removes the notification once it is tapped.
		builder.setAutoCancel(true);
		
		//Intent to perform on delete of notification
		Intent inDelete = new Intent(context,DeleteBroadcastReceiver.class);
		inDelete.putExtra(idExtra, intent.getIntExtra(idExtra, 0));
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, inDelete, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(resultIntent);
		builder.setDeleteIntent(deleteIntent);
		
		Notification notification = builder.build();

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts under the alarm's ID rather than requestCode, so a repeated ID replaces its
		// earlier notification; alarms without an ID all share 0.
		mNotifyMgr.notify(intent.getIntExtra(idExtra, 0), notification);

		Toast.makeText(context, "Notification Received", Toast.LENGTH_LONG).show();
	}
}
