/*
 * Shared setup for Robolectric tests: before each test the device's ANDROID_ID is set to UID, so
 * ids the screens store match those in the fixtures. Helpers write fixture XML into the app's
 * private files under the names the screens read, start or follow screens, and run the main looper
 * after each action so posted work finishes before a test checks.
 */
package com.bradetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the device's ANDROID_ID, its private files, and screens started by intent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/**
	 * Owner id shared by every fixture record and the device.
	 */
	static final String UID = "35c7cd6dad674ff4";
	Context context;

	@Before
	public void device() {
		context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, UID);
	}

	void write(String file, String xml) throws Exception {
		try (FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	FileInputStream read(String file) throws Exception {
		return context.openFileInput(file);
	}

	/**
	 * Description is always d and one Time element is added per time, in order; boite and trait go
	 * in as given, so pass " " for none.
	 */
	static String medoc(String id, String name, String date, int qte, String boite, String trait, String... times) {
		String xml = "<Medoc><Id>" + id + "</Id><UId>" + UID + "</UId><Name>" + name + "</Name><Description>d</Description><Date>"
				+ date + "</Date><Qte>" + qte + "</Qte><Boite>" + boite + "</Boite><Trait>" + trait + "</Trait>";
		for (String time : times)
			xml += "<Time>" + time + "</Time>";
		return xml + "</Medoc>";
	}

	static String trait(String id, String name, String type, String debut, String fin) {
		return "<Trait><Id>" + id + "</Id><UId>" + UID + "</UId><Name>" + name + "</Name><Description>d</Description><Type>" + type
				+ "</Type><Debut>" + debut + "</Debut><Fin>" + fin + "</Fin></Trait>";
	}

	void medocs(String... medocs) throws Exception {
		write("medoc_file", "<MedocBD>" + String.join("", medocs) + "</MedocBD>");
	}

	void traits(String... traits) throws Exception {
		write("trait_file", "<Traits>" + String.join("", traits) + "</Traits>");
	}

	/**
	 * Each box's id is id- plus its name, so names must differ for ids to differ.
	 */
	void boites(String... names) throws Exception {
		String xml = "<Boxes>";
		for (String name : names)
			xml += "<Boite><Id>id-" + name + "</Id><UId>" + UID + "</UId><Name>" + name + "</Name><Description>d</Description></Boite>";
		write("boite_file", xml + "</Boxes>");
	}

	/** Starts a screen as MainActivity does: the screen class and its string extras, in pairs. */
	<T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(context, screen);
		// extras holds key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that the given one asked for. */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		// Consumes one intent from Robolectric's record of started activities.
		T activity = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
		idle();
		return activity;
	}

	/** Waits, running the main looper, until work on other threads (server calls) is done. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds, then it returns whether or not done
		// holds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * mode is an Object because the screens keep their action mode in an Object field; item is a
	 * menu id such as R.id.Delete.
	 */
	static void action(Object mode, int item) {
		((ActionMode) mode).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	static void finish(Object mode) {
		((ActionMode) mode).finish();
		idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/**
	 * position counts visible child rows, so it equals the adapter position only while the list is
	 * unscrolled.
	 */
	static View row(ListView list, int position, int view) {
		idle();
		return list.getChildAt(position).findViewById(view);
	}
}
