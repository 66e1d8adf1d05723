/*
 * Shows and edits a single stored profile (Utilisateur) kept in the private app file "user_file",
 * and uploads that file to a server after each edit session. The "Editable" extra chooses the
 * start mode: read-only fields loaded through ControllerLib.importUser, or editing at once inside
 * a contextual action mode. When the action mode ends, UpdateUserView rebuilds the record from the
 * fields and rewrites the file through CreateUser, and sendUserFile then posts it in the
 * background unless back or Cancel ended the mode. The flags Del, mActionModeIsActive,
 * mBackWasPressedInActionMode and mCancelWasPressedInActionMode link key dispatch, the action
 * callbacks and the save step.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Utilisateur;
import com.bradetix.ui.UILib;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class UserView extends Activity {
	/**
	 * Last loaded or saved record; Cancel in read-only mode copies its values back into the
	 * fields.
	 */
	Utilisateur user;
	// User edit view
	private TextView User_Date_Edit;
	private ClearableEditText User_Nom_Edit, User_Prenom_Edit, User_Adresse_Edit;
	private ClearableEditText User_Telephone_Edit, User_Email_Edit, User_Btype_Edit, User_Pharmacie_Edit;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	private View item_edit;
	/**
	 * Date that seeds the picker; mon is zero-based as Calendar and DatePicker give it, and is
	 * shifted by one only when formatted.
	 */
	int yr, mon, day;

	private Intent intent;

	private InputStream is_user;
	private OutputStream os_user;
	private ImageView user_help;
	/**
	 * "NO" means a stored profile is being shown; any other value starts editing at once.
	 * UpdateUserView sets it to "NO" after saving, so a later Cancel restores from user instead of
	 * blanking the fields.
	 */
	private String Editable;
	private String User_ID;

	/**
	 * Set by the Delete action so that UpdateUserView skips its save and the emptied record
	 * written by ResetUser stays on disk.
	 */
	private boolean Del = false;

	/**
	 * True between onCreateActionMode and onDestroyActionMode; dispatchKeyEvent uses it to record
	 * only back presses made while editing.
	 */
	private boolean mActionModeIsActive = false;
	/**
	 * Both flags are read in onDestroyActionMode to suppress the upload, then cleared there.
	 */
	private boolean mBackWasPressedInActionMode = false;
	private boolean mCancelWasPressedInActionMode = false;

	@SuppressLint("NewApi")
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Raise the flag first so that a back key reaching dispatchKeyEvent from now on counts
			// as leaving edit mode.
			mActionModeIsActive = true;
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.actions, menu);

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu needs no refresh after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {

			/********* Delete Setting *******/
			case R.id.Delete:

				// Set before ResetUser and mode.finish so that the UpdateUserView call in
				// onDestroyActionMode does not overwrite the empty record.
				Del = true;
				try {
					ResetUser();
				} catch (Exception ExcDel) {
				}

				mode.finish(); // take down CAB
				return true;

			case R.id.Cancel:

				// Lets onDestroyActionMode skip the upload; its UpdateUserView call still runs and
				// saves whatever this branch leaves in the fields.
				mCancelWasPressedInActionMode = true;

				try {
					// Restore user view back
					if (Editable.equals("NO")) {
						User_Nom_Edit.setText(user.getNom());
						User_Prenom_Edit.setText(user.getPrenom());
						User_Date_Edit.setText(user.getDateDeNaissance());
						User_Adresse_Edit.setText(user.getAdresse());
						User_Telephone_Edit.setText(user.getTelephone());
						User_Email_Edit.setText(user.getEmail());
						User_Btype_Edit.setText(user.getBtype());
						User_Pharmacie_Edit.setText(user.getPharmacie());

						User_Nom_Edit.setEnabled(false);
						User_Nom_Edit.manageClearButton();
						User_Prenom_Edit.setEnabled(false);
						User_Prenom_Edit.manageClearButton();
						User_Date_Edit.setEnabled(false);
						User_Adresse_Edit.setEnabled(false);
						User_Adresse_Edit.manageClearButton();
						User_Telephone_Edit.setEnabled(false);
						User_Telephone_Edit.manageClearButton();
						User_Email_Edit.setEnabled(false);
						User_Email_Edit.manageClearButton();
						User_Btype_Edit.setEnabled(false);
						User_Btype_Edit.manageClearButton();
						User_Pharmacie_Edit.setEnabled(false);
						User_Pharmacie_Edit.manageClearButton();
					} else {
						// Reset fields to empty values
						User_Nom_Edit.setText(" ");
						User_Prenom_Edit.setText(" ");
						User_Date_Edit.setText(" ");
						User_Adresse_Edit.setText(" ");
						User_Telephone_Edit.setText(" ");
						User_Email_Edit.setText(" ");
						User_Btype_Edit.setText(" ");
						User_Pharmacie_Edit.setText(" ");

						User_Nom_Edit.setEnabled(false);
						User_Nom_Edit.manageClearButton();
						User_Prenom_Edit.setEnabled(false);
						User_Prenom_Edit.manageClearButton();
						User_Date_Edit.setEnabled(false);
						User_Adresse_Edit.setEnabled(false);
						User_Adresse_Edit.manageClearButton();
						User_Telephone_Edit.setEnabled(false);
						User_Telephone_Edit.manageClearButton();
						User_Email_Edit.setEnabled(false);
						User_Email_Edit.manageClearButton();
						User_Btype_Edit.setEnabled(false);
						User_Btype_Edit.manageClearButton();
						User_Pharmacie_Edit.setEnabled(false);
						User_Pharmacie_Edit.manageClearButton();
					}
				} catch (Exception ExcCancel) {
				}
				mActionMode = null;
				// The edit icon is hidden while editing and shown again here so the user can
				// re-enter edit mode.
				item_edit.setVisibility(View.VISIBLE);
				mode.finish();
				return true;

			default:
				return false;
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionModeIsActive = false;
			// Saves on every exit from edit mode (skipped inside when Del is set) before the
			// optional upload reads the file just written.
			UpdateUserView();

			// Send the new Utilisateur only if user didn't use back nor cancel button
			if (!mBackWasPressedInActionMode && !mCancelWasPressedInActionMode) {

				// Reached when the mode ended through Delete or the framework's own close button,
				// not through back or Cancel.
				sendUserFile();
			}
			item_edit.setVisibility(View.VISIBLE);

			mActionMode = null;
			// Clearing both flags keeps one session's back or Cancel from suppressing the upload
			// of the next session.
			mBackWasPressedInActionMode = false;
			mCancelWasPressedInActionMode = false;
		}
	};

	protected Object mActionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_view);

		item_edit = findViewById(R.id.Edit_Icon);
		item_edit.setVisibility(View.VISIBLE);

		// User edit view
		User_Nom_Edit = (ClearableEditText) findViewById(R.id.User_Name);
		User_Prenom_Edit = (ClearableEditText) findViewById(R.id.User_Prenom);
		User_Date_Edit = (TextView) findViewById(R.id.User_Date);
		User_Adresse_Edit = (ClearableEditText) findViewById(R.id.User_Adresse);
		User_Telephone_Edit = (ClearableEditText) findViewById(R.id.User_Telephone);
		User_Email_Edit = (ClearableEditText) findViewById(R.id.User_Email);
		User_Btype_Edit = (ClearableEditText) findViewById(R.id.Blood_Type);
		User_Pharmacie_Edit = (ClearableEditText) findViewById(R.id.User_Pharmacy);
		// Add help icon on top
		user_help = (ImageView) findViewById(R.id.User_help);

		intent = getIntent();
		// Both extras come from the launching intent; User_ID becomes the id of every record this
		// screen writes.
		Editable = intent.getStringExtra("Editable");
		User_ID = intent.getStringExtra("User_ID");
		/**************** Check if User File Exists *************************/
		try {
			// Create input stream
			is_user = openFileInput("user_file");

		} catch (FileNotFoundException e) {
		}

		if (Editable.equals("NO")) {
			// Load Utilisateur from the flux
			user = ControllerLib.importUser(is_user);

			User_Nom_Edit.setText(user.getNom());
			User_Prenom_Edit.setText(user.getPrenom());
			User_Date_Edit.setText(user.getDateDeNaissance());
			User_Adresse_Edit.setText(user.getAdresse());
			User_Telephone_Edit.setText(user.getTelephone());
			User_Email_Edit.setText(user.getEmail());
			User_Btype_Edit.setText(user.getBtype());
			User_Pharmacie_Edit.setText(user.getPharmacie());

		} else {
			// Editable start: open the action mode straight away and hide the edit icon, just as
			// tapping that icon does.
			mActionMode = this.startActionMode(mActionModeCallback); // Start action bar
			item_edit.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);
			// Enable user to update his information
			User_Nom_Edit.setEnabled(true);
			User_Nom_Edit.manageClearButton();
			User_Prenom_Edit.setEnabled(true);
			User_Prenom_Edit.manageClearButton();
			User_Date_Edit.setEnabled(true);
			User_Adresse_Edit.setEnabled(true);
			User_Adresse_Edit.manageClearButton();
			User_Telephone_Edit.setEnabled(true);
			User_Telephone_Edit.manageClearButton();
			User_Email_Edit.setEnabled(true);
			User_Email_Edit.manageClearButton();
			User_Btype_Edit.setEnabled(true);
			User_Btype_Edit.manageClearButton();
			User_Pharmacie_Edit.setEnabled(true);
			User_Pharmacie_Edit.manageClearButton();

			// The date field is filled only through the picker, so both a click and gaining focus
			// open it.
			User_Date_Edit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showDatePickerDialog(v);
				}
			});

			User_Date_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						showDatePickerDialog(v);

				}
			});
		}

		// Help dialog shown when clicking the help icon

		final Dialog dialog = new Dialog(UserView.this);
		dialog.setContentView(R.layout.help_dialog_user);
		dialog.setTitle(getResources().getString(R.string.title_help));
		// The dialog is built once and kept hidden; each tap on the help icon shows the same
		// instance and the exit icon dismisses it.
		dialog.cancel(); // stop the dialog before triggering it
		ImageView exit = (ImageView)dialog.findViewById(R.id.help_exit);
		TextView help = (TextView) dialog.findViewById(R.id.help_content);
		help.setText(getResources().getString(R.string.user_help));
		exit.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    dialog.dismiss();
	                }
	        });

		user_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				try {
					dialog.show();
				} catch (Exception Exc) {
				}

			}
		});

		item_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-enters edit mode on the existing record; the icon stays hidden until
				// onDestroyActionMode or Cancel shows it again.
				mActionMode = UserView.this.startActionMode(mActionModeCallback);

				v.setSelected(true);
				item_edit.setVisibility(View.INVISIBLE);

				// Enable user to update his information
				User_Nom_Edit.setEnabled(true);
				User_Nom_Edit.manageClearButton();
				User_Prenom_Edit.setEnabled(true);
				User_Prenom_Edit.manageClearButton();
				User_Date_Edit.setEnabled(true);
				User_Adresse_Edit.setEnabled(true);
				User_Adresse_Edit.manageClearButton();
				User_Telephone_Edit.setEnabled(true);
				User_Telephone_Edit.manageClearButton();
				User_Email_Edit.setEnabled(true);
				User_Email_Edit.manageClearButton();
				User_Btype_Edit.setEnabled(true);
				User_Btype_Edit.manageClearButton();
				User_Pharmacie_Edit.setEnabled(true);
				User_Pharmacie_Edit.manageClearButton();

				User_Date_Edit.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						showDatePickerDialog(v);
					}
				});

				User_Date_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus)
							showDatePickerDialog(v);

					}
				});
			}
		});

	}

	/** To detect whether the back key was pressed and an ActionMode active **/
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The flag is recomputed on every key event and set before super dispatches it, so it is
		// already true when a back press closes the action mode and onDestroyActionMode reads it.
		mBackWasPressedInActionMode = mActionModeIsActive && (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
		return super.dispatchKeyEvent(event);
	}

	public void showDatePickerDialog(View v) {
		// The picker is seeded with today's date whenever it is requested.
		final Calendar c = Calendar.getInstance();
		yr = c.get(Calendar.YEAR);
		mon = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// With managed dialogs, onCreateDialog runs only the first time for this id; later calls
		// show the same cached dialog, so the seed is read once.
		showDialog(DATE_DIALOG_ID);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			yr = year;
			mon = monthOfYear;
			day = dayOfMonth;
			// Looks up the same view held in User_Date_Edit and writes the chosen date into it.
			EditText dateField = (EditText) findViewById(R.id.User_Date);

			// Converts the zero-based month for display: picking March gives monthOfYear 2, and
			// SetDateFormat receives 3.
			dateField.setText(UILib.SetDateFormat(yr, mon + 1, day));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dpick = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Unknown ids fall through and return null.
			dpick = new DatePickerDialog(this, dateSetListener, yr, mon, day);
			break;
		}
		return dpick;
	}

	public void UpdateUserView() {

		/*************** READ USER INFORMATION AND SAVE IT ***********************/
		if (!Del) // Skip saving when settings were deleted
		{

			// Builds a fresh record with the launch id; any empty field is stored as a single
			// space, so a blank phone number is saved as " ".
			Utilisateur u = new Utilisateur(); // Create new Utilisateur Object
			u.setId(User_ID);
			if (!User_Nom_Edit.getText().toString().isEmpty())
				u.setNom(User_Nom_Edit.getText().toString());
			else
				u.setNom(" ");

			if (!User_Prenom_Edit.getText().toString().isEmpty())
				u.setPrenom(User_Prenom_Edit.getText().toString());
			else
				u.setPrenom(" ");

			if (!User_Date_Edit.getText().toString().isEmpty())
				u.setDateDeNaissance(User_Date_Edit.getText().toString());
			else
				u.setDateDeNaissance(" ");

			if (!User_Adresse_Edit.getText().toString().isEmpty())
				u.setAdresse(User_Adresse_Edit.getText().toString());
			else
				u.setAdresse(" ");

			if (!User_Telephone_Edit.getText().toString().isEmpty())
				u.setTelephone(User_Telephone_Edit.getText().toString());
			else
				u.setTelephone(" ");

			if (!User_Email_Edit.getText().toString().isEmpty())
				u.setEmail(User_Email_Edit.getText().toString());
			else
				u.setEmail(" ");

			if (!User_Btype_Edit.getText().toString().isEmpty())
				u.setBtype(User_Btype_Edit.getText().toString());
			else
				u.setBtype(" ");

			if (!User_Pharmacie_Edit.getText().toString().isEmpty())
				u.setPharmacie(User_Pharmacie_Edit.getText().toString());
			else
				u.setPharmacie(" ");

			// Writes the file, then adopts the record as the current one and switches to "NO" so
			// that Cancel restores these values.
			CreateUser(u);
			user = u;
			Editable = "NO";

			User_Nom_Edit.setEnabled(false);
			User_Nom_Edit.manageClearButton();
			User_Prenom_Edit.setEnabled(false);
			User_Prenom_Edit.manageClearButton();
			User_Date_Edit.setEnabled(false);
			User_Adresse_Edit.setEnabled(false);
			User_Adresse_Edit.manageClearButton();
			User_Telephone_Edit.setEnabled(false);
			User_Telephone_Edit.manageClearButton();
			User_Email_Edit.setEnabled(false);
			User_Email_Edit.manageClearButton();
			User_Btype_Edit.setEnabled(false);
			User_Btype_Edit.manageClearButton();
			User_Pharmacie_Edit.setEnabled(false);
			User_Pharmacie_Edit.manageClearButton();


		} // If update

	}// UpdateUserView()

	/**
	 * Opens the file in MODE_PRIVATE, which replaces its earlier contents on each call; a
	 * FileNotFoundException is caught and nothing is written.
	 */
	public void CreateUser(Utilisateur u) {
		/**************** WRITE USER SETTINGS *************************/
		try {
			// Create out stream
			os_user = openFileOutput("user_file", Context.MODE_PRIVATE);
			// Save settings
			ControllerLib.exportUser(u, os_user);

		} catch (FileNotFoundException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/********** Reset User ********/
	public void ResetUser() {

		// Deletion saves a record that carries only the id, blanks and locks every field, and then
		// leaves the screen through onBackPressed.
		Utilisateur u = new Utilisateur(); // Create new Utilisateur Object
		u.setId(User_ID);
		CreateUser(u); // Save changes

		/***** Reset Edit Text and TextViews to empty *****/
		User_Nom_Edit.setText(" ");
		User_Prenom_Edit.setText(" ");
		User_Date_Edit.setText(" ");
		User_Adresse_Edit.setText(" ");
		User_Telephone_Edit.setText(" ");
		User_Email_Edit.setText(" ");
		User_Btype_Edit.setText(" ");
		User_Pharmacie_Edit.setText(" ");

		User_Nom_Edit.setEnabled(false);
		User_Nom_Edit.manageClearButton();
		User_Prenom_Edit.setEnabled(false);
		User_Prenom_Edit.manageClearButton();
		User_Date_Edit.setEnabled(false);
		User_Adresse_Edit.setEnabled(false);
		User_Adresse_Edit.manageClearButton();
		User_Telephone_Edit.setEnabled(false);
		User_Telephone_Edit.manageClearButton();
		User_Email_Edit.setEnabled(false);
		User_Email_Edit.manageClearButton();
		User_Btype_Edit.setEnabled(false);
		User_Btype_Edit.manageClearButton();
		User_Pharmacie_Edit.setEnabled(false);
		User_Pharmacie_Edit.manageClearButton();

		onBackPressed();

	}

	/**
	 * Background upload: params[0] must be a FileInputStream and params[1] the device id string;
	 * the result is "SUCCESS" only on HTTP 200, otherwise "FAILED".
	 */
	private class ConnectionUSER extends AsyncTask<Object, Void, String> {

		ProgressDialog myProgressDialog;

		public ConnectionUSER(Activity ac) {
			myProgressDialog = new ProgressDialog(ac);
		}

		protected String doInBackground(Object... params) {

			FileInputStream inputStream = (FileInputStream) params[0];
			String uid = (String) params[1];

			String res = "FAILED";

			try {
				// The body is the raw bytes of the file; the file name and uid travel as request
				// headers.
				URL url = new URL("http://203.0.113.10:8080/BradeTix/ProcessUser");
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setUseCaches(false);
				httpConn.setDoOutput(true);
				httpConn.setRequestMethod("POST");
				httpConn.setRequestProperty("fileName", "user_file");
				httpConn.setRequestProperty("uid", uid);
				// Connect and read each give up after 5000 milliseconds and throw, which the catch
				// turns into "FAILED".
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				OutputStream outputStream = httpConn.getOutputStream();
				byte[] buffer = new byte[4096];
				int bytesRead = -1;
				// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
				// file.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.close();
				inputStream.close();

				// The status is read only after the body stream is closed, which completes the
				// request.
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					res = "SUCCESS";
				}

			} catch (Exception e) {
				if (myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
			}

			return res;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress message is visible
			// during the upload.
			myProgressDialog.setMessage(getResources().getString(R.string.user_progressbar_text));
			myProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String Result) {
			// The result string is not inspected; the dialog is simply closed on either outcome.
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}

		}

	}

	/**
	 * Reopens the file just written by CreateUser and hands it, together with the device id, to
	 * ConnectionUSER; if the file can't be opened, the exception is caught and no upload starts.
	 */
	private void sendUserFile() {
		try {

			FileInputStream inputStream = openFileInput("user_file");
			// ANDROID_ID from Settings.Secure serves as the uid header identifying this device to
			// the server.
			String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			ConnectionUSER task = new ConnectionUSER(UserView.this);
			Object[] param = { inputStream, uid };
			task.execute(param);

		} catch (Exception Exc) {

		}
	}

}
