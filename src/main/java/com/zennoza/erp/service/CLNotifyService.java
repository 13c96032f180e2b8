/*
 * Polls for a new-message count every two minutes on a background timer while this Android service
 * runs, and posts a status-bar notification whenever the count is positive. onCreate builds the
 * timer. onStartCommand sets the static isRunning flag and schedules the task. Each run asks
 * CLResPosCtl for the count and passes this service as the callback. The reply reaches
 * handleResponse, which stores the count in the shared statistics object and raises the
 * notification. onDestroy clears the flag and cancels the timer.
 */
package com.zennoza.erp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.IJsonConnection;
import com.zennoza.erp.net.dto.CLStatusDTO;
import com.zennoza.erp.respos.ui.CLListMessgaes;
import com.zennoza.erp.respos.ui.R;
import com.zennoza.erp.respos.ui.controller.CLResPosCtl;
import com.zennoza.erp.respos.ui.dto.CLStatisticsInfo;

import java.util.Timer;
import java.util.TimerTask;

public class CLNotifyService  extends Service  implements IJsonConnection{

    private Timer clTimer;
    private final int iNotificationId = 999;
    /**
     * Poll period in milliseconds: 120000 ms is 120 s, or two minutes.
     */
    private long lTimeBwNotifications= 120000; // 2 minutes
    /**
     * Static, so it is shared across instances. The timer task checks it, so a run that fires
     * after onDestroy skips the request.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.clTimer = new Timer("NotificationTimer");
    }

    private TimerTask clTask  = new TimerTask(){
        public void run(){
            if (isRunning)
                CLResPosCtl.getInstance().getNewMessageCount(CLNotifyService.this);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        // The first poll comes after 1 ms, then one every lTimeBwNotifications ms. START_STICKY
        // asks the system to recreate the service if its process is killed.
        clTimer.schedule(clTask,  1, lTimeBwNotifications);
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isRunning = false;
        clTimer.cancel();
        clTimer = null;
    }

    @Override
    public void setStatus(String sStatus) {
    }

    @Override
    public void handleError(Exception clExcep) {
    }

    private void addOrUpdateNotification(int iMsgCount) {
        Notification notification = new Notification(R.drawable.ic_launcher,"Focus POS Notifications", System.currentTimeMillis());
        // hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.number = iMsgCount;
        Intent intent = new Intent(this, CLListMessgaes.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code iNotificationId with FLAG_UPDATE_CURRENT reuses the one matching
        // PendingIntent instead of creating another.
        notification.contentIntent = PendingIntent.getActivity(this, iNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the fixed id 999 replaces any earlier notification, so only the latest
        // count is shown.
        notificationManager.notify(iNotificationId, notification);
    }

    @Override
    public void handleResponse(int iRequestType, CLStatusDTO clStatusDTO, Object clJsonResponse, Object[] objReqCachedData) {

        if (iRequestType == CLResPosCtl.ERequestTypes.REQ_GET_NEW_MESSAGE_COUNT.getRequestType()) {
            CLStatisticsInfo clStatisticsInfo =CLAppContext.getInstance().getStatistics();
            if (clStatisticsInfo != null) {
                // The status code carries the message count. It is stored even when zero, but a
                // notification is posted only for counts above zero, and an existing one is not
                // removed here.
                clStatisticsInfo.setMessages(clStatusDTO.getStatusCode());
                if (clStatusDTO.getStatusCode() > 0) {
                    addOrUpdateNotification(clStatusDTO.getStatusCode());
                }
            }
        }
    }
}
