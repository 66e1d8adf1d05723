/*
 * Shows one doctor of doc_file and lets it be edited, added or deleted. With Editable "NO" it
 * loads the list, shows the doctor at the passed position and keeps its id; otherwise it opens
 * straight into edit mode on blank, enabled fields. Editing runs inside an action mode, and
 * closing that mode calls UpdateDocteurView. That method writes the fields back or appends a new
 * doctor, resorts and rewrites the whole file, then finds the doctor's new position by id.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Docteur;
import com.bradetix.model.DocteurComparator;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows, adds, edits and deletes a doctor of doc_file, which is kept in name order.
 */
@SuppressLint("NewApi") public class DocteurView extends Activity {
	private ClearableEditText Doc_Nom_Edit;
	/**
	 * Indexed the same way by showDocteur, text and fill: name, first name, address, phone, email,
	 * speciality.
	 */
	private ClearableEditText[] fields;
	private View item_edit;
	private InputStream is_doc;
	private OutputStream os_doc;
	private ArrayList<Docteur> list_doc;
	private Intent intent;
	/**
	 * The Editable extra; after a new doctor's first save it turns "NO", so later saves update
	 * that entry instead of appending again.
	 */
	private String Editable;
	/**
	 * Index into the sorted list; setPosition recomputes it after each save, as sorting can move
	 * the doctor.
	 */
	private int position;
	private String docteur_id;
	/**
	 * Set by Delete so that the save run when the action mode closes is skipped.
	 */
	private boolean Del = false;
	protected Object mActionMode;
	private ImageView doc_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docteur_view);
		item_edit = findViewById(R.id.Edit_Icon);
		item_edit.setVisibility(View.VISIBLE);
		try {
			is_doc = openFileInput("doc_file");
		} catch (FileNotFoundException e) {
		}
		// get the views from the layout page, the name first
		Doc_Nom_Edit = (ClearableEditText) findViewById(R.id.Doc_Name);
		fields = new ClearableEditText[] { Doc_Nom_Edit, (ClearableEditText) findViewById(R.id.Doc_Prenom),
				(ClearableEditText) findViewById(R.id.Doc_Adresse), (ClearableEditText) findViewById(R.id.Doc_Telephone),
				(ClearableEditText) findViewById(R.id.Doc_Email), (ClearableEditText) findViewById(R.id.Doc_Spe) };
		doc_help = (ImageView) findViewById(R.id.Doc_help);
		// get the intent and see if we need to view or edit
		intent = getIntent();
		Editable = intent.getStringExtra("Editable");
		// The intent must carry Editable; view mode also needs Docteur_Position_In_List as a
		// decimal string within the list.
		if (Editable.equals("NO")) {// viewer mode
			position = Integer.parseInt(intent.getStringExtra("Docteur_Position_In_List"));
			list_doc = ControllerLib.importDocteurList(is_doc);
			docteur_id = list_doc.get(position).getId();
			showDocteur(list_doc.get(position));
		} else {// editable mode
			mActionMode = startActionMode(mActionModeCallback);
			item_edit.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);
			setFieldsEnabled(true);
		}
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.help_dialog_doc);
		dialog.setTitle(getResources().getString(R.string.title_help));
		dialog.cancel();
		ImageView exit = (ImageView) dialog.findViewById(R.id.help_exit);
		TextView help = (TextView) dialog.findViewById(R.id.help_content);
		help.setText(getResources().getString(R.string.doc_help));
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		doc_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
		item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionMode = startActionMode(mActionModeCallback);
				view.setSelected(true);
				item_edit.setVisibility(View.INVISIBLE);
				setFieldsEnabled(true);
			}
		});
	}

	// Manage back press. Return to the main activity on the doctors list and finish this one
	@Override
	public void onBackPressed() {
		Intent ip = new Intent(this, MainActivity.class);
		ip.addCategory(Intent.CATEGORY_HOME);
		ip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ip.putExtra("Return_from_docteur_view", "YES");
		startActivity(ip);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	private void showDocteur(Docteur d) {
		String[] values = { d.getNom(), d.getPrenom(), d.getAdresse(), d.getTelephone(), d.getEmail(), d.getSpe() };
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(values[i]);
	}

	private void setFieldsEnabled(boolean enabled) {
		for (ClearableEditText field : fields) {
			field.setEnabled(enabled);
			field.manageClearButton();
		}
	}

	// the text of a field, or " " when it is empty: doc_file needs text in every element
	private String text(int field) {
		String text = fields[field].getText().toString();
		return text.isEmpty() ? " " : text;
	}

	private ArrayList<Docteur> importDocteurs() {
		try {
			is_doc = openFileInput("doc_file");
		} catch (FileNotFoundException e) {
		}
		return ControllerLib.importDocteurList(is_doc);
	}

	// sort the list and write it to the file
	private void exportDocteurs(ArrayList<Docteur> list) {
		// Sorting before every write keeps doc_file in the order whose indexes MainActivity passes
		// as positions.
		Collections.sort(list, new DocteurComparator());
		try {
			os_doc = openFileOutput("doc_file", MODE_PRIVATE);
			ControllerLib.exportDocteurList(list, os_doc);
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Blank fields are stored as " " through text; the UId becomes this device's ANDROID_ID, and
	 * the id is left unchanged.
	 */
	private void fill(Docteur d) {
		d.setNom(text(0));
		d.setPrenom(text(1));
		d.setAdresse(text(2));
		d.setTelephone(text(3));
		d.setEmail(text(4));
		d.setSpe(text(5));
		d.setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	/**
	 * An empty name saves nothing and shows doc_required; otherwise a viewed doctor is updated at
	 * position, or a new one is appended and the screen stays in view mode from then on. The
	 * fields end disabled either way, unless Delete set Del.
	 */
	public void UpdateDocteurView() {
		if (!Del) {
			if (!Doc_Nom_Edit.getText().toString().isEmpty()) {
				ArrayList<Docteur> list = importDocteurs();
				if (Editable.equals("NO")) {
					fill(list.get(position));
				} else {
					Docteur d = new Docteur();
					fill(d);
					list.add(d);
					// Keeping the new id lets setPosition find where sorting placed the doctor.
					docteur_id = d.getId();
					Editable = "NO";
				}
				exportDocteurs(list);
				setPosition();
			} else {
				Toast.makeText(this, getResources().getString(R.string.doc_required), Toast.LENGTH_LONG).show();
			}
			setFieldsEnabled(false);
		}
	}

	/**
	 * If no entry has docteur_id, position keeps its old value.
	 */
	private void setPosition() {
		list_doc = importDocteurs();
		for (int i = 0; i < list_doc.size(); i++) {
			if (list_doc.get(i).getId().equals(docteur_id))
				position = i;
		}
	}

	/**
	 * Delete and Cancel come from the trait_actions menu; however the mode ends,
	 * onDestroyActionMode runs UpdateDocteurView.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.trait_actions, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.Delete:
				// Del must be set before mode.finish, whose onDestroyActionMode would otherwise
				// save the fields again.
				Del = true;
				// A doctor never saved has no entry to remove.
				if (Editable.equals("NO")) {
					ArrayList<Docteur> list = importDocteurs();
					list.remove(position);
					exportDocteurs(list);
				}
				onBackPressed();
				mode.finish();
				return true;
			case R.id.Cancel:
				if (Editable.equals("NO")) {
					// The closing save then writes these restored values back; a blank new form
					// saves nothing, as its name is empty.
					showDocteur(list_doc.get(position));
				} else {
					for (ClearableEditText field : fields)
						field.setText("");
				}
				mode.finish();
				return true;
			default:
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			UpdateDocteurView();
			item_edit.setVisibility(View.VISIBLE);
			mActionMode = null;
		}
	};
}
