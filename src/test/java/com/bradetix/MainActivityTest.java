package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppCase {

	private ListView launch() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		return (ListView) main.findViewById(R.id.listView1);
	}

	@Test
	public void startShowsTheMedicineList() throws Exception {
		medocs(medoc("1", "Doliprane", "01/06/2099", 2, " ", " "), medoc("2", "Spasfon", "01/01/2001", 1, " ", " "));
		ListView list = launch();
		assertTrue(list.getAdapter() instanceof MedocDisplayAdapter);
		assertEquals(2, list.getCount());
		assertEquals("Doliprane", ((TextView) row(list, 0, R.id.Name)).getText().toString());
		assertEquals("(1)", ((TextView) row(list, 1, R.id.Qte)).getText().toString());
	}

	@Test
	public void startWithoutFilesCreatesThemAndShowsTheEmptyRow() {
		ListView list = launch();
		assertTrue(list.getAdapter() instanceof NoItemAdapter);
		assertEquals(1, list.getCount());
		assertEquals(context.getString(R.string.no_item_medoc), ((TextView) row(list, 0, R.id.Content)).getText().toString());
		for (String file : new String[] { "medoc_file", "trait_file", "boite_file", "doc_file" })
			assertTrue(file, context.getFileStreamPath(file).exists());
	}
}
