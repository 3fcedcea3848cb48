/*
 * Turns incoming push intents into system notifications. onHandleIntent sorts each intent by its
 * message type and calls sendNotification, which builds a notification that opens DashBoard. The
 * static counters are shared by every intent handled in the process. The wakeful intent is
 * completed at the end of every call.
 */
package com.wm.greencardmobilerewards;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.wm.greencardmobilerewards.gen.GCSession;

public class GcmIntentService extends IntentService
{
	
	/**
	 * Pre-incremented before each notify, so ids run 1251, 1252 and on, and each notification is
	 * added instead of replacing the last one.
	 */
	public static int NOTIFICATION_ID = 1250;
	/**
	 * Running total of notifications sent, shown as the notification number; it resets only when
	 * the process restarts.
	 */
	public static int count=0;
	private NotificationManager mNotificationManager;
	 private final String TAG="GCM notify";
	public GcmIntentService()
	{
		super("GcmIntentService");
	}
	
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		Log.i(TAG, extras.toString());
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// An intent with empty extras sends nothing but is still completed below.
		if(!extras.isEmpty())
		{
			 if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
		        {
		            sendNotification("Send error: " + extras.toString());
		        }
			 else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
			 {
                 sendNotification("Deleted messages on server: " + extras.toString());
		     }
			 else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			 {
				 // A user id of 0 is treated as logged out.
				 int userid= GCSession.getUserId(getApplicationContext());
				 // only notify logged-in users
				 if(userid!=0)
				 {
					 // The text shown is taken from the app_message extra.
					 sendNotification(extras.getString("app_message"));
				 }
             }
		}
		
		// Runs for every intent, whichever branch was taken.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	
	private void sendNotification(String msg)
	{
	    mNotificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    Intent noIntent=new Intent(this,DashBoard.class);
	    noIntent.setAction("notify");
	    // NEW_TASK lets a service start the activity; CLEAR_TOP brings an open DashBoard to the
	    // front and clears any activities above it.
	    noIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    ++count;
		PendingIntent noPendingIntent=PendingIntent.getActivity(this, 0, noIntent, 0);
	    NotificationCompat.Builder  mBuilder =
	    new NotificationCompat.Builder(this)
	    .setSmallIcon(R.drawable.ic_launcher)
	    .setContentTitle("Green Card Rewards")
	    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
	    .setContentText(msg);
	    mBuilder.setContentIntent(noPendingIntent);    
	    Notification noti = mBuilder.build();
	    noti.tickerText=msg;
	    noti.defaults |= Notification.DEFAULT_SOUND;
	    noti.defaults |= Notification.DEFAULT_VIBRATE;
		noti.defaults |= Notification.DEFAULT_LIGHTS;
		
		// Auto cancel removes the notification once it is tapped.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.number = count;
	    mNotificationManager.notify(++NOTIFICATION_ID,noti);
	}
}
