package com.bradetix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Boite;
import com.bradetix.model.Docteur;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.ui.UILib;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The main screen: the list of medicines.
 */
public class MainActivity extends Activity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView = (ListView) findViewById(R.id.listView1);
		createFiles();
		showMedocList();
	}

	/** Creates each data file the screens read, as an empty list, when it is absent. */
	private void createFiles() {
		try {
			if (!getFileStreamPath("medoc_file").exists())
				ControllerLib.exportMedocList(new ArrayList<Medoc>(), openFileOutput("medoc_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("trait_file").exists())
				ControllerLib.exportTraitList(new ArrayList<Trait>(), openFileOutput("trait_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("boite_file").exists())
				ControllerLib.exportBoiteList(new ArrayList<Boite>(), openFileOutput("boite_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("doc_file").exists())
				ControllerLib.exportDocteurList(new ArrayList<Docteur>(), openFileOutput("doc_file", Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
		}
	}

	private void showMedocList() {
		ArrayList<Medoc> list_medoc = new ArrayList<Medoc>();
		try {
			list_medoc = ControllerLib.importMedocList(openFileInput("medoc_file"));
		} catch (FileNotFoundException e) {
		}
		if (list_medoc.isEmpty()) {
			showNoItem(R.string.no_item_medoc);
		} else {
			listView.setAdapter(new MedocDisplayAdapter(this, R.layout.medoc_list_view_display,
					UILib.getMedocListName(list_medoc)));
		}
	}

	private void showNoItem(int text) {
		ArrayList<NoItem> list = new ArrayList<NoItem>();
		list.add(new NoItem(getResources().getString(text), R.drawable.warning, true));
		listView.setAdapter(new NoItemAdapter(this, R.layout.noitem_list_view_display, list));
	}

	/** Deletes the item whose delete icon was tapped (see the next part of the main screen). */
	public void DeleteWithSwipe() {
	}
}
