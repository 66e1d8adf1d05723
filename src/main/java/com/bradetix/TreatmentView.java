/*
 * Shows one treatment (a Trait) so the user can view it, edit it or create it, and keeps it in the
 * app's private file "trait_file". Medicaments live in "medoc_file" and belong to a treatment when
 * their trait field equals treatment_id. Editing runs inside a contextual action mode. When that
 * mode closes, onDestroyActionMode saves the form through UpdateTraitView, reloads the list and
 * finds the treatment again with setPosition, then uploads the whole trait file over HTTP in a
 * background task. The medicament list, the time-editing dialog and the date picker all share the
 * fields list_medoc, list_medoc_trait, list_time, id_medoc and Debut_Fin, so each must be filled
 * before the step that reads it.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.model.TraitComparator;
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

@SuppressLint("NewApi")
public class TreatmentView extends Activity {

	Context context;
	private InputStream  is_treatment ;
	private OutputStream os_treatment ;
	private OutputStream os_medoc ;
	/**
	 * The three spinner labels, loaded in onCreate. Their order in the adapter gives spinner
	 * indexes 0, 1 and 2, which stand for the stored type codes "C", "L" and "P".
	 */
	private String type_c;
	private String type_l;
	private String type_p;
	private ClearableEditText Treatment_Name_Edit ;
	private ClearableEditText Treatment_Desc_Edit ;
	private Spinner Treatment_Type_Edit ;
	private TextView Treatment_Debut_Edit ;
	View layout;
	private TextView Treatment_Fin_Edit ;
	private TextView Treatment_List_Medoc ;
	private ImageView imageView;
	private ImageView treat_help;
	private TextView imageText;
	private ListView listView;
	private MedocForTraitAdapter medoc_adapter;
	private TimeForMedocAdapter timemedocadapter;
	/**
	 * Id of the shown treatment. It selects medicaments by their trait field and lets setPosition
	 * find the treatment again after the file has been re-sorted.
	 */
	private String treatment_id;
	/**
	 * Parallel to itemsChecked and to list_medoc: index i in all three refers to the same
	 * medicament.
	 */
	private String[] list_medoc_names;
	/**
	 * "NO" means an existing treatment is shown. Any other value means a new one is being created.
	 * It comes from the intent extra and becomes "NO" once a new treatment has been saved.
	 */
	private String Editable ;
	private Intent intent ;
	/**
	 * Index of the treatment in the sorted trait file. Saving re-sorts the file, so setPosition
	 * recomputes it after each write.
	 */
	private int position;
	private boolean[] itemsChecked;
	private ArrayList<Medoc> list_medoc;
	private ArrayList<Medoc> list_medoc_trait ;
	/**
	 * Times of the medicament open in the time dialog, kept sorted. It matches list_time_medoc
	 * index by index.
	 */
	private ArrayList<String> list_time ;
	private View item_edit;
	private ListView times ;
	/**
	 * Set by showdialog before importTimeList and setMedocTimeList look it up.
	 */
	private String id_medoc;
	private Dialog dialog ;
	ArrayAdapter<String> spinnerAdapter;
	TimePicker timepicker;
	ArrayList<MedocForTrait> list_medoc_for_trait;
	ArrayList<TimeForMedoc> list_time_medoc;
	private InputStream  is_medoc ;
	private ArrayList<Trait> list_treatment ;
	protected Object mActionMode;
	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	int yr,mon,day ;
	String Treatment_Name;
	/**
	 * Ids handed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int MEDOC_DIALOG_ID = 1;
	int hour;
	int min;
	int sec;
	/**
	 * Holds "debut" or "fin" and tells dateSetListener which field gets the picked date.
	 */
	private String Debut_Fin = "";
	private String Treatment_Position_In_List;
	/**
	 * Set by the Delete action so that UpdateTraitView, which runs when the action mode closes,
	 * writes nothing.
	 */
	private boolean Del = false;
	
	/**
	 * Tracks whether the action mode is open; dispatchKeyEvent reads it.
	 */
	private boolean mActionModeIsActive = false;
	/**
	 * Both flags stop the upload in onDestroyActionMode, which clears them again for the next
	 * editing session.
	 */
	private boolean mBackWasPressedInActionMode = false;
	private boolean mCancelWasPressedInActionMode = false;
	
	@SuppressLint("NewApi")
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		
		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			
			// Lets dispatchKeyEvent record that a back press happened while editing.
			mActionModeIsActive = true;
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.trait_actions, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu is never changed after inflation, so false is returned.
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean actionCompleted = false;
			switch (item.getItemId()) {
			// For an existing treatment the Delete action removes it from the file at position.
			// For a new one nothing is stored yet, so it only leaves. Both cases go back to
			// MainActivity, and Del stops the save on close.
			case R.id.Delete:
				Del = true;
				try{
					if(Editable.equals("NO"))
						removeTrait(position);
					onBackPressed();
				}
				catch(Exception e)
				{
				}
				// Finishing the mode calls onDestroyActionMode, which reloads the list and uploads
				// the file without the deleted entry.
				mode.finish(); // Action picked, so close the CAB
				actionCompleted = true;
				break;
			// For an existing treatment Cancel restores the stored values; for a new one it blanks
			// the form. onDestroyActionMode still runs UpdateTraitView, so the restored values are
			// written back unchanged, while the blank form fails the required-field check.
			case R.id.Cancel:
				mCancelWasPressedInActionMode = true;
				try{
				if(Editable.equals("NO"))
				{
					Treatment_Name_Edit.setText(list_treatment.get(position).getName());
					Treatment_Desc_Edit.setText(list_treatment.get(position).getDesc());
					// Maps the stored code to a spinner index: "C" is 0, "L" is 1 and "P" is 2,
					// the same order as the adapter built in onCreate.
					if(list_treatment.get(position).getType().equals("C"))
					{
						  Treatment_Type_Edit.setSelection(0);
					}
					if(list_treatment.get(position).getType().equals("L"))
					{
						 Treatment_Type_Edit.setSelection(1);
					}
					if(list_treatment.get(position).getType().equals("P"))
					{
						Treatment_Type_Edit.setSelection(2);
					}
					Treatment_Debut_Edit.setText(list_treatment.get(position).getDebut());
					Treatment_Fin_Edit.setText(list_treatment.get(position).getFin());
					Treatment_Name_Edit.setEnabled(false);
					Treatment_Name_Edit.manageClearButton();
					Treatment_Desc_Edit.setEnabled(false);
					Treatment_Desc_Edit.manageClearButton();
					Treatment_Type_Edit.setEnabled(false);
					Treatment_Debut_Edit.setEnabled(false);
					Treatment_Fin_Edit.setEnabled(false);
				}
				else
				{
					Treatment_Name_Edit.setText("");
					Treatment_Desc_Edit.setText("");
					Treatment_Debut_Edit.setText("");
					Treatment_Fin_Edit.setText("");
					Treatment_Name_Edit.setEnabled(false);
					Treatment_Name_Edit.manageClearButton();
					Treatment_Desc_Edit.setEnabled(false);
					Treatment_Desc_Edit.manageClearButton();
					Treatment_Type_Edit.setEnabled(false);
					Treatment_Debut_Edit.setEnabled(false);
					Treatment_Fin_Edit.setEnabled(false);
					
				}
				}catch(Exception e)
				{
				}
				mActionMode = null;
				item_edit.setVisibility(View.VISIBLE);
				mode.finish(); // Action picked, so close the CAB
				actionCompleted = true;
				break;
			default:
				break;			
			}
			return actionCompleted;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs on every exit from editing: Delete, Cancel, back, or the mode's own done
			// control. The save comes first, then setPosition, because sorting can move the
			// treatment to a new index.
			mActionModeIsActive = false;
			// Update Trait View
			UpdateTraitView();
			setPosition();
			// Back and Cancel close the mode without an upload; every other exit sends the trait
			// file.
			if (!mBackWasPressedInActionMode && !
					mCancelWasPressedInActionMode) {
						sendTraitFile();
			}
			// Shows the add-medicament control again. It is hidden while a new treatment has no id
			// yet.
			imageView.setVisibility(View.VISIBLE);
			imageView.setEnabled(true);
			imageText.setVisibility(View.VISIBLE);
			item_edit.setVisibility(View.VISIBLE);
			mActionMode = null;
			mBackWasPressedInActionMode = false;
			mCancelWasPressedInActionMode = false;
		}
	};
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treatment_view);
		
		// Get the edit icon
		item_edit = findViewById(R.id.Edit_Icon);
		item_edit.setVisibility(View.VISIBLE);
		
		//Open internal file to read trait
		try {
			// If the file does not exist, is_treatment stays null.
			is_treatment = openFileInput("trait_file");
		} catch (FileNotFoundException e) {
		}
		Treatment_Name_Edit = (ClearableEditText) findViewById(R.id.Treatment_Name);
		Treatment_Desc_Edit = (ClearableEditText) findViewById(R.id.Treatment_Desc);
		Treatment_Type_Edit = (Spinner) findViewById(R.id.Trait_Type);
		Treatment_Debut_Edit = (TextView) findViewById(R.id.Trait_Debut);
		Treatment_Fin_Edit = (TextView) findViewById(R.id.Trait_Fin);
		Treatment_List_Medoc = (TextView) findViewById(R.id.List_Medoc);
		listView = (ListView) findViewById(R.id.Treat_medoc_listview);
		imageView = (ImageView) findViewById(R.id.Trait_add_medoc);
		treat_help = (ImageView) findViewById(R.id.Treat_help);
		imageText = (TextView) findViewById(R.id.List_Medoc);
		imageText.getResources().getString(R.string.dialog_treat_text);
		
		type_c = getResources().getString(R.string.trait_type_court);
		type_l = getResources().getString(R.string.trait_type_long);
		type_p = getResources().getString(R.string.trait_type_pill);
		// The order of this array fixes the spinner indexes used whenever a type is read or set.
		spinnerAdapter = new ArrayAdapter<String>(this, R.drawable.spinner_text_view, new String[]{type_c,type_l,type_p});
		spinnerAdapter.setDropDownViewResource(R.drawable.spinner_text_view);
		Treatment_Type_Edit.setAdapter(spinnerAdapter);
		
		intent = getIntent(); 
		// The caller must supply the "Editable" extra, because equals is called on it right away.
		Editable= intent.getStringExtra("Editable");
		if(Editable.equals("NO"))
		{
			// The position comes as a string extra and must be a valid index into the trait file.
			position=Integer.parseInt(intent.getStringExtra("Treatment_Position_In_List"));
			list_treatment = ControllerLib.importTraitList(is_treatment);
			Treatment_Name_Edit.setText(list_treatment.get(position).getName());
			Treatment_Desc_Edit.setText(list_treatment.get(position).getDesc());
			if(list_treatment.get(position).getType().equals("C"))
			{
				  Treatment_Type_Edit.setSelection(0);
			}
			if(list_treatment.get(position).getType().equals("L"))
			{
				 Treatment_Type_Edit.setSelection(1);
			}
			if(list_treatment.get(position).getType().equals("P"))
			{
				Treatment_Type_Edit.setSelection(2);
			}
			Treatment_Type_Edit.setEnabled(false);
			Treatment_Debut_Edit.setText(list_treatment.get(position).getDebut());
			Treatment_Fin_Edit.setText(list_treatment.get(position).getFin());

			treatment_id = list_treatment.get(position).getId();
			// Needs treatment_id set just above, since the medicament filter compares against it.
			setListAdapter();
			listView.setItemsCanFocus(true);
		}
		// Start Edit treatment
		else{			
			// New treatment: editing starts at once in action mode, and adding medicaments is
			// hidden until the treatment has been saved and has an id.
			imageView.setVisibility(View.INVISIBLE);
			imageView.setEnabled(false);
			imageText.setVisibility(View.INVISIBLE);
			mActionMode = startActionMode(mActionModeCallback);
	        item_edit.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);
			Treatment_Name_Edit.setEnabled(true);
			Treatment_Name_Edit.manageClearButton();
			Treatment_Desc_Edit.setEnabled(true);
			Treatment_Desc_Edit.manageClearButton();
			Treatment_Type_Edit.setEnabled(true);
			Treatment_Debut_Edit.setEnabled(true);
			Treatment_Fin_Edit.setEnabled(true);
		    
		    // Listeners are set for both click and focus, so the picker opens whether the field is
		    // tapped or reached by focus.
		    Treatment_Debut_Edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Debut_Fin = "debut";
					showDatePickerDialog(v);
				}
			});
			Treatment_Debut_Edit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Debut_Fin = "debut";
						showDatePickerDialog(v);
					}
				}
			});
		    
			Treatment_Fin_Edit.setOnClickListener(new OnClickListener() {
		    	public void onClick(View v) {
		    		Debut_Fin = "fin";
					showDatePickerDialog(v);
		    	}
	    	});
			Treatment_Fin_Edit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Debut_Fin = "fin";
						showDatePickerDialog(v);
					}
				}
			});
	    	
		}
		// Opens the medicament choice dialog built in onCreateDialog.
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				try{
					showDialog(MEDOC_DIALOG_ID);
				}
				catch(Exception e)
				{
				}	
			}
			
		});
		
		// Time dialog initialization: popup to set the times of a medicament
		{
		// The time dialog is built once here and reused for every medicament; showdialog fills it
		// before each display.
		context = this ;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.time_picker_dialog);
		dialog.setTitle(getResources().getString(R.string.dialog_treat_time));
		dialog.cancel();
		timepicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		times = (ListView) dialog.findViewById(R.id.Times);
		ImageView addtime = (ImageView) dialog.findViewById(R.id.AddTime);
		ImageView exit = (ImageView) dialog.findViewById(R.id.exit);
		
		exit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// Writes the edited times into the medicament and saves medoc_file, then rebuilds
				// the rows. list_medoc_trait holds the same Medoc objects as list_medoc, so the
				// new time counts show without reloading the file.
				setMedocTimeList();
				dialog.dismiss();
				setMedocForTraitList();
				medoc_adapter = new MedocForTraitAdapter(TreatmentView.this,R.layout.list_view_item, list_medoc_for_trait);
				listView.setAdapter(medoc_adapter);

			}
		});
		
		addtime.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				// Adds the time currently set on the picker to the open medicament's list.
				setCurrentTimeOnView();

			}
		});
		

		}
		
		//	initialization of help dialog: popup after click on the help button
		{
			// A local variable that the two listeners below capture; it is shown only on demand.
			Dialog dialog_help = new Dialog(context);
			dialog_help.setContentView(R.layout.help_dialog_treat);
			dialog_help.setTitle(getResources().getString(R.string.title_help));
			dialog_help.cancel();
			ImageView exit_help = (ImageView) dialog_help.findViewById(R.id.help_exit);
			TextView help = (TextView) dialog_help.findViewById(R.id.help_content);
			help.setText(getResources().getString(R.string.treat_help));
			exit_help.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{	
					dialog_help.dismiss();
				}
			});		
			treat_help.setOnClickListener(new OnClickListener() 
			{
				@Override 
				public void onClick(View view) 
				{
					try
					{
						dialog_help.show();
					}catch(Exception e)
					{
					}
				}
			});
		}

		// The edit icon for an existing treatment. It enters action mode and unlocks the fields
		// the same way the new-treatment branch does.
		item_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {	
			mActionMode = startActionMode(mActionModeCallback);
			view.setSelected(true);
			item_edit.setVisibility(View.INVISIBLE);
			Treatment_Name_Edit.setEnabled(true);
			Treatment_Name_Edit.manageClearButton();
			Treatment_Desc_Edit.setEnabled(true);
			Treatment_Desc_Edit.manageClearButton();
			Treatment_Type_Edit.setEnabled(true);
			Treatment_Debut_Edit.setEnabled(true);
			Treatment_Fin_Edit.setEnabled(true);
		    
		    Treatment_Debut_Edit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Debut_Fin = "debut";
					showDatePickerDialog(v);
				}
			});
			Treatment_Debut_Edit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Debut_Fin = "debut";
						showDatePickerDialog(v);
					}
				}
			});
		    
			Treatment_Fin_Edit.setOnClickListener(new OnClickListener() {
		    	public void onClick(View v) {
		    		Debut_Fin = "fin";
		    		showDatePickerDialog(v);
		    	}
	    	});
			Treatment_Fin_Edit.setOnFocusChangeListener(new OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						Debut_Fin = "fin";
						showDatePickerDialog(v);
					}
				}
			});
			}
		});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Set again on every key event, so it is true only when the latest key was back while the
		// action mode was open.
		mBackWasPressedInActionMode = mActionModeIsActive
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK;
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onBackPressed() {		
		// Returns to MainActivity with a marker extra so that screen can tell where the user came
		// from, then closes this activity with a slide animation.
		Intent i = new Intent(this, MainActivity.class);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("Return_from_treatment_view", "YES");
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.onBackPressed();
	}
	
	/**
	 * Reads the trait file, overwrites the entry at position, stamps it with the device's
	 * ANDROID_ID, sorts the list and rewrites the file. It expects the file to exist and position
	 * to be valid for its current order.
	 */
	public void updateTraitList(int position, String name, String desc, String type, String debut, String fin){
		
		ArrayList<Trait> list = null ;
		//Open internal file to read trait
		try {
			is_treatment = openFileInput("trait_file");
			list = ControllerLib.importTraitList(is_treatment);
		} catch (FileNotFoundException e) {
		}

		//Change the selected data on trait
		list.get(position).setName(name);
		list.get(position).setDesc(desc);
		list.get(position).setType(type);
		list.get(position).setDebut(debut);
		list.get(position).setFin(fin);
		list.get(position).setUid(Secure.getString(getContentResolver(), Secure.ANDROID_ID));
		// After sorting, the edited entry may sit at a different index, which is why callers
		// follow up with setPosition.
		Collections.sort(list, new TraitComparator());
		
		//Send it back to update is the file
		try {
			// MODE_PRIVATE replaces the whole file with the exported list.
			os_treatment = openFileOutput("trait_file", Context.MODE_PRIVATE);
			ControllerLib.exportTraitList(list, os_treatment);
		} catch (FileNotFoundException e) {
		}
		
	}
	
	/**
	 * Starts from an empty list, so if the file is missing the result holds only t. The list is
	 * sorted before it is written back.
	 */
	public void addTrait(Trait t)
	{	ArrayList<Trait> list = new ArrayList<Trait>();
		//Open internal file to read trait
		try {
			is_treatment = openFileInput("trait_file");
			list = ControllerLib.importTraitList(is_treatment);
		} catch (FileNotFoundException e) {
		}
		list.add(t);
		Collections.sort(list, new TraitComparator());
		//Send it back to update is the file
		try {
			os_treatment = openFileOutput("trait_file", Context.MODE_PRIVATE);
			ControllerLib.exportTraitList(list, os_treatment);
		} catch (FileNotFoundException e) {
		}
	}
	
	/**
	 * Removes by index in the file's stored order, so position must match the list as it was last
	 * read.
	 */
	public void removeTrait(int position)
	{
		ArrayList<Trait> list = null ;
		//Open internal file to read trait
		try {
			is_treatment = openFileInput("trait_file");
			list = ControllerLib.importTraitList(is_treatment);
		} catch (FileNotFoundException e) {
		}
		list.remove(position);
		//Send it back to update is the file
		try {
			os_treatment = openFileOutput("trait_file", Context.MODE_PRIVATE);
			ControllerLib.exportTraitList(list, os_treatment);
		} catch (FileNotFoundException e) {
		}
	}
	
	/**
	 * Reloads all medicaments from medoc_file into list_medoc. It then keeps in list_medoc_trait
	 * those whose trait field equals treatment_id; compareTo returning 0 means the strings are
	 * equal.
	 */
	public void importMedocTraitList()
	{
		//Get the current touched treatment's medoc list
		list_medoc_trait = new ArrayList<Medoc>();
		//Get the list of medicaments to find the medicaments in touched treatment
		{
			//Open internal file to read medicaments
			try {
				is_medoc = openFileInput("medoc_file");
				list_medoc = ControllerLib.importMedocList(is_medoc);
			} catch (FileNotFoundException e) {
			}

			//Add the medicaments in the touched treatment to the list
			try{
				for(Medoc md: list_medoc)
				{
					if(md.getTrait().compareTo(treatment_id)== 0)
					{
						list_medoc_trait.add(md);
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Builds the name and check arrays for the choice dialog from list_medoc as it was last
	 * loaded. A medicament is pre-checked when it already belongs to this treatment.
	 */
	private void setMedocListNames()
	{	
		// Get the names of the medicaments
		{
				list_medoc_names = new String[list_medoc.size()];
		}
		{
				itemsChecked = new boolean[list_medoc_names.length];
				try{
					int i = 0;
					for(Medoc md: list_medoc)
					{
						list_medoc_names[i] = md.getName();
						if(md.getTrait().compareTo(treatment_id)== 0)
						{
							itemsChecked[i] = true;
						}
						else
						{
							itemsChecked[i] = false;
						}
						i++;
					}
				}
				catch(Exception e)
				{
				}
			}
	}
	/**
	 * Makes one row per medicament of the treatment. Its time count is shown as text and left
	 * blank when the count is zero; a medicament with 3 times shows "3".
	 */
	public void setMedocForTraitList()
	{
		list_medoc_for_trait = new ArrayList<MedocForTrait>();
		try{
			for(Medoc md: list_medoc_trait)
			{
				if (String.valueOf(md.getTime().size()).equals("0")){
					list_medoc_for_trait.add(new MedocForTrait(md.getName(),"",R.drawable.clock));
				}else{
					list_medoc_for_trait.add(new MedocForTrait(md.getName(),String.valueOf(md.getTime().size()),R.drawable.clock));
				}
				
			}
		} 
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Applies the dialog's choices: checked medicaments are linked to this treatment. Unchecked
	 * ones that were linked get " ", which unlinks them, and medicaments of other treatments stay
	 * as they are. The whole list is then saved.
	 */
	public void setResetMedocList()
	{	
		for(int i=0; i<list_medoc_names.length; i++)
		{
			// itemsChecked was handed to setMultiChoiceItems, and the dialog updates that array in
			// place as boxes are toggled.
			if(itemsChecked[i]==true)
			{
				list_medoc.get(i).setTrait(treatment_id);
			}
			else
			{
				if(list_medoc.get(i).getTrait().compareTo(treatment_id)== 0)
				{
					list_medoc.get(i).setTrait(" ");
				}
			}
        }
        //Send it back to update is the file
		try {
			os_medoc = openFileOutput("medoc_file", Context.MODE_PRIVATE);
			ControllerLib.exportMedocList(list_medoc, os_medoc);
		} catch (FileNotFoundException e) {
		}
	}
	
	/**
	 * The order matters: the import fills list_medoc_trait, which setMedocForTraitList turns into
	 * rows.
	 */
	private void setListAdapter(){
		importMedocTraitList();
		setMedocForTraitList();
		medoc_adapter = new MedocForTraitAdapter(this,R.layout.list_view_item, list_medoc_for_trait);
		listView.setAdapter(medoc_adapter);
	}
	
	/**
	 * Saves the form unless a delete is under way. Name and start date are always required. For
	 * type "C" an existing treatment also needs an end date, while "L" and "P" store " " as their
	 * end. The fields are locked again afterwards whether the save worked or not.
	 */
	public void UpdateTraitView(){

		// See if it is a Del action or not
		if(!Del){
			// See if it is an edit or a new trait
			if(Editable.equals("NO"))
			{
					// An empty description is stored as a single space.
					String desc = " ";
					// Check if description of trait is empty
					if(!Treatment_Desc_Edit.getText().toString().isEmpty()){
						desc = Treatment_Desc_Edit.getText().toString();
					}
					Boolean flag = !Treatment_Name_Edit.getText().toString().isEmpty(); 
					flag &= !Treatment_Debut_Edit.getText().toString().isEmpty();
					if(flag)
					{
						if(Treatment_Type_Edit.getSelectedItem().toString().equals(type_c))
						{
							if(!Treatment_Fin_Edit.getText().toString().isEmpty())
							{
								updateTraitList(position, Treatment_Name_Edit.getText().toString(), desc, "C", Treatment_Debut_Edit.getText().toString(), Treatment_Fin_Edit.getText().toString());
							}
							else{
								Toast.makeText(context, getResources().getString(R.string.trait_required_short), Toast.LENGTH_LONG).show();
							}
							
						}
						if(Treatment_Type_Edit.getSelectedItem().toString().equals(type_l))
						{
							// Types "L" and "P" have no end date, so " " is stored and the field
							// is cleared on screen.
							updateTraitList(position, Treatment_Name_Edit.getText().toString(), desc, "L", Treatment_Debut_Edit.getText().toString(), " ");
							Treatment_Fin_Edit.setText("");
						}
						if(Treatment_Type_Edit.getSelectedItem().toString().equals(type_p))
						{
							updateTraitList(position, Treatment_Name_Edit.getText().toString(), desc, "P", Treatment_Debut_Edit.getText().toString(), " ");
							Treatment_Fin_Edit.setText("");
						}
						
					}
					else{
						Toast.makeText(context, getResources().getString(R.string.trait_required_all), Toast.LENGTH_LONG).show();
					}
					Treatment_Name_Edit.setEnabled(false);
					Treatment_Name_Edit.manageClearButton();
					Treatment_Desc_Edit.setEnabled(false);
					Treatment_Desc_Edit.manageClearButton();
					Treatment_Type_Edit.setEnabled(false);
					Treatment_Debut_Edit.setEnabled(false);
					Treatment_Fin_Edit.setEnabled(false);
				}		
			else
			{
				//Get the info that were filled	
					String object_type = "C";
					// For a new treatment the end field is set to " " for "L" and "P", so the
					// non-empty check below passes; only type "C" needs an end date typed in.
					if(Treatment_Type_Edit.getSelectedItem().toString().equals(type_l))
					{
						object_type = "L";
						Treatment_Fin_Edit.setText(" ");
					}
					if(Treatment_Type_Edit.getSelectedItem().toString().equals(type_p))
					{
						object_type = "P";
						Treatment_Fin_Edit.setText(" ");
					}
					String desc = " ";
					if(!Treatment_Desc_Edit.getText().toString().isEmpty()){
						desc = Treatment_Desc_Edit.getText().toString();
					}
					Boolean Flag=!Treatment_Name_Edit.getText().toString().isEmpty();
					Flag &= !Treatment_Debut_Edit.getText().toString().isEmpty();
					Flag &= !Treatment_Fin_Edit.getText().toString().isEmpty();
					if(Flag)
					{
						//registered all data for the medication
						Trait Traitement = new Trait();
						Traitement.setName(Treatment_Name_Edit.getText().toString());
						Traitement.setDesc(desc);
						Traitement.setType(object_type);
						Traitement.setDebut(Treatment_Debut_Edit.getText().toString());
						Traitement.setFin(Treatment_Fin_Edit.getText().toString());
						Traitement.setUid(Secure.getString(getContentResolver(), Secure.ANDROID_ID));
						//Append this treatment to currentTreatment's list
						addTrait(Traitement);
						// Uses the new Trait's id for later lookups. After this the screen acts
						// like an existing treatment: setPosition finds its sorted index and the
						// medicament list loads for it.
						treatment_id = Traitement.getId();
						Editable = "NO";
						setPosition();
						setListAdapter();
					}
					else{
						Toast.makeText(context, getResources().getString(R.string.trait_required_all), Toast.LENGTH_LONG).show();
					}
					Treatment_Name_Edit.setEnabled(false);
					Treatment_Name_Edit.manageClearButton();
					Treatment_Desc_Edit.setEnabled(false);
					Treatment_Desc_Edit.manageClearButton();
					Treatment_Type_Edit.setEnabled(false);
					Treatment_Debut_Edit.setEnabled(false);
					Treatment_Fin_Edit.setEnabled(false);
			}
		}  
	}
	
	/**
	 * Finds the medicament with id_medoc and uses its own time list when that list is not empty,
	 * so later additions change the Medoc directly. Otherwise list_time is a fresh empty list that
	 * setMedocTimeList attaches later.
	 */
	public void importTimeList()
	{
		//Get the medoc's times list
		list_time = new ArrayList<String>();
		try{
		for(Medoc md: list_medoc)
		{
			if(md.getId().compareTo(id_medoc)== 0)
			{
				if(md.getTime().size()>0){
					list_time=md.getTime();
				}
			}
		}}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Makes one dialog row, with a delete icon, per entry of list_time in the same order, so a row
	 * index can be used on both lists.
	 */
	public void setMedocTimeForTrait(){
		list_time_medoc = new ArrayList<TimeForMedoc>();
		try{
			for(String time : list_time)
			{	
				list_time_medoc.add(new TimeForMedoc(time, R.drawable.delete));
			}
			timemedocadapter = new TimeForMedocAdapter(TreatmentView.this,R.layout.time_list_view_item, list_time_medoc);
			times.setAdapter(timemedocadapter);
		} 
		catch(Exception e)
		{
		}
		

	}
	/**
	 * Attaches list_time to the medicament with id_medoc, then rewrites the whole medoc_file from
	 * list_medoc.
	 */
	public void setMedocTimeList(){

		//Get the medoc list
		try{
			for(Medoc md: list_medoc)
			{
				if(md.getId().compareTo(id_medoc)== 0)
				{
					md.setTime(list_time);
				}
			}
		}
		catch(Exception e)
		{
			
		}
        //Send it back to update is the file
		try {
			os_medoc = openFileOutput("medoc_file", Context.MODE_PRIVATE);
			ControllerLib.exportMedocList(list_medoc, os_medoc);
			
		} catch (FileNotFoundException e) {
		}

	}
	
	/**
	 * Presets the picker to today's date. showDialog calls onCreateDialog only the first time for
	 * an id and reuses that dialog afterwards, so the preset counts only on first display.
	 */
	public void showDatePickerDialog(View v) {
	    final Calendar c = Calendar.getInstance();
		yr = c.get(Calendar.YEAR);
	    mon = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);
		showDialog(DATE_DIALOG_ID);
	}
	
	private OnDateSetListener dateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
			yr = year;
			mon = monthOfYear;
			day = dayOfMonth;
			final EditText debut = (EditText) findViewById(R.id.Trait_Debut);
			final EditText fin = (EditText) findViewById(R.id.Trait_Fin);
			// Debut_Fin was set by whichever field opened the picker, so the date goes to that
			// field.
			if (Debut_Fin.equals("debut")){
				// DatePicker months are 0-based, so 1 is added; March arrives as 2 and is
				// formatted as month 3.
				debut.setText(UILib.SetDateFormat(yr,mon+1,day));
			}else if (Debut_Fin.equals("fin")){
				fin.setText(UILib.SetDateFormat(yr,mon+1,day));
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// The date case builds a picker from yr, mon and day. The medicament case builds a
		// multi-choice list from all medicaments; if there are none it shows a notice and returns
		// null.
		switch (id) {
	    case DATE_DIALOG_ID:
	        return  new DatePickerDialog(this, dateSetListener, yr, mon, day);
	    case MEDOC_DIALOG_ID:
			setMedocListNames();
			if(list_medoc_names.length!=0){
				return new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.dialog_treat_text))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Saves the new links, reloads the visible list, then uploads the trait
						// file.
						setResetMedocList();
						setListAdapter();
						sendTraitFile();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removing the cached dialog makes the next showDialog rebuild it with
						// fresh names and checks.
						removeDialog(MEDOC_DIALOG_ID);
					}
				})
				.setMultiChoiceItems(list_medoc_names, itemsChecked ,new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
					}
				})
				.create();
			}else{
				Toast.makeText(context, getResources().getString(R.string.trait_medoc_empty_text), Toast.LENGTH_LONG).show();
			}
	    }
	    return null;
	}

	/**
	 * Formats the picker time as zero-padded "HH:MM"; hour 9 and minute 5 become "09:05". Zero
	 * padding makes the string sort follow clock order.
	 */
	public void setCurrentTimeOnView() {
		String stime ;
		hour = timepicker.getCurrentHour();
		
		String shr = hour < 10 ? "0" + hour : String.valueOf(hour);
		min = timepicker.getCurrentMinute();
		
		String smn = min < 10 ? "0" + min : String.valueOf(min);
		stime = shr + ":" + smn;
		
		TimeForMedoc data =new TimeForMedoc(stime, R.drawable.delete);
		// Both lists are sorted so that a row index matches the same index in list_time, which
		// removeTimeFromList relies on.
		list_time.add(stime);
        Collections.sort(list_time);
        list_time_medoc.add(data);
        Collections.sort(list_time_medoc, new TimeForMedocComparator());
	    timemedocadapter = new TimeForMedocAdapter(this,R.layout.time_list_view_item, list_time_medoc);
		times.setAdapter(timemedocadapter);
	}
	
	/**
	 * pos is the tapped row's index and is removed from both lists. Nothing is saved until the
	 * dialog's exit button runs setMedocTimeList.
	 */
	public void removeTimeFromList(int pos)
	{
		list_time.remove(pos);
		list_time_medoc.remove(pos);
	    timemedocadapter = new TimeForMedocAdapter(this,R.layout.time_list_view_item, list_time_medoc);
		times.setAdapter(timemedocadapter);
	}
	
	/**
	 * pos indexes list_medoc_trait, whose order matches the rows built by setMedocForTraitList.
	 * id_medoc must be set before the time list is loaded and the dialog is shown.
	 */
	public void showdialog( int pos)
	{
		id_medoc=list_medoc_trait.get(pos).getId();
		importTimeList();
		setMedocTimeForTrait();
		dialog.show();
	}
	
	/**
	 * Reloads the trait file into list_treatment and sets position to the index whose id equals
	 * treatment_id. If no id matches, position keeps its old value.
	 */
	private void setPosition(){
		ArrayList<Trait> list = new ArrayList<Trait>();
		try {
			is_treatment = openFileInput("trait_file");
			list = ControllerLib.importTraitList(is_treatment);
		} catch (FileNotFoundException e) {
		}
		list_treatment = list;
		{
			int i=0;
			try{
				for(Trait t: list)
				{
					if(t.getId().compareTo(treatment_id)== 0)
					{
						position=i;
					}
					i++;
				}
			}
			catch(Exception e)
			{
				
			}
		}
	}
	

	/**
	 * Opens the trait file and hands it, along with the device's ANDROID_ID, to the background
	 * upload.
	 */
	public void sendTraitFile(){
			try{
				FileInputStream is = openFileInput("trait_file");
				String uid_android = Secure.getString(getContentResolver(), Secure.ANDROID_ID);

				ConnectionTRAIT task = new ConnectionTRAIT(this);
				task.execute(is,uid_android);
			}
			catch(Exception e)
			{
			}
	}
	
	/**
	 * Uploads the trait file off the main thread. A progress dialog is shown in onPreExecute and
	 * dismissed in onPostExecute.
	 */
	private class ConnectionTRAIT extends AsyncTask<Object, Void, String> {

		
		ProgressDialog myProgressDialog;
		
		public ConnectionTRAIT(Activity ac) {
			myProgressDialog = new ProgressDialog(ac);
		}
		
		protected void onPreExecute()
		{
			myProgressDialog.setMessage(getResources().getString(R.string.boite_progressbar_text)); 
			myProgressDialog.show();
		}
		
		@Override
		protected String doInBackground(Object... params) {
			
	        // The parameter order, stream first and id second, must match the execute call in
	        // sendTraitFile.
	        FileInputStream inputStream = (FileInputStream) params[0];
	        String uid = (String) params[1];
	        
			int bytesRead;
			byte[] buffer;
			int maxBufferSize = 4 * 1024;
	        String response = null;
	        
	        try {

	            URL url = new URL("http://203.0.113.10:8080/BradeTix/ProcessTreat");
	            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
	            httpConn.setUseCaches(false);
	            httpConn.setDoOutput(true);

	            httpConn.setRequestMethod("POST");
	            // The file name and device id travel as request headers, and the body is the raw
	            // file bytes.
	            httpConn.setRequestProperty("fileName", "trait_file");
	            httpConn.setRequestProperty("uid", uid);
	            // Connecting and reading each give up after 5000 ms, which leads to the FAILED
	            // result.
	            httpConn.setConnectTimeout(5000);
	            httpConn.setReadTimeout(5000);
	             
	            
	            OutputStream outputStream = httpConn.getOutputStream();

				// read file and write it into the connection
				buffer = new byte[maxBufferSize];
				// Copies the file in chunks of up to 4 KB until read returns -1 at end of file.
				bytesRead = inputStream.read(buffer);

				while (bytesRead != -1) {
					outputStream.write(buffer, 0, bytesRead);
					bytesRead = inputStream.read(buffer);
				}

				// Close streams
				outputStream.close();
				inputStream.close();          
	             
				// Reading the response code completes the request; HTTP 200 gives "SUCCESS" and
				// any other code gives "FAILED".
				int responseCode = httpConn.getResponseCode();
				
				if (responseCode == HttpURLConnection.HTTP_OK)
				{
					response = "SUCCESS";
				}
				else
				{
					response = "FAILED";
				}

	        } catch (Exception e) {
	        	response = "FAILED";
	        	if(myProgressDialog.isShowing())myProgressDialog.dismiss();
	        }
			return response;

		}
		
		protected void onPostExecute(String result) { 
			if(myProgressDialog.isShowing())myProgressDialog.dismiss();
		}
	}
	
}
