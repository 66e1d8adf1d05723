/*
 * Shows one medicine box from the locally stored box list, lets the user edit its name and
 * description through a contextual action bar, and manages which medicines belong to it. Boxes are
 * kept in the private file "boite_file" and medicines in "medoc_file". Each change re-reads the
 * whole list, modifies it and rewrites the file. A medicine belongs to this box when its box field
 * equals boite_id, and a single space marks a medicine with no box. Closing the action mode saves
 * the fields and, unless back or Cancel ended it, uploads the box file by HTTP POST on a
 * background task.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Boite;
import com.bradetix.model.BoiteComparator;
import com.bradetix.model.Medoc;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("NewApi") public class BoiteView extends Activity {
	private ClearableEditText Boite_Name_Edit;
	private ClearableEditText Boite_Desc_Edit;
	private ImageView imageView;
	private TextView imageText;
	private ListView listView;
	private MedocForBoiteAdapter medoc_adapter;
	private View item_edit;
	private InputStream is_boite;
	private OutputStream os_boite;
	private OutputStream os_medoc;
	private InputStream is_medoc;
	private ArrayList<MedocForBoite> list_medoc_for_boite;
	private ArrayList<Medoc> list_medoc_boite;
	private ArrayList<Boite> list_boite;
	private ArrayList<Medoc> list_medoc;
	private Intent intent;
	/**
	 * "NO" means an existing box opened at position; any other value means a new box being
	 * created, and it switches to "NO" once that box is saved.
	 */
	private String Editable;
	/**
	 * Index of the box in the sorted list read from boite_file; setPosition recomputes it after
	 * saves because sorting can move the box.
	 */
	private int position;
	private String Boite_Position_In_List;
	private String boite_id;
	/**
	 * list_medoc_names and itemsChecked match list_medoc index for index, so dialog row i maps
	 * back to list_medoc entry i.
	 */
	private String[] list_medoc_names;
	private boolean[] itemsChecked;
	Context context;
	/**
	 * Set once Delete is chosen, so UpdateBoiteView skips saving while the action mode closes.
	 */
	private boolean Del = false;
	String Boite_Name;
	protected Object mActionMode;
	private boolean mActionModeIsActive = false;
	/**
	 * Both flags stop onDestroyActionMode from uploading, and both are reset there.
	 */
	private boolean mBackWasPressedInActionMode = false;
	private boolean mCancelWasPressedInActionMode = false;
	private ImageView box_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boite_view);
		item_edit = findViewById(R.id.Edit_Icon);
		item_edit.setVisibility(View.VISIBLE);
		try {
			// This stream is read only in viewer mode, by importBoiteList below.
			is_boite = openFileInput("boite_file");

		} catch (FileNotFoundException e) {
		}
		// get the views from the layout page
		Boite_Name_Edit = (ClearableEditText) findViewById(R.id.Boite_Name);
		Boite_Desc_Edit = (ClearableEditText) findViewById(R.id.Boite_Desc);
		listView = (ListView) findViewById(R.id.Boite_medoc_listview);
		imageView = (ImageView) findViewById(R.id.Boite_add_medoc);
		imageText = (TextView) findViewById(R.id.List_Medoc);
		imageText.getResources().getString(R.string.dialog_boite_text);
		box_help = (ImageView) findViewById(R.id.Boite_help);
		// set context variable for dialog
		context = this;
		// get the intent and see if we need to view or edit
		intent = getIntent();
		Editable = intent.getStringExtra("Editable");
		// In viewer mode the box is loaded at the index passed as a string extra. In create mode
		// the action bar starts at once and the add-medicine button stays hidden until the box
		// exists.
		if (Editable.equals("NO")) {// viewer mode
			position = Integer.parseInt(intent.getStringExtra("Boite_Position_In_List"));
			list_boite = ControllerLib.importBoiteList(is_boite);
			Boite_Name_Edit.setText(list_boite.get(position).getName());
			Boite_Desc_Edit.setText(list_boite.get(position).getDesc());
			boite_id = list_boite.get(position).getId();
			setListAdapter();
			listView.setItemsCanFocus(true);
		} else {// editable mode
			imageView.setVisibility(View.INVISIBLE);
			imageView.setEnabled(false);
			imageText.setVisibility(View.INVISIBLE);
			mActionMode = startActionMode(mActionModeCallback);
			item_edit.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);
			Boite_Name_Edit.setEnabled(true);
			Boite_Desc_Edit.setEnabled(true);
		}
		// The help dialog is built once here and shown again on each tap of the help icon.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.help_dialog_box);
		dialog.setTitle(getResources().getString(R.string.title_help));
		dialog.cancel();
		ImageView exit = (ImageView) dialog.findViewById(R.id.help_exit);
		TextView help = (TextView)dialog.findViewById(R.id.help_content);
		help.setText(getResources().getString(R.string.box_help));
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		
		box_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
		});
		item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Reopening the action mode enables both fields; onDestroyActionMode later saves
				// them and locks them again.
				mActionMode = startActionMode(mActionModeCallback);
				view.setSelected(true);
				item_edit.setVisibility(View.INVISIBLE);

				Boite_Name_Edit.setEnabled(true);
				Boite_Name_Edit.manageClearButton();
				Boite_Desc_Edit.setEnabled(true);
				Boite_Desc_Edit.manageClearButton();

			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// The first call builds the dialog through onCreateDialog(1). Both of its
					// buttons call removeDialog, so the next opening rebuilds the checklist from
					// current data.
					showDialog(1);
				} catch (Exception e) {
				}
			}
		});

	}

	// Remember whether back was pressed while the action mode is active
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Recomputed on every key event, so it is true only when the latest key was back while the
		// action mode was active.
		mBackWasPressedInActionMode = mActionModeIsActive && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
		return super.dispatchKeyEvent(event);
	}

	// Manage back press. Return to the main activity and finish this one
	@Override
	public void onBackPressed() {

		Intent ip = new Intent(this, MainActivity.class);
		ip.addCategory(Intent.CATEGORY_HOME);
		ip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// MainActivity receives this extra when it is reopened from this screen.
		ip.putExtra("Return_from_boite_view", "YES");
		startActivity(ip);

		finish();

		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	// update the boite modified as parameter passed
	public void updateBoiteList(int position, String name, String desc) {
		// Reads the list, sets the name, description and device Android ID, sorts it with
		// BoiteComparator and rewrites the file. Sorting can move the box, so position may no
		// longer point to it afterwards.
		ArrayList<Boite> list = null;
		try {
			is_boite = openFileInput("boite_file");

			list = ControllerLib.importBoiteList(is_boite);
		} catch (FileNotFoundException e) {
		}
		// set name, desc and UID
		list.get(position).setName(name);
		list.get(position).setDesc(desc);
		list.get(position).setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		// sort the list
		Collections.sort(list, new BoiteComparator());
		// write the list to the file
		try {
			os_boite = openFileOutput("boite_file", MODE_PRIVATE);
			ControllerLib.exportBoiteList(list, os_boite);
		} catch (FileNotFoundException e) {
		}
	}

	public void addBoite(Boite b) {
		// Starting from an empty list means a missing file gives a one-element list.
		ArrayList<Boite> list = new ArrayList<Boite>();
		// get the boite file
		try {
			is_boite = openFileInput("boite_file");
			list = ControllerLib.importBoiteList(is_boite);
		} catch (FileNotFoundException e) {
		}
		// add the boite passed
		list.add(b);
		// sort the list
		Collections.sort(list, new BoiteComparator());
		// write the list to the file
		try {
			os_boite = openFileOutput("boite_file", MODE_PRIVATE);
			ControllerLib.exportBoiteList(list, os_boite);
		} catch (FileNotFoundException e) {
		}
	}

	public void removeBoite(int position) {
		// position must index the list in its current stored order.
		ArrayList<Boite> list = null;
		// get the boite file
		try {
			is_boite = openFileInput("boite_file");
			list = ControllerLib.importBoiteList(is_boite);
		} catch (FileNotFoundException e) {
		}
		// remove Box position
		list.remove(position);
		// write Boite file
		try {
			os_boite = openFileOutput("boite_file", MODE_PRIVATE);
			ControllerLib.exportBoiteList(list, os_boite);
		} catch (FileNotFoundException e) {
		}
	}

	public void UpdateBoiteView() {
		if (!Del) {
			// An empty description is stored as a single space.
			String description = " ";
			if (!Boite_Desc_Edit.getText().toString().isEmpty())
				description = Boite_Desc_Edit.getText().toString();
			if (Editable.equals("NO")) {
				// An empty name shows a toast and saves nothing, but the fields are locked either
				// way.
				if (!Boite_Name_Edit.getText().toString().isEmpty())
					updateBoiteList(position, Boite_Name_Edit.getText().toString(), description);
				else {
					Toast.makeText(context, getResources().getString(R.string.boite_required), Toast.LENGTH_LONG)
							.show();
				}
				Boite_Name_Edit.setEnabled(false);
				Boite_Name_Edit.manageClearButton();
				Boite_Desc_Edit.setEnabled(false);
				Boite_Desc_Edit.manageClearButton();
			} else {
				if (!Boite_Name_Edit.getText().toString().isEmpty()) {
					Boite b = new Boite();
					b.setName(Boite_Name_Edit.getText().toString());
					b.setDesc(description);
					b.setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
					addBoite(b);
					// The new id is kept so setPosition can find the box after sorting and the
					// medicine list can be filtered by it.
					boite_id = b.getId();
					Editable = "NO";
					setPosition();
					setListAdapter();

				} else {
					Toast.makeText(context, getResources().getString(R.string.boite_required), Toast.LENGTH_LONG)
							.show();
				}
				Boite_Name_Edit.setEnabled(false);
				Boite_Name_Edit.manageClearButton();
				Boite_Desc_Edit.setEnabled(false);
				Boite_Desc_Edit.manageClearButton();
			}
		}

	}

	public void RemoveMedoc(int pos) {
		// pos is a row index; rows are built from list_medoc_boite in the same order, so it picks
		// the matching medicine.
		String id_medoc = list_medoc_boite.get(pos).getId();
		removeMedocfromBoite(id_medoc);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 1:
			setMedocListNames();
			dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.dialog_boite_text))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							setResetMedocList();
							removeDialog(1);
							sendBoiteFile();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(1);
						}
					}).setMultiChoiceItems(list_medoc_names, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {

						}
					}).create();
			break;
		default:
			dialog = null;
		}

		return dialog;
	}

	public void importMedocBoiteList() {
		// Also caches the full list in list_medoc for the checklist dialog. A missing file gives
		// empty lists.
		list_medoc_boite = new ArrayList<Medoc>();
		try {
			is_medoc = openFileInput("medoc_file");
			list_medoc = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {
			list_medoc = new ArrayList<Medoc>();
		}

		try {
			for (Medoc medoc : list_medoc) {
				// compareTo returning 0 means the strings are equal.
				if (medoc.getBoite().compareTo(boite_id) == 0)
					list_medoc_boite.add(medoc);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Set the itemsChecked array for the dialog list so the user knows which
	 * medicine is in the chosen box
	 */
	private void setMedocListNames() {
		// Uses list_medoc from the last importMedocBoiteList. For medicines in boxes A, " " and A
		// with boite_id A, the checks come out true, false, true.
		list_medoc_names = new String[list_medoc.size()];
		itemsChecked = new boolean[list_medoc_names.length];
		try {
			int count = 0;
			for (Medoc medoc : list_medoc) {
				list_medoc_names[count] = medoc.getName();
				if (medoc.getBoite().compareTo(boite_id) == 0) {
					itemsChecked[count] = true;
				} else
					itemsChecked[count] = false;
				count++;
			}
		} catch (Exception e) {
		}
	}

	private void setMedocForBoiteList() {
		list_medoc_for_boite = new ArrayList<MedocForBoite>();

		try {
			for (Medoc medoc : list_medoc_boite) {
				list_medoc_for_boite.add(new MedocForBoite(medoc.getName(), R.drawable.delete));
			}
		} catch (Exception e) {
		}
	}

	private void setResetMedocList() {

		// Checked rows are assigned to this box. Unchecked rows are cleared only if they were in
		// this box, so medicines in other boxes keep their box. With checks false, true and boxes
		// A, B, boite_id A, the result is " ", A.
		for (int i = 0; i < list_medoc_names.length; i++) {
			if (itemsChecked[i]) {
				list_medoc.get(i).setBoite(boite_id);
			} else {
				if (list_medoc.get(i).getBoite().compareTo(boite_id) == 0)
					list_medoc.get(i).setBoite(" ");
			}
		}

		try {
			os_medoc = openFileOutput("medoc_file", MODE_PRIVATE);
			ControllerLib.exportMedocList(list_medoc, os_medoc);
		} catch (FileNotFoundException e) {
		}
		setListAdapter();
	}

	/**
	 * The order matters: filter the medicines first, then build the rows from them, then attach
	 * the adapter.
	 */
	private void setListAdapter() {
		importMedocBoiteList();
		setMedocForBoiteList();
		medoc_adapter = new MedocForBoiteAdapter(this, R.layout.list_view_item, list_medoc_for_boite);
		listView.setAdapter(medoc_adapter);
	}

	/**
	 * Reads the file again instead of using list_medoc, and clears the box of every medicine whose
	 * id matches.
	 */
	private void removeMedocfromBoite(String id) {
		ArrayList<Medoc> list = new ArrayList<Medoc>();
		try {
			is_medoc = openFileInput("medoc_file");
			list = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {
		}
		try {
			for (Medoc medoc : list) {
				if (medoc.getId().equals(id)){
					medoc.setBoite(" ");
				}
			}
		} catch (Exception e) {
		}

		try {
			os_medoc = openFileOutput("medoc_file", MODE_PRIVATE);
			ControllerLib.exportMedocList(list, os_medoc);
		} catch (FileNotFoundException e) {
		}
		setListAdapter();

	}
	/**
	 * i grows only for entries that do not match, so position ends at the index of the match. For
	 * ids X, Y, Z with boite_id Y, X makes i 1 and Y sets position to 1. list_boite is also
	 * refreshed so Cancel restores current values.
	 */
	private void setPosition() {
		ArrayList<Boite> list = new ArrayList<Boite>();
		int i = 0;
		// get boite file
		try {
			is_boite = openFileInput("boite_file");
			list = ControllerLib.importBoiteList(is_boite);
		} catch (FileNotFoundException e1) {
		}
		list_boite = list;
		try {
			for (Boite boite : list) {
				if (boite.getId().compareTo(boite_id) == 0) {
					position = i;
				} else
					i++;
			}
		} catch (Exception e) {
		}
	}
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@SuppressLint("NewApi") @Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mActionModeIsActive = true;
			mode.getMenuInflater().inflate(R.menu.trait_actions, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false means the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			// Only a box already saved (viewer mode) is removed from the file. mode.finish then
			// runs onDestroyActionMode, where Del blocks the save.
			case R.id.Delete:
				Del = true;
				try {
					if (Editable.equals("NO"))
						removeBoite(position);
					onBackPressed();
				} catch (Exception e) {
				}

				mode.finish(); // Action picked, so close the CAB
				return true;

			case R.id.Cancel:
				mCancelWasPressedInActionMode = true;
				try {
					// An existing box gets back its stored values. A new box has its fields
					// cleared, so the UpdateBoiteView call on close finds no name and saves
					// nothing.
					if (Editable.equals("NO")) {
						Boite_Name_Edit.setText(list_boite.get(position).getName());
						Boite_Desc_Edit.setText(list_boite.get(position).getDesc());
						Boite_Name_Edit.setEnabled(false);
						Boite_Name_Edit.manageClearButton();
						Boite_Desc_Edit.setEnabled(false);
						Boite_Desc_Edit.manageClearButton();
					} else {
						Boite_Name_Edit.setText("");
						Boite_Desc_Edit.setText("");
						Boite_Name_Edit.setEnabled(false);
						Boite_Name_Edit.manageClearButton();
						Boite_Desc_Edit.setEnabled(false);
						Boite_Desc_Edit.manageClearButton();

					}
				} catch (Exception e) {
				}

				mActionMode = null;
				item_edit.setVisibility(View.VISIBLE);
				mode.finish(); // Action picked, so close the CAB
				return true;

			default:
				return false;
			}

		}

		@SuppressLint("NewApi") @Override
		public void onDestroyActionMode(ActionMode mode) {

			// Runs however the mode ends: Delete, Cancel, done or back. It saves, refreshes
			// position, uploads only when neither back nor Cancel closed it, and resets the flags
			// for the next session.
			mActionModeIsActive = false;
			UpdateBoiteView();
			setPosition();
			if ((!mBackWasPressedInActionMode) && (!mCancelWasPressedInActionMode)) {
				sendBoiteFile();
			}
			imageView.setVisibility(View.VISIBLE);
			imageView.setEnabled(true);
			imageText.setVisibility(View.VISIBLE);
			item_edit.setVisibility(View.VISIBLE);
			mActionMode = null;
			mBackWasPressedInActionMode = false;
			mCancelWasPressedInActionMode = false;
		}

	};

	public void sendBoiteFile() {
		try {
			// The stream is handed to the task, which reads it to the end and closes it.
			FileInputStream inputStream = openFileInput("boite_file");
			String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			ConnectionBOITE task = new ConnectionBOITE(BoiteView.this);
			task.execute(inputStream, uid);
		} catch (Exception e) {

		}
	}

	private class ConnectionBOITE extends AsyncTask<Object, Void, String> {

		ProgressDialog myProgressDialog;

		/**
		 * Builds the progress dialog on the given activity; it is shown in onPreExecute.
		 */
		public ConnectionBOITE(Activity ac) {
			myProgressDialog = new ProgressDialog(ac);
		}

		@Override
		protected void onPreExecute() {
			myProgressDialog.setMessage(getResources().getString(R.string.boite_progressbar_text));
			myProgressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// params must be given in this order: the file stream, then the uid.
			FileInputStream inputStream = (FileInputStream) params[0];
			String uid = (String) params[1];
			// Becomes "SUCCESS" only on an HTTP 200 reply; onPostExecute does not read it and only
			// dismisses the dialog.
			String resReq = "FAILED";
			try {
				String url = "http://203.0.113.10:8080/BradeTix/ProcessBox";
				URL myUrl = new URL(url);
				HttpURLConnection httpConn = (HttpURLConnection) myUrl.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoOutput(true);
				httpConn.setRequestMethod("POST");
				// The body is the raw file content; the file name and uid travel as request
				// headers, with 5-second connect and read timeouts.
				httpConn.setRequestProperty("fileName", "boite_file");
				httpConn.setRequestProperty("uid", uid);
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				OutputStream outputStream = httpConn.getOutputStream();

				byte[] buffer = new byte[4096];
				int bytesRead = -1;
				// Copies in 4096-byte chunks until read returns -1 at end of file.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.close();
				inputStream.close();
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
					resReq = "SUCCESS";
			} catch (Exception e) {
				if (myProgressDialog.isShowing())
					myProgressDialog.dismiss();
			}
			return resReq;
		}

		@Override
		protected void onPostExecute(String Result) {
			if (myProgressDialog.isShowing())
				myProgressDialog.dismiss();
		}

	}

}
