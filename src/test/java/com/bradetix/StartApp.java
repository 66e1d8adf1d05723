/*
 * Starts the app's launcher activity under Robolectric to show its first screen. A fixed
 * ANDROID_ID is set, and files from the folder given by -Ddata are copied into the app's files
 * directory. The activity is then built and resumed, its window is drawn into target/screen.png,
 * and the title and the texts of each list row are printed.
 */
package com.bradetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the device: copies the data files of the folder named by
 * -Ddata (medoc_file, trait_file, ...) into the app's private files, starts the launcher activity,
 * saves target/screen.png and prints the rows shown. The README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so the app sees the same device id on every run.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "35c7cd6dad674ff4");
		// With no -Ddata the copy is skipped.
		String data = System.getProperty("data", "");
		if (!data.isEmpty()) {
			for (File file : new File(data).listFiles()) {
				// Files.copy without options fails if a file of that name already exists.
				Files.copy(file.toPath(), new File(context.getFilesDir(), file.getName()).toPath());
			}
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start, resume and visible before it is drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Runs work the activity has posted to the main looper before the screen is captured.
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		// Real drawing relies on the NATIVE graphics mode set on the class; the bitmap takes the
		// window's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		ListView list = (ListView) activity.findViewById(R.id.listView1);
		System.out.println("== " + activity.getTitle() + " : " + list.getChildCount() + " row(s)");
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + texts(list.getChildAt(i)).trim());
		}
	}

	/**
	 * Joins the texts of every TextView under the view, depth first, each followed by two spaces:
	 * a row with texts "A" and "B" gives "A  B  ", which the caller trims to "A  B". A view that
	 * is neither a TextView nor a group adds nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "  ";
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}
