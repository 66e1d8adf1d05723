/*
 * A started service that, on each start, reads the saved medicament list from the app-private file
 * "medoc_file" and formats today's date. It then posts one notification per medicament whose date
 * equals today, and stops itself. onStartCommand stores the application context in a static field,
 * and sendNotification reads that field, so it must not be called before a start.
 */
package com.bradetix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Medoc;
import com.bradetix.ui.UILib;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class ServiceNotifDate extends Service
{
    /**
     * Static and set only in onStartCommand, so sendNotification depends on a start having
     * happened first.
     */
    private static Context context;
    private Calendar cal;
    private String current_date;
    private InputStream is_medoc;
    private ArrayList<Medoc> list_medoc_service;
    /**
     * Exclusive upper bound for notification ids, so ids fall in 0 to 999999.
     */
    private int range = 1000000;
    private Random randomGenerator = new Random();

    @Override
    public IBinder onBind(final Intent intent)
    {
        // Returning null means clients cannot bind; the service only runs through start requests.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        stopSelf();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        context = getApplicationContext();
        cal = Calendar.getInstance();
        // Today's date; Calendar.MONTH counts from zero, so March reads 2 and is passed as 3.
        current_date = UILib.SetDateFormat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        try
        {
            // When the file is missing, the stack trace is printed and the import below gets
            // whatever is_medoc already held, which is null on a first start.
            is_medoc = openFileInput("medoc_file");
        }
        catch (final FileNotFoundException e)
        {
            e.printStackTrace();
        }
        list_medoc_service = ControllerLib.importMedocList(is_medoc);
        // Notify for every medicament whose date matches the computed date
        final Iterator<Medoc> it_medoc = list_medoc_service.iterator();
        while (it_medoc.hasNext())
        {
            final Medoc medoc = it_medoc.next();
            final String date_medoc = medoc.getDate();
            // Only a compareDate result of 0 counts as the same day.
            if (UILib.compareDate(current_date, date_medoc) == 0)
            {
                sendNotification(medoc.getName());
            }
        }
        // Each start does a single pass over the list and then stops the service.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendNotification(final String medoc)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        final Notification notif = new Notification(R.drawable.logo, "Notification", System.currentTimeMillis());
        notif.setLatestEventInfo(context, "BradeTix", getResources().getString(R.string.medoc_date_notif_text) + " " + medoc, contentIntent);
        notif.defaults = Notification.DEFAULT_SOUND;
        // Posting with an id already shown replaces that notification, so a random id lets several
        // matching medicaments appear side by side.
        nm.notify(randomGenerator.nextInt(range), notif);
    }
}
