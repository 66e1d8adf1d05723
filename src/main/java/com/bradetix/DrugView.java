/*
 * Shows one Medoc entry from the private file medoc_file for viewing and editing, or collects a
 * new one, and writes each change back to that file before uploading it. The Editable extra picks
 * the mode: "NO" loads the entry at Medoc_Position_In_List, while "YES" opens an empty form with
 * the action mode already started. When the action mode closes, UpdateDrugView saves the form
 * through updateMedocList or addMedoc, and setPosition finds the entry again by id in the
 * re-sorted file. sendDrugFile then posts the whole file, unless Back or Cancel ended the mode.
 * The Trait and Boite spinners hold a blank first slot, so spinner index i maps to list index i-1.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetix.controller.ConnectionAMELI;
import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Boite;
import com.bradetix.model.Medoc;
import com.bradetix.model.MedocComparator;
import com.bradetix.model.Trait;
import com.bradetix.ui.UILib;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@SuppressLint("NewApi")
public class DrugView extends Activity {

	private ImageView drug_help;
	private ClearableEditText Medoc_Name_Edit;
	private ClearableEditText Medoc_Desc_Edit;
	private TextView Medoc_Date_Edit;
	private ClearableEditText Medoc_Qte_Edit;
	/**
	 * Filled by filterScanResult from a lookup reply and copied into the name and description
	 * fields once the lookup finishes.
	 */
	private String scan_name = "";
	private String scan_desc = "";
	/**
	 * Mode flag taken from the Intent and compared only with "NO" and "YES"; UpdateDrugView
	 * switches it to "NO" after a new entry is saved, so later edits update that entry instead of
	 * adding another.
	 */
	private String Editable;
	private String Medoc_Position_In_List;
	private Spinner traitement_sp;
	private Spinner boite_sp;
	ArrayList<String> list_boite_name;
	ArrayList<Boite> list_boite;
	String Medoc_Name;
	InputStream is_boite;
	ArrayList<String> list_treatment_name;
	ArrayList<Trait> list_treatment;
	InputStream is_trait;
	String[] list_treatment_name_sp;
	String[] list_boite_name_sp;
	ArrayAdapter<String> dataAdapter_treatment;
	ArrayAdapter<String> dataAdapter_boite;
	private ArrayList<Medoc> list_medoc;
	/**
	 * Index of the shown entry in list_medoc, which is kept in MedocComparator order; setPosition
	 * recomputes it after every save because sorting can move the entry.
	 */
	private int position;
	private Intent intent;
	private View item_edit;
	private InputStream is_medoc;
	private OutputStream os_medoc;
	/**
	 * Stable id used to find the entry again after a re-sort or a merge.
	 */
	private String medoc_id;
	/**
	 * Set by Delete so the onDestroyActionMode that follows skips UpdateDrugView's save; reset
	 * right after that call.
	 */
	private boolean Del = false;

	private Dialog dialog;

	private ImageView view_help;

	Context context;

	protected ActionMode mActionMode;

	/**
	 * The three flags let onDestroyActionMode tell a normal close, which saves and uploads, from
	 * Back or Cancel, which save but do not upload.
	 */
	private boolean mActionModeIsActive = false;
	private boolean mBackWasPressedInActionMode = false;
	private boolean mCancelWasPressedInActionMode = false;

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		// In "NO" mode the menu is always medoc_actions_with_refresh; in "YES" mode a French
		// locale gets medoc_actions instead.
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mActionModeIsActive = true;
			MenuInflater inflater = mode.getMenuInflater();
			if (Editable.equals("NO")) {
				inflater.inflate(R.menu.medoc_actions_with_refresh, menu);
			}
			if (Editable.equals("YES")) {
				if (Locale.getDefault().toString().contains("fr_FR")) {
					inflater.inflate(R.menu.medoc_actions, menu);
				} else {
					inflater.inflate(R.menu.medoc_actions_with_refresh, menu);
				}
			}
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		// Failures from the scan launchers and from the field resets are swallowed, so a bad item
		// still closes or keeps the mode without crashing.
		@SuppressWarnings("deprecation")
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean action = true;
			switch (item.getItemId()) {
			case R.id.QC:
				try {
					scanQC();
				} catch (Exception e) {

				}
				break;
			case R.id.CB:
				try {
					scanCB();
				} catch (Exception e) {

				}
				break;
			case R.id.Cancel:
				// Must be set before mode.finish(), because finish triggers onDestroyActionMode
				// synchronously and that method reads this flag to skip the upload.
				mCancelWasPressedInActionMode = true;
				try {
					// "NO" puts back the stored values from list_medoc; a new entry is blanked
					// instead. The destroy callback still runs UpdateDrugView afterwards, so the
					// restored values are what gets saved.
					if (Editable.equals("NO")) {
						Medoc_Name_Edit.setText(list_medoc.get(position).getName());
						Medoc_Desc_Edit.setText(list_medoc.get(position).getDesc());
						Medoc_Date_Edit.setText(list_medoc.get(position).getDate());
						Medoc_Qte_Edit.setText(String.valueOf(list_medoc.get(position).getQte()));
						traitement_sp.setSelection(getPosTreatment());
						boite_sp.setSelection(getPosBoite());
						Medoc_Name_Edit.setEnabled(false);
						Medoc_Name_Edit.manageClearButton();
						Medoc_Desc_Edit.setEnabled(false);
						Medoc_Desc_Edit.manageClearButton();
						Medoc_Date_Edit.setEnabled(false);
						traitement_sp.setEnabled(false);
						boite_sp.setEnabled(false);
						Medoc_Qte_Edit.setEnabled(false);
						Medoc_Qte_Edit.manageClearButton();
					} else {
						Medoc_Name_Edit.setText("");
						Medoc_Desc_Edit.setText("");
						Medoc_Date_Edit.setText("");
						Medoc_Qte_Edit.setText("");
						Medoc_Name_Edit.setEnabled(false);
						Medoc_Name_Edit.manageClearButton();
						Medoc_Desc_Edit.setEnabled(false);
						Medoc_Desc_Edit.manageClearButton();
						Medoc_Date_Edit.setEnabled(false);
						traitement_sp.setEnabled(false);
						boite_sp.setEnabled(false);
						Medoc_Qte_Edit.setEnabled(false);
						Medoc_Qte_Edit.manageClearButton();
					}
				} catch (Exception e) {

				}
				item_edit.setVisibility(View.VISIBLE);
				mode.finish();
				break;
			case R.id.Delete:
				Del = true;
				try {
					// A new, unsaved entry has nothing in the file to remove, so only "NO" mode
					// touches storage.
					if (Editable.equals("NO"))
						removeMedoc(position);
				} catch (Exception e) {

				}
				mode.finish();
				break;
			default:
				action = false;
				break;
			}
			return action;
		}

		// The order matters: UpdateDrugView reads Del before it is cleared, and setPosition must
		// reload list_medoc after the save so position matches the re-sorted file before the
		// upload.
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionModeIsActive = false;
			UpdateDrugView();
			Del = false;
			setPosition();
			if ((!mBackWasPressedInActionMode) && (!mCancelWasPressedInActionMode)) {
				sendDrugFile();
			}
			item_edit.setVisibility(View.VISIBLE);
			mActionMode = null;
			mBackWasPressedInActionMode = false;
			mCancelWasPressedInActionMode = false;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_view);

		item_edit = findViewById(R.id.Edit_Icon);
		item_edit.setVisibility(View.VISIBLE);

		// A missing file leaves is_medoc null; only the "NO" branch reads it.
		try {
			is_medoc = openFileInput("medoc_file");
		} catch (FileNotFoundException e) {

		}

		Medoc_Name_Edit = (ClearableEditText) findViewById(R.id.Medoc_Name);
		Medoc_Desc_Edit = (ClearableEditText) findViewById(R.id.Medoc_Desc);
		Medoc_Date_Edit = (TextView) findViewById(R.id.Medoc_Date);
		Medoc_Qte_Edit = (ClearableEditText) findViewById(R.id.Qte);

		drug_help = (ImageView) findViewById(R.id.Medoc_help);

		traitement_sp = (Spinner) findViewById(R.id.spinner1);
		// Each Init fills the name array that the adapter on the next line wraps, so it has to run
		// first.
		InitTreatmentList();
		dataAdapter_treatment = new ArrayAdapter<String>(this, R.drawable.spinner_text_view, list_treatment_name_sp);
		dataAdapter_treatment.setDropDownViewResource(R.drawable.spinner_text_view);
		traitement_sp.setAdapter(dataAdapter_treatment);

		boite_sp = (Spinner) findViewById(R.id.spinner2);
		InitBoiteList();
		dataAdapter_boite = new ArrayAdapter<String>(this, R.drawable.spinner_text_view, list_boite_name_sp);
		dataAdapter_boite.setDropDownViewResource(R.drawable.spinner_text_view);
		boite_sp.setAdapter(dataAdapter_boite);
		
		intent = getIntent();
		Editable = intent.getStringExtra("Editable");

		if (Editable.equals("NO")) {

			// The position arrives as a string extra and is parsed here; a missing or non-numeric
			// value throws NumberFormatException.
			position = Integer.parseInt(intent.getStringExtra("Medoc_Position_In_List"));

			list_medoc = ControllerLib.importMedocList(is_medoc);
			medoc_id = list_medoc.get(position).getId();

			Medoc_Name_Edit.setText(list_medoc.get(position).getName());
			Medoc_Desc_Edit.setText(list_medoc.get(position).getDesc());
			Medoc_Date_Edit.setText(list_medoc.get(position).getDate());
			Medoc_Qte_Edit.setText(String.valueOf(list_medoc.get(position).getQte()));
			traitement_sp.setSelection(getPosTreatment());
			boite_sp.setSelection(getPosBoite());

			traitement_sp.setEnabled(false);
			boite_sp.setEnabled(false);

		} else {
			// New entries start straight in edit mode, with the pencil icon hidden while the
			// action mode is active.
			mActionMode = startActionMode(mActionModeCallback);
			item_edit.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);

			Medoc_Name_Edit.setEnabled(true);
			Medoc_Name_Edit.manageClearButton();
			Medoc_Desc_Edit.setEnabled(true);
			Medoc_Desc_Edit.manageClearButton();
			Medoc_Date_Edit.setEnabled(true);
			Medoc_Qte_Edit.setEnabled(true);
			Medoc_Qte_Edit.manageClearButton();

			traitement_sp.setEnabled(false);
			boite_sp.setEnabled(false);

			Medoc_Date_Edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showDatePickerDialog(view);
				}
			});

			Medoc_Date_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						showDatePickerDialog(v);
				}
			});
		}
		context = this;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.medoc_help_dialog);
		dialog.setTitle(getResources().getString(R.string.title_help));
		// The help dialog is built once and kept hidden; it is shown from the help icon and again
		// after a new entry is first saved.
		dialog.cancel();

		ImageView exit = (ImageView) dialog.findViewById(R.id.help_exit);
		TextView help = (TextView) dialog.findViewById(R.id.help_content);
		view_help = (ImageView) dialog.findViewById(R.id.imageView1);

		if (Locale.getDefault().toString().contains("fr_FR")) {
			view_help.setImageResource(R.drawable.screen_treat_fr);
		} else {
			view_help.setImageResource(R.drawable.screen_treat_en);
		}

		help.setText(getResources().getString(R.string.medoc_help));

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		drug_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
		});

		// Re-enters edit mode for an existing entry. Unlike the "YES" path, this one also enables
		// both spinners and attaches the date-picker listeners that "NO" mode never set.
		item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mActionMode = startActionMode(mActionModeCallback);
				view.setSelected(true);
				item_edit.setVisibility(View.INVISIBLE);
				Medoc_Name_Edit.setEnabled(true);
				Medoc_Name_Edit.manageClearButton();
				Medoc_Desc_Edit.setEnabled(true);
				Medoc_Desc_Edit.manageClearButton();
				Medoc_Date_Edit.setEnabled(true);
				Medoc_Qte_Edit.setEnabled(true);
				Medoc_Qte_Edit.manageClearButton();
				traitement_sp.setEnabled(true);
				boite_sp.setEnabled(true);
				Medoc_Date_Edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showDatePickerDialog(view);
					}
				});

				Medoc_Date_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							showDatePickerDialog(v);
					}
				});
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Recomputed on every key event, so only a Back key that reaches dispatch while the mode
		// is active marks the close as a Back close; any later key resets it.
		mBackWasPressedInActionMode = (mActionModeIsActive && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Returns to MainActivity with a marker extra instead of simply popping the stack;
		// finish() is called here as well, so super.onBackPressed() has nothing left to add.
		Intent ip = new Intent(this, MainActivity.class);
		ip.addCategory(Intent.CATEGORY_HOME);
		ip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ip.putExtra("Return_from_drug_view", "YES");
		startActivity(ip);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void updateMedocList(int position, String name, String desc, String date, String qte) {

		// The file is re-read so edits apply to the current stored list, not to the copy in
		// list_medoc; position must index that fresh list.
		ArrayList<Medoc> list = null;

		try {
			is_medoc = openFileInput("medoc_file");
			list = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {

		}

		list.get(position).setName(name);
		list.get(position).setDesc(desc);
		list.get(position).setDate(date);
		// Integer.valueOf throws on non-numeric text; UpdateDrugView replaces an empty quantity
		// with "1" before calling this.
		list.get(position).setQte(Integer.valueOf(qte));
		list.get(position).setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		// Spinner slot 0 is the blank placeholder and is stored as " "; any other slot p maps to
		// list_treatment.get(p-1). For example, slot 3 stores the id of the third Trait.
		int p_t = traitement_sp.getSelectedItemPosition();
		if (p_t==0){
			list.get(position).setTrait(" ");
		} else {
			list.get(position).setTrait(list_treatment.get(p_t-1).getId());
		}
		
		int p_b = boite_sp.getSelectedItemPosition();
		if (p_b==0){
			list.get(position).setBoite(" ");
		} else {
			list.get(position).setBoite(list_boite.get(p_b-1).getId());
		}

		// Sorting before the write keeps the file in MedocComparator order; this can move the
		// edited entry, which is why the caller runs setPosition later.
		Collections.sort(list, new MedocComparator());

		try {
			os_medoc = openFileOutput("medoc_file", Context.MODE_PRIVATE);
			ControllerLib.exportMedocList(list, os_medoc);
		} catch (FileNotFoundException e) {

		}
	}

	public void addMedoc(Medoc m) {
		// Starts empty so that a missing file turns the first add into a one-entry list.
		ArrayList<Medoc> list = new ArrayList<Medoc>();

		try {
			is_medoc = openFileInput("medoc_file");
			list = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {

		}

		ArrayList<Medoc> finallist = CompareAndAddMedoc(list, m);

		Collections.sort(finallist, new MedocComparator());

		try {
			os_medoc = openFileOutput("medoc_file", Context.MODE_PRIVATE);
			ControllerLib.exportMedocList(finallist, os_medoc);
		} catch (FileNotFoundException e) {

		}

	}

	public void removeMedoc(int position) {

		ArrayList<Medoc> list = null;

		try {
			is_medoc = openFileInput("medoc_file");
			list = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {

		}

		// The Delete action takes away one unit. The last unit removes the whole entry and leaves
		// the screen, and the list is still written afterwards because finish() does not stop this
		// method.
		if (list.get(position).getQte() == 1) {
			list.remove(position);
			onBackPressed();
		} else {
			list.get(position).setQte((list.get(position).getQte()) - 1);
			Medoc_Qte_Edit.setText(String.valueOf(list.get(position).getQte()));
		}

		try {
			os_medoc = openFileOutput("medoc_file", Context.MODE_PRIVATE);
			ControllerLib.exportMedocList(list, os_medoc);
		} catch (FileNotFoundException e) {

		}
	}

	public void UpdateDrugView() {
		if (!Del) {

			// A blank description is stored as a single space rather than an empty string.
			String description = " ";

			if (!Medoc_Desc_Edit.getText().toString().isEmpty()) {
				description = Medoc_Desc_Edit.getText().toString();
			}

			if (Editable.equals("NO")) {
				// Name and date are required in both modes; if either is missing, a toast is shown
				// and nothing is written, but the fields are still locked.
				if ((!Medoc_Name_Edit.getText().toString().isEmpty()) && (!Medoc_Date_Edit.getText().toString().isEmpty())) {
					if (Medoc_Qte_Edit.getText().toString().isEmpty()) {
						Medoc_Qte_Edit.setText("1");
					}
					updateMedocList(position, Medoc_Name_Edit.getText().toString(), description,
							Medoc_Date_Edit.getText().toString(), Medoc_Qte_Edit.getText().toString());
				} else {
					Toast.makeText(context, getResources().getString(R.string.medoc_required), Toast.LENGTH_LONG).show();
				}
				Medoc_Name_Edit.setEnabled(false);
				Medoc_Name_Edit.manageClearButton();
				Medoc_Desc_Edit.setEnabled(false);
				Medoc_Desc_Edit.manageClearButton();
				Medoc_Date_Edit.setEnabled(false);
				Medoc_Qte_Edit.setEnabled(false);
				Medoc_Qte_Edit.manageClearButton();
				traitement_sp.setEnabled(false);
				boite_sp.setEnabled(false);
			} else {
				if ((!Medoc_Name_Edit.getText().toString().isEmpty()) && (!Medoc_Date_Edit.getText().toString().isEmpty())) {					

					Medoc medoc = new Medoc();

					medoc.setName(Medoc_Name_Edit.getText().toString());
					medoc.setDesc(description);
					medoc.setDate(Medoc_Date_Edit.getText().toString());
					if (!Medoc_Qte_Edit.getText().toString().isEmpty()) {
						medoc.setQte(Integer.valueOf(Medoc_Qte_Edit.getText().toString()));
					} else {
						medoc.setQte(1);
						Medoc_Qte_Edit.setText("1");
					}
					medoc.setUid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

					addMedoc(medoc);

					dialog.show();
					// Once saved, the screen behaves as a "NO" view of the stored entry.
					// CompareAndAddMedoc may have given medoc the id of an existing match, so
					// setPosition finds the merged row and the quantity shown becomes the stored
					// total.
					Editable = "NO";
					medoc_id = medoc.getId();
					setPosition();
					Medoc_Qte_Edit.setText(String.valueOf(list_medoc.get(position).getQte()));
					
					InitTreatmentList();
					InitBoiteList();
				} else {
					Toast.makeText(context, getResources().getString(R.string.medoc_required), Toast.LENGTH_LONG).show();
				}
				Medoc_Name_Edit.setEnabled(false);
				Medoc_Name_Edit.manageClearButton();
				Medoc_Desc_Edit.setEnabled(false);
				Medoc_Desc_Edit.manageClearButton();
				Medoc_Date_Edit.setEnabled(false);
				Medoc_Qte_Edit.setEnabled(false);
				Medoc_Qte_Edit.manageClearButton();
				traitement_sp.setEnabled(false);
				boite_sp.setEnabled(false);
			}

		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
	 * false.
	 */
	public boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Asks the scanner app for a Data Matrix read with request code 0. If the scanner is not
	 * installed, the store page for it opens instead.
	 */
	public void scanQC() {
		String uri = "com.google.zxing.client.android";
		if (appInstalledOrNot(uri)) {
			Intent intent_scan = new Intent("com.google.zxing.client.android.SCAN");
			intent_scan.putExtra("SCAN_MODE", "DATA_MATRIX_MODE");
			startActivityForResult(intent_scan, 0);
		} else {
			Uri u = Uri.parse("market://details?id=" + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, u);
			startActivity(intent);
		}
	}

	/**
	 * Same as scanQC but for one-dimensional barcodes; both share request code 0, and
	 * onActivityResult tells them apart by the reported format.
	 */
	public void scanCB() {
		String uri = "com.google.zxing.client.android";
		if (appInstalledOrNot(uri)) {
			Intent intent_scan = new Intent("com.google.zxing.client.android.SCAN");
			intent_scan.putExtra("SCAN_MODE", "ONE_D_MODE");
			startActivityForResult(intent_scan, 0);
		} else {
			Uri u = Uri.parse("market://details?id=" + uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, u);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// A CODE_128 barcode passes its whole content as the product code. The lookup task
				// fills the name and description in onPostExecute on the UI thread.
				if (format.equals("CODE_128")) {
					String link = "http://www.codage.ext.cnamts.fr/codif/bdm_it//fiche/index_fic_medisoc.php?p_code_cip="
							+ contents + "&p_site=AMELI";
					ConnectionAMELI task = new ConnectionAMELI() {
						@Override
						protected void onPostExecute(String result_scan) {
							filterScanResult(result_scan);
							Medoc_Name_Edit.setText(scan_name);
							Medoc_Desc_Edit.setText(scan_desc);
						}
					};
					String[] params = { link };
					task.execute(params);
				}
				// A Data Matrix code also carries an expiry date, which is set into the date field
				// right away, while the name and description wait for the lookup.
				if (format.equals("DATA_MATRIX")) {
					// Product code and expiry date are read at fixed offsets of the Data Matrix content
					String link = "http://www.codage.ext.cnamts.fr/codif/bdm_it//fiche/index_fic_medisoc.php?p_code_cip="
							+ contents.substring(4, 17) + "&p_site=AMELI";
					ConnectionAMELI task = new ConnectionAMELI() {
						@Override
						protected void onPostExecute(String result_scan) {
							filterScanResult(result_scan);
							Medoc_Name_Edit.setText(scan_name);
							Medoc_Desc_Edit.setText(scan_desc);
						}
					};
					String[] params = { link };
					task.execute(params);
					Medoc_Date_Edit.setText(formatDateQC(contents.subSequence(19, 25)));
				}
			}
		}
	}

	public void filterScanResult(String result) {

		// "FAILED" is the lookup's failure marker and leaves the previous scan_name and scan_desc
		// in place.
		if (result.compareTo("FAILED") != 0) {

			// Splits at the first '-': "ABC-tablet" gives the name "ABC" and the description
			// "tablet"; any later '-' stays in the description.
			int index = result.indexOf("-");
			int len = result.length();

			scan_name = result.substring(0, index);
			scan_desc = result.substring(index + 1, len);
		}
	}

	public String formatDateQC(CharSequence charSequence) {
		// Any exception, such as input shorter than six characters, keeps this fixed fallback
		// string.
		String res = "31/01/2016";
		try {
			// Reads YYMMDD and builds DD/MM/20YY, so the six characters at positions 0 to 5 are
			// reordered as day, month and year.
			res = charSequence.subSequence(4, 6) + "/" + charSequence.subSequence(2, 4) + "/20"
					+ charSequence.subSequence(0, 2);
			// Replaces every "00", so a day 00 becomes 01. For example, "00/01/2016" becomes
			// "01/01/2016".
			res = res.replace("00", "01");
		} catch (Exception e) {

		}
		return res;
	}

	/**** Calender *****/

	static final int DATE_DIALOG_ID = 0;

	/**
	 * Seeds yr, mon and day with today before showDialog, because onCreateDialog reads these
	 * fields to set the picker's first date.
	 */
	public void showDatePickerDialog(View v) {
		final Calendar today = Calendar.getInstance();
		yr = today.get(Calendar.YEAR);
		mon = today.get(Calendar.MONTH);
		day = today.get(Calendar.DAY_OF_MONTH);
		showDialog(DATE_DIALOG_ID);
	}

	/**
	 * Managed dialogs are created once for each id and then reused, so this runs only on the first
	 * request for DATE_DIALOG_ID.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, dateSetListener, yr, mon, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			yr = year;
			mon = monthOfYear;
			day = dayOfMonth;
			EditText et = (EditText) findViewById(R.id.Medoc_Date);
			// DatePicker months start at 0, so one is added before formatting.
			et.setText(UILib.SetDateFormat(yr, mon + 1, day));
		}
	};

	/**
	 * Date picker state, shared by showDatePickerDialog, onCreateDialog and dateSetListener.
	 */
	int yr;
	int mon;
	int day;

	/**** Calender *****/

	public ArrayList<Medoc> CompareAndAddMedoc(ArrayList<Medoc> list, Medoc m) {

		// Merges into the first entry with the same name and date but a different id: its quantity
		// becomes the sum, for example 2 plus 3 gives 5, and m takes its id. With no match, m is
		// appended. An exception returns the list in whatever state it reached.
		try {
			boolean exist = false;
			for (Medoc medoc : list) {
				if ((medoc.getName().equals(m.getName())) && (medoc.getDate().equals(m.getDate())) && (!medoc.getId().equals(m.getId())) && (!exist)) {
					medoc.setQte(medoc.getQte() + m.getQte());
					m.setId(medoc.getId());
					exist = true;
				}
			}
			if (!exist) list.add(m);
			return list;
		} catch (Exception e) {

		}

		return list;
	}

	public void InitTreatmentList() {

		// Slot 0 is the blank placeholder, so the array is one longer than the loaded list and
		// Trait k lands in slot k+1. A missing trait_file leaves only the blank slot.
		list_treatment_name = new ArrayList<String>();
		list_treatment_name.add(" ");

		try {
			is_trait = openFileInput("trait_file");
			list_treatment = ControllerLib.importTraitList(is_trait);
		} catch (FileNotFoundException e) {
			list_treatment = new ArrayList<Trait>();
		}
		
		list_treatment_name_sp = new String[list_treatment.size()+1];
		list_treatment_name_sp[0] = " ";
		
		try {			
			int count=1;
			for (Trait t : list_treatment) {
				list_treatment_name.add(t.getName());
				list_treatment_name_sp[count] = t.getName();
				count=count+1;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the 1-based spinner slot of the entry's Trait id, for example 3 for the third Trait,
	 * or 0 for the blank slot when nothing matches.
	 */
	public int getPosTreatment() {

		String id_trait = list_medoc.get(position).getTrait();

		try {
			int pos = 0;
			for (Trait t : list_treatment) {
				pos++;
				if (t.getId().equals(id_trait)) return pos;
			}
		} catch (Exception e) {
		}
		
		return 0;
	}
	
	/**
	 * Same layout as InitTreatmentList, built from boite_file.
	 */
	public void InitBoiteList() {

		list_boite_name = new ArrayList<String>();
		list_boite_name.add(" ");

		try {
			is_boite = openFileInput("boite_file");
			list_boite = ControllerLib.importBoiteList(is_boite);
		} catch (FileNotFoundException e) {
			list_boite = new ArrayList<Boite>();
		}
		
		list_boite_name_sp = new String[list_boite.size()+1];
		list_boite_name_sp[0] = " ";
		
		try {			
			int count=1;
			for (Boite b : list_boite) {
				list_boite_name.add(b.getName());
				list_boite_name_sp[count] = b.getName();
				count=count+1;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same mapping as getPosTreatment, for the Boite spinner.
	 */
	public int getPosBoite() {

		String id_boite = list_medoc.get(position).getBoite();

		try {
			int pos = 0;
			for (Boite b : list_boite) {
				pos++;
				if (b.getId().equals(id_boite)) return pos;
			}
		} catch (Exception e) {
		}
		
		return 0;
	}	
	
	/**
	 * Reloads list_medoc from the file and sets position to the index whose id equals medoc_id. If
	 * nothing matches, or the comparison throws, position keeps its old value.
	 */
	private void setPosition() {

		ArrayList<Medoc> list = new ArrayList<Medoc>();

		try {
			is_medoc = openFileInput("medoc_file");
			list = ControllerLib.importMedocList(is_medoc);
		} catch (FileNotFoundException e) {

		}
		list_medoc = list;

		try {
			int index = 0;

			for (Medoc medoc : list) {
				if (medoc.getId().compareTo(medoc_id) == 0) {
					position = index;
				} else {
					index++;
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Opens the file and reads ANDROID_ID here on the UI thread, then hands both to the background
	 * task; a failure such as a missing file means no upload.
	 */
	public void sendDrugFile() {

		try {
			FileInputStream inputStream = openFileInput("medoc_file");
			String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			ConnectionDRUG task = new ConnectionDRUG(this);

			Object[] params = { inputStream, uid };
			task.execute(params);

		} catch (Exception e) {

		}
	}

	/**
	 * Uploads medoc_file as the body of a POST and shows a progress dialog for the whole run.
	 */
	private class ConnectionDRUG extends AsyncTask<Object, Void, String> {

		ProgressDialog myProgressDialog;

		public ConnectionDRUG(Activity ac) {
			myProgressDialog = new ProgressDialog(ac);
		}

		@Override
		protected void onPreExecute() {
			myProgressDialog.setMessage(getResources().getString(R.string.medoc_progressbar_text));
			myProgressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			
			int status = -1;
			FileInputStream inputStream = (FileInputStream) params[0];
			String uid = (String) params[1];

			// Lowers the worker thread's priority so the upload competes less with the UI.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			
			String resReq = "FAILED";

			try {
				URL url = new URL("http://203.0.113.10:8080/BradeTix/ProcessDrug");
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoOutput(true);
				httpConn.setRequestMethod("POST");
				// The file name and device id travel as request headers; the body is the raw file.
				// Both timeouts are in milliseconds.
				httpConn.setRequestProperty("fileName", "medoc_file");
				httpConn.setRequestProperty("uid", uid);
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				OutputStream outputStream = httpConn.getOutputStream();
				byte[] buffer = new byte[4096];

				int bytesRead = -1;

				// Copies the file in 4096-byte chunks until read returns -1 at end of stream.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

				outputStream.close();
				inputStream.close();

				status = httpConn.getResponseCode();
				// Only HTTP 200 counts as "SUCCESS"; any other status or any exception gives
				// "FAILED".
				if (status == HttpURLConnection.HTTP_OK) {
					resReq = "SUCCESS";
				}

			} catch (Exception e) {
				resReq = "FAILED";
				if (myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
			}
			return resReq;
		}

		/**
		 * The result string is not used; the dialog is dismissed whatever the outcome.
		 */
		@Override
		protected void onPostExecute(String Result) {
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}
		}
	}

}
