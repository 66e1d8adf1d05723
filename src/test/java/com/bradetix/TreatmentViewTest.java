/*
 * Drives TreatmentView over files written before each test: one treatment t1 and two medicines, of
 * which only Doliprane is linked to t1. The tests read trait_file and medoc_file back with
 * ControllerLib. They cover adding a treatment with its type, Delete on the add screen, edit then
 * cancel after the saved list has reordered, linking medicines through the multi-choice dialog,
 * and the times dialog of a linked medicine.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TreatmentViewTest extends AppCase {

	@Before
	public void files() throws Exception {
		// A single space stands for an empty field, as in the treatment of Aspirine, which is
		// linked to none.
		traits(trait("t1", "Angine", "C", "01/01/2013", "01/02/2013"));
		medocs(medoc("a", "Aspirine", "01/01/2030", 1, " ", " "), medoc("d", "Doliprane", "01/06/2030", 2, " ", "t1"));
	}

	@Test
	public void addSavesTheTreatmentWithItsType() throws Exception {
		TreatmentView view = start(TreatmentView.class, "Editable", "YES");
		((TextView) view.findViewById(R.id.Treatment_Name)).setText("Zona");
		((Spinner) view.findViewById(R.id.Trait_Type)).setSelection(1);
		((TextView) view.findViewById(R.id.Trait_Debut)).setText("01/03/2031");
		finish(view.mActionMode);
		// The new treatment is read at index 1, after Angine. Spinner position 1 is expected to be
		// saved as type L, with the test's user id as its uid.
		Trait t = ControllerLib.importTraitList(read("trait_file")).get(1);
		assertEquals("Zona", t.getName());
		assertEquals("L", t.getType());
		assertEquals("01/03/2031", t.getDebut());
		assertEquals(UID, t.getUid());
	}

	@Test
	public void deleteOnTheAddScreenKeepsTheSavedTreatments() throws Exception {
		TreatmentView view = start(TreatmentView.class, "Editable", "YES");
		// With no saved position the screen edits a new treatment, so Delete must not remove
		// Angine at index 0.
		action(view.mActionMode, R.id.Delete);
		assertEquals("Angine", ControllerLib.importTraitList(read("trait_file")).get(0).getName());
	}

	@Test
	public void afterAnEditThatMovesItCancelKeepsTheShownTreatment() throws Exception {
		traits(trait("t1", "Angine", "C", "01/01/2013", "01/02/2013"), trait("t2", "Grippe", "L", "01/01/2014", " "),
				trait("t3", "Pilule", "P", "01/01/2015", " "));
		// Opens Grippe at position 1. Once it is renamed Zona, the saved list is expected as
		// Angine, Pilule, Zona, so this treatment leaves position 1.
		TreatmentView view = start(TreatmentView.class, "Editable", "NO", "Treatment_Position_In_List", "1");
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Treatment_Name)).setText("Zona");
		finish(view.mActionMode);
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Treatment_Desc)).setText("x");
		// Cancel must restore the shown treatment from Zona, now at index 2, and not from what
		// index 1 holds now (Pilule); its saved description d stays unchanged.
		action(view.mActionMode, R.id.Cancel);
		assertEquals("Zona", ((TextView) view.findViewById(R.id.Treatment_Name)).getText().toString());
		assertEquals("d", ((TextView) view.findViewById(R.id.Treatment_Desc)).getText().toString());
		ArrayList<Trait> list = ControllerLib.importTraitList(read("trait_file"));
		assertEquals("Pilule", list.get(1).getName());
		assertEquals("Zona", list.get(2).getName());
		assertEquals("d", list.get(2).getDesc());
	}

	@Test
	public void linkingMedicinesSetsTheirTreatmentAndCancelKeepsThem() throws Exception {
		TreatmentView view = start(TreatmentView.class, "Editable", "NO", "Treatment_Position_In_List", "0");
		ListView linked = (ListView) view.findViewById(R.id.Treat_medoc_listview);
		// Only Doliprane starts linked to t1.
		assertEquals(1, linked.getCount());
		click(view.findViewById(R.id.Trait_add_medoc));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item clicks toggle checks: Aspirine becomes checked and Doliprane, checked because it is
		// linked, becomes unchecked. OK therefore links Aspirine and unlinks Doliprane.
		dialog.getListView().performItemClick(null, 0, 0);
		dialog.getListView().performItemClick(null, 1, 1);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("t1", ControllerLib.importMedocList(read("medoc_file")).get(0).getTrait());
		assertEquals(" ", ControllerLib.importMedocList(read("medoc_file")).get(1).getTrait());
		assertEquals("Aspirine", ((TextView) row(linked, 0, R.id.MedocName)).getText().toString());

		click(view.findViewById(R.id.Trait_add_medoc));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Unchecking Aspirine and then pressing the negative button must drop the change: when the
		// dialog reopens, item 0 is still checked and OK keeps t1.
		dialog.getListView().performItemClick(null, 0, 0);
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		click(view.findViewById(R.id.Trait_add_medoc));
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.getListView().isItemChecked(0));
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("t1", ControllerLib.importMedocList(read("medoc_file")).get(0).getTrait());
	}

	@Test
	public void timesAreAddedAndDeletedInTheTimeDialog() throws Exception {
		TreatmentView view = start(TreatmentView.class, "Editable", "NO", "Treatment_Position_In_List", "0");
		// Row 0 of the linked list is Doliprane, which is index 1 in medoc_file.
		click(row((ListView) view.findViewById(R.id.Treat_medoc_listview), 0, R.id.MedocTime));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		ListView times = (ListView) dialog.findViewById(R.id.Times);
		picker.setCurrentHour(20);
		picker.setCurrentMinute(5);
		click(dialog.findViewById(R.id.AddTime));
		// The minute stays at 5, so this adds 08:05. It is expected first, so the times are shown
		// sorted, not in the order they were added.
		picker.setCurrentHour(8);
		click(dialog.findViewById(R.id.AddTime));
		assertEquals("08:05", ((TextView) row(times, 0, R.id.Time)).getText().toString());
		ImageView delete = (ImageView) row(times, 0, R.id.Time_Delete);
		assertEquals(R.drawable.delete, org.robolectric.Shadows.shadowOf(delete.getDrawable()).getCreatedFromResId());
		// Deleting 08:05 leaves only 20:05; exit saves that single time and closes the dialog.
		click(delete);
		assertEquals(1, times.getCount());
		click(dialog.findViewById(R.id.exit));
		Medoc m = ControllerLib.importMedocList(read("medoc_file")).get(1);
		assertEquals(1, m.getTime().size());
		assertEquals("20:05", m.getTime().get(0));
		assertTrue(!dialog.isShowing());
	}
}
