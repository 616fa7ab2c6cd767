/*
 * Runs as a started background service that keeps the app's tracking and network work alive while
 * MainActivity exists. On creation it starts a HandlerThread and keeps that thread's Looper, posts
 * an ongoing notification that reopens MainActivity, creates a TrackLocationManager and registers
 * it with AppFacade, then asks AppFacade to load user info. onDestroy undoes this setup: it stops
 * location tracing, cancels the notification, stops every NetworkService pack and quits the
 * looper.
 */
package com.brirevia.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.brirevia.app.AppFacade;
import com.brirevia.managers.TrackLocationManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.ui.MainActivity;
import com.ralrivo.avantas.R;

public class TV2SportyService extends Service {
    /**
     * Set in onCreate and read in onDestroy, which quits it to end the background thread.
     */
    private volatile Looper serviceLooper;
    /**
     * Assigned inside showNotification, so onDestroy can cancel the notification only because
     * onCreate has already called showNotification.
     */
    private NotificationManager notificationManager;
    private TrackLocationManager trackLocationManager;

    
    @Override
    public void onCreate() {
        super.onCreate();
  
        //----------------------
        // A thread running in the background
        //----------------------
        HandlerThread thread = new HandlerThread(TV2SportyService.class.toString());
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        thread.start();
        
        //----------------------
        // Get the HandlerThread's Looper
        //----------------------
        serviceLooper = thread.getLooper();
      
        showNotification();
        trackLocationManager = new TrackLocationManager();
        // The same instance registered here is the one onDestroy later stops.
        AppFacade.getInstance().setTrackLocationManager(trackLocationManager);
        AppFacade.getInstance().loadUserInfo();
    }
    
     
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent is not
        // read here.
        return START_STICKY;
    }
    
    @Override
  public void onDestroy() {
	  trackLocationManager.stopTracingLocation();
      // The id R.string.app_name matches the one passed to notify in showNotification.
      notificationManager.cancel(R.string.app_name);
      NetworkService.getInstance().stopUploadAndDownload();
      serviceLooper.quit();
      super.onDestroy();
  }
    
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started and stopped.
        return null;
    }
    
   
    
    private void showNotification() {
        CharSequence text = "Application is now running, press here to open";
        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // SINGLE_TOP keeps a new MainActivity from being launched when one is already on top of
        // its task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        notification.setLatestEventInfo(this, this.getText(R.string.app_name), text,
                contentIntent);
        // Assigned rather than OR-ed, so this is the only flag; an ongoing notification is not
        // cleared by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.string.app_name, notification);
    }

}
