/*
 * Tests the reminder alarms and the two notification services against the current date and minute.
 * Dates and times are built from one Calendar captured before each test, so the files match what
 * the services see when they run. Notification texts are collected and sorted before comparing.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bradetix.ui.UILib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ReminderTest extends AppCase {

	private Calendar now;

	/** Today and the current minute, away from a minute's end so that the service sees the same. */
	@Before
	public void now() throws Exception {
		// From second 57 onward, waiting 4 s moves past the minute boundary, so the service does
		// not run in a later minute than the one captured in now.
		if (Calendar.getInstance().get(Calendar.SECOND) >= 57)
			Thread.sleep(4000);
		now = Calendar.getInstance();
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1 before formatting.
	 */
	private String date(int days) {
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.DAY_OF_MONTH, days);
		return UILib.SetDateFormat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private String time(int minutes) {
		Calendar c = (Calendar) now.clone();
		c.add(Calendar.MINUTE, minutes);
		return UILib.SetTimeFormat(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * Sorting makes the comparison independent of the order in which notifications were posted.
	 */
	private List<String> notified() {
		List<String> texts = new ArrayList<String>();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications())
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Collections.sort(texts);
		return texts;
	}

	@Test
	public void theStartSetsBothAlarms() {
		start(MainActivity.class);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
		Map<String, Long> intervals = new HashMap<String, Long>();
		// Maps each alarm's target service class to its repeat interval: the time service every 60
		// 000 ms and the date service daily.
		for (ScheduledAlarm alarm : set)
			intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm.getIntervalMs());
		assertEquals(Map.of(ServiceNotifTime.class.getName(), 60 * 1000L, ServiceNotifDate.class.getName(), AlarmManager.INTERVAL_DAY),
				intervals);
	}

	@Test
	public void theTimeServiceNotifiesTheMedicinesOfThisMinuteWhileTheirTreatmentIsInUse() throws Exception {
		// Course c spans today, long-term l has no end, and pill p starts today. Pill pause
		// started 21 days ago, which falls on the first day of its week off, and course over ended
		// yesterday.
		traits(trait("c", "Angine", "C", date(-2), date(2)), trait("l", "Tension", "L", date(-400), " "),
				trait("p", "Pilule", "P", date(0), " "), trait("pause", "Pilule2", "P", date(-21), " "),
				trait("over", "Fini", "C", date(-9), date(-1)));
		// Only Amoxicilline, Coversyl and Leeloo are due this minute under an active treatment.
		// Leeloo has two times but is notified once. Optilova and Augmentin have inactive
		// treatments, and Doliprane is due next minute.
		medocs(medoc("1", "Amoxicilline", date(300), 1, " ", "c", time(0)), medoc("2", "Coversyl", date(300), 1, " ", "l", time(0)),
				medoc("3", "Leeloo", date(300), 1, " ", "p", time(-1), time(0)), medoc("4", "Optilova", date(300), 1, " ", "pause", time(0)),
				medoc("5", "Augmentin", date(300), 1, " ", "over", time(0)), medoc("6", "Doliprane", date(300), 1, " ", "c", time(1)));
		Robolectric.buildService(ServiceNotifTime.class).create().startCommand(0, 1);
		String text = context.getString(R.string.medoc_time_notif_text) + " ";
		assertEquals(List.of(text + "Amoxicilline", text + "Coversyl", text + "Leeloo"), notified());
	}

	@Test
	public void theDateServiceNotifiesTheMedicinesDatedToday() throws Exception {
		// Only Doliprane is dated today; Spasfon, dated tomorrow, gets no notification.
		medocs(medoc("1", "Doliprane", date(0), 1, " ", " "), medoc("2", "Spasfon", date(1), 1, " ", " "));
		Robolectric.buildService(ServiceNotifDate.class).create().startCommand(0, 1);
		assertEquals(List.of(context.getString(R.string.medoc_date_notif_text) + " Doliprane"), notified());
	}
}
