/*
 * Runs a one-shot medication reminder check each time the service is started. It loads the stored
 * medoc and trait lists from app-private files and finds each medoc's trait by id. For traits in
 * use on today's date, it posts a sound notification for every listed medoc time that matches the
 * current hour and minute. The date, time and context are captured at the start of onStartCommand
 * and shared through fields with sendNotification, which therefore depends on that call having run
 * first. The service stops itself once the scan ends, or when memory runs low.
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
import com.bradetix.model.Trait;
import com.bradetix.ui.UILib;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class ServiceNotifTime extends Service
{	
	private InputStream is_medoc;
	private InputStream is_trait;
	private ArrayList<Medoc> list_medoc_service;
	private ArrayList<Trait> list_trait_service;
	private Calendar cal;
	private String current_date;
	private String current_time;
	private Random randomGenerator = new Random();
	/**
	 * Static, and set in onStartCommand; sendNotification reads it, so sendNotification must not
	 * run before the service has been started once.
	 */
	private static Context context;
	/**
	 * Exclusive upper bound for the random notification id, so ids fall between 0 and 999999.
	 */
	private int range = 1000000;
	
	
	public ServiceNotifTime()
	{
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only ever started.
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
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		context = getApplicationContext();
		cal = Calendar.getInstance();
		// Calendar months are zero-based, hence the + 1: March reads as 2 and is formatted as
		// month 3.
		current_date = UILib.SetDateFormat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		current_time = UILib.SetTimeFormat(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		try
		{
			is_medoc =  openFileInput("medoc_file");
		}
		catch (FileNotFoundException e)
		{
			
		}
		list_medoc_service = ControllerLib.importMedocList(is_medoc);
		try
		{
			is_trait =  openFileInput("trait_file");
		}
		catch (FileNotFoundException e)
		{
			
		}
		list_trait_service = ControllerLib.importTraitList(is_trait);
		/* We go all over each medoc */
		Iterator<Medoc> it_medoc = list_medoc_service.iterator();
		while(it_medoc.hasNext())
		{
			Medoc medoc = it_medoc.next();
			String id_trait = medoc.getTrait();
			/* We search the corresponding trait */
			Iterator<Trait> it_trait = list_trait_service.iterator();
			while(it_trait.hasNext())
			{
				Trait trait = it_trait.next();
				// The loop does not stop at the first match, so every trait with this id is
				// checked and duplicate ids can give repeated notifications.
				if(trait.getId().equals(id_trait))
				{
					/* Check if the trait is still in use */
					if(UILib.traitInUse(current_date, trait.getDebut(), trait.getFin(), trait.getType()) == true)
					{
						/* Fetch all medoc hour of current medoc and compare them to current hour, if its the same --> send notification */
				        ArrayList<String> list_time = medoc.getTime();
				        Iterator<String> it_time = list_time.iterator();
				        while(it_time.hasNext())
				        {
				        	String time = it_time.next();
				        	/* The current time is found in medoc time list */
				        	if(UILib.compareTime(current_time, time) == true)
				        	{
				        		this.sendNotification(medoc.getName(), trait.getName(), medoc.getId());
				        	}
				        }
					}
				}
			}
		}
		// The service stops after one pass, so each check needs a new start.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
	
    public void sendNotification(String medoc, String trait, String id)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        Notification notif = new Notification(R.drawable.logo, "Notification", System.currentTimeMillis());
        notif.setLatestEventInfo(context, "BradeTix", this.getResources().getString(R.string.medoc_time_notif_text) + " " + medoc, contentIntent);
        notif.defaults = Notification.DEFAULT_SOUND;
        // A random id for each post keeps earlier reminders from being replaced, unless two drawn
        // ids happen to coincide.
        nm.notify(randomGenerator.nextInt(range), notif);
    }
}
