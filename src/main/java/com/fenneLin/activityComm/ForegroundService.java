/*
 * A started, unbound service that posts and removes an ongoing notification and a message
 * notification, according to the action of each start intent. onCreate looks up startForeground
 * and stopForeground by reflection, falling back to setForeground. On API 11 and above it also
 * registers NotifyActionReceiver for "notify_action". Both start callbacks hand the intent to
 * handleIntent, which branches on four actions. updateForeground and clearForeground call
 * whichever method pair was found, through invokeMethod. The static messageId holds the message
 * notification id (0 for none), and foregroundShown tracks whether the ongoing notification is up.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class ForegroundService extends Service
{
	/**
	 * 0 means no message notification. It is set to 0x7FFFFFFB on MSGNOTIFY and reset by MSGDELETE
	 * or resetMessageId.
	 */
	static int messageId = 0;
	private NotificationManager notificationManager;
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	private BroadcastReceiver actionReceiver;
	private static final Class<?>[] setForegroundSignature = new Class[] {boolean.class};
	private static final Class<?>[] startForegroundSignature = new Class[] {int.class,Notification.class};
	private static final Class<?>[] stopForegroundSignature = new Class[] {boolean.class};
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	private boolean foregroundShown = false;

	/**
	 * 消息通知被删除后，清除记录的消息通知id
	 */
	static int resetMessageId()
	{
		// Always returns 0, the same value just stored.
		messageId = 0;
		return 0;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means the service can only be started, not bound.
		return null;
	}

	Random random = new Random(System.currentTimeMillis());
	private void updateForeground(Notification notification)
	{
		// Any exception is swallowed, so a failed foreground call leaves the service running in
		// its previous state.
		try
		{
			if(startForegroundMethod!=null)
			{
				// The ongoing notification always uses id 0x7FFFFFFC, separate from the message id
				// 0x7FFFFFFB; clearForeground cancels the same id.
				startForegroundArgs[0] = 0x7FFFFFFC;
				startForegroundArgs[1] = notification;
				invokeMethod(startForegroundMethod,startForegroundArgs);
			}
			else
			{
				setForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(setForegroundMethod,setForegroundArgs);
				// On the fallback path, a null notification only sets the foreground flag and
				// posts nothing.
				if(notification!=null)
					notificationManager.notify(0x7FFFFFFC, notification);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	@Override
	public void onCreate()
	{
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver is registered only on API 11 and above, matching the null check before
		// unregistering in onDestroy.
		if(Build.VERSION.SDK_INT>=11)
		{
			actionReceiver = new NotifyActionReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("notify_action");
			registerReceiver(actionReceiver, filter);
		}
		try
		{
			// getMethod also finds public inherited methods. If it fails, setForeground is tried,
			// and if neither exists the service cannot be created.
			startForegroundMethod = getClass().getMethod("startForeground",startForegroundSignature);
			stopForegroundMethod = getClass().getMethod("stopForeground",stopForegroundSignature);
		}
		catch(NoSuchMethodException e)
		{
			startForegroundMethod = stopForegroundMethod = null;
			try
			{
				setForegroundMethod = getClass().getMethod("setForeground",setForegroundSignature);
			}
			catch(NoSuchMethodException e2)
			{
				throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Not calling super keeps the base implementation from also calling onStart, so
        // handleIntent runs once per start.
        handleIntent(intent);
        // Not sticky: after being killed with no pending starts, the service is not recreated.
        return Service.START_NOT_STICKY;
    }
    private void handleIntent(Intent intent)
    {
		if("com.fenneLin.FOREGROUND".equals(intent.getAction()))
		{
			// Does nothing once ActivityStackManager reports destruction.
			if(ActivityStackManager.isDestroyed())
				return;
			// While a message notification is pending, the foreground state is requested with no
			// notification of its own, and foregroundShown stays false.
			if(messageId>0)
			{
				updateForeground(null);
				foregroundShown = false;
			}
			else
			{
				String str = getText(R.string.app_title)+"-"+"手机读书我最行";
				NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance(), "readerlekan");	
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				//没有设置data和type，所以这样情况下应该只需要Component就可以了
				ComponentName componentName = new ComponentName("com.aerfa.reader", "com.fenneLin.activityComm.Splash");
				// An explicit component is used, so the launcher intent opens that activity
				// directly.
				intent2.setComponent(componentName);
				PendingIntent pendingIntent  = PendingIntent.getActivity(this,0, intent2, 0);
				builder.setSmallIcon(R.drawable.enhance);
				builder.setWhen(System.currentTimeMillis());
				builder.setContentText("点击返回阅读");
				builder.setContentTitle(str);
				builder.setContentIntent(pendingIntent);
				updateForeground(builder.build());
				foregroundShown = true;
			}
		}
		else if("com.fenneLin.BACKGROUND".equals(intent.getAction()))
		{
			clearForeground();	// cancel Notification and stop foreground;
			foregroundShown = false;
			return;
		}
		else if("com.fenneLin.MSGNOTIFY".equals(intent.getAction()))
		{
			// An ongoing notification is removed first, then foreground is requested again with no
			// notification. This leaves the message as the only visible notification.
			if(foregroundShown)
			{
				clearForeground();	// cancel Notification and stop foreground;
				foregroundShown = false;
				updateForeground(null);
			}
			// Any earlier message with the same tag and id is cancelled before the new one is
			// posted, so at most one is shown.
			notificationManager.cancel("shuba_msg", 0x7FFFFFFB);
			messageId = 0x7FFFFFFB;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "readerlekan");	
			builder.setContentTitle("焦糖书吧消息提示")
					.setContentText("书吧有新的回复消息");
			Intent intent2 = new Intent();
			intent2.setClass(this, Activity_StarShareTopicPersonalNotifies.class);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent2, 0))
					.setTicker("您有新的回复")
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.message)
					.setDeleteIntent(PendingIntent.getBroadcast(this, 0, new Intent("notify_action"), 0));
			Notification notification = builder.build();
			// Clears FLAG_NO_CLEAR so the user can swipe the message away.
			notification.flags &= ~Notification.FLAG_NO_CLEAR;
			notificationManager.notify("shuba_msg", messageId, notification);
		}
		else if("com.fenneLin.MSGDELETE".equalsIgnoreCase(intent.getAction()))
		{
			notificationManager.cancel("shuba_msg", messageId);
			messageId = 0;
		}
    }
	private void invokeMethod(Method method,Object[] args)
	{
		try
		{
			// Failures inside the target are logged. An IllegalArgumentException is not caught
			// here, but both callers catch every exception.
			method.invoke(this,args);
		}
		catch(InvocationTargetException e)
		{
			Log.w("ApiDemos", "Unable to invoke method",e);
		}
		catch(IllegalAccessException e)
		{
			Log.w("ApiDemos", "Unable to invoke method",e);
		}
	}
	
	private void clearForeground()
	{
		try
		{
			if(stopForegroundMethod!=null)
			{
				// Passing true to stopForeground also removes the ongoing notification. The
				// fallback cancels id 0x7FFFFFFC itself, then clears the foreground flag.
				stopForegroundArgs[0] = Boolean.TRUE;
				invokeMethod(stopForegroundMethod,stopForegroundArgs);
			}
			else
			{
				notificationManager.cancel(0x7FFFFFFC);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeMethod(setForegroundMethod,setForegroundArgs);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Removes the ongoing notification when the service ends. The receiver is unregistered
		// only if onCreate registered it.
		clearForeground();	// cancel Notification and stop foreground;
		foregroundShown = false;
		if(actionReceiver!=null)
		{
			unregisterReceiver(actionReceiver);
		}
	}
}
