/*
 * Tests the medicine screen: adding, merging an add into an existing entry, editing with treatment
 * and box links, cancelling, and deleting one unit at a time. Each case starts from one treatment,
 * one box and two medicines, and checks the stored medicine file read back with ControllerLib.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Medoc;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrugViewTest extends AppCase {

	@Before
	public void files() throws Exception {
		// Treatment t1 and box Trousse are the second entries the two spinners can select in the
		// edit test.
		traits(trait("t1", "Angine", "C", "01/01/2013", "01/02/2013"));
		boites("Trousse");
		// Aspirine has quantity 1 and Doliprane quantity 2, which the delete tests count down
		// from.
		medocs(medoc("a", "Aspirine", "01/01/2030", 1, " ", " "), medoc("d", "Doliprane", "01/06/2030", 2, " ", " "));
	}

	private ArrayList<Medoc> saved() throws Exception {
		return ControllerLib.importMedocList(read("medoc_file"));
	}

	/**
	 * Opens the add screen, types name, date and quantity, and finishes the action mode. It
	 * returns the view so the caller can check what is shown afterwards.
	 */
	private DrugView add(String name, String date, String qte) {
		DrugView view = start(DrugView.class, "Editable", "YES");
		((TextView) view.findViewById(R.id.Medoc_Name)).setText(name);
		((TextView) view.findViewById(R.id.Medoc_Date)).setText(date);
		((TextView) view.findViewById(R.id.Qte)).setText(qte);
		finish(view.mActionMode);
		return view;
	}

	@Test
	public void addSavesTheMedicineInNameOrder() throws Exception {
		add("Biafine", "01/03/2031", "");
		ArrayList<Medoc> list = saved();
		// Biafine lands at index 1, between Aspirine and Doliprane.
		assertEquals(3, list.size());
		Medoc m = list.get(1);
		assertEquals("Biafine", m.getName());
		assertEquals("01/03/2031", m.getDate());
		// An empty quantity is stored as 1.
		assertEquals(1, m.getQte());
		assertEquals(UID, m.getUid());
	}

	@Test
	public void addOfTheSameNameAndDateAddsToTheQuantity() throws Exception {
		// Same name and date as the saved Doliprane, so no third entry is made and the quantities
		// add: 2 + 3 = 5.
		DrugView view = add("Doliprane", "01/06/2030", "3");
		assertEquals(2, saved().size());
		assertEquals(5, saved().get(1).getQte());
		assertEquals("5", ((TextView) view.findViewById(R.id.Qte)).getText().toString());
		// An edit finished without changes must keep 5, so the merged quantity is not added a
		// second time.
		click(view.findViewById(R.id.Edit_Icon));
		finish(view.mActionMode);
		assertEquals("Aspirine", saved().get(0).getName());
		assertEquals(5, saved().get(1).getQte());
	}

	@Test
	public void addWithoutNameIsRefused() throws Exception {
		add("", "01/03/2031", "2");
		// Without a name, the medoc_required toast is shown and the file keeps two entries.
		assertEquals(context.getString(R.string.medoc_required), ShadowToast.getTextOfLatestToast());
		assertEquals(2, saved().size());
	}

	@Test
	public void editChangesFieldsAndLinksTreatmentAndBoxThatCancelKeeps() throws Exception {
		// Position 1 is Doliprane.
		DrugView view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "1");
		assertEquals("Doliprane", ((TextView) view.findViewById(R.id.Medoc_Name)).getText().toString());
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Medoc_Name)).setText("Advil");
		((Spinner) view.findViewById(R.id.spinner1)).setSelection(1);
		((Spinner) view.findViewById(R.id.spinner2)).setSelection(1);
		finish(view.mActionMode);
		// Renamed to Advil, the medicine now sorts first at index 0.
		Medoc m = saved().get(0);
		assertEquals("Advil", m.getName());
		assertEquals("t1", m.getTrait());
		// The box link is stored as the id of Trousse, id-Trousse, not its name.
		assertEquals("id-Trousse", m.getBoite());

		click(view.findViewById(R.id.Edit_Icon));
		((Spinner) view.findViewById(R.id.spinner1)).setSelection(0);
		((Spinner) view.findViewById(R.id.spinner2)).setSelection(0);
		// Both spinners are reset to index 0 before Cancel, and Cancel must keep the saved links.
		action(view.mActionMode, R.id.Cancel);
		assertEquals("t1", saved().get(0).getTrait());
		assertEquals("id-Trousse", saved().get(0).getBoite());
	}

	@Test
	public void afterAnEditThatMovesItDeleteActsOnTheShownMedicine() throws Exception {
		DrugView view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "1");
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Medoc_Name)).setText("Advil");
		((TextView) view.findViewById(R.id.Qte)).setText("");
		finish(view.mActionMode);
		assertEquals("Advil", saved().get(0).getName());
		// The cleared quantity is saved as 1, so the Delete below removes the whole entry.
		assertEquals(1, saved().get(0).getQte());
		click(view.findViewById(R.id.Edit_Icon));
		action(view.mActionMode, R.id.Delete);
		// Delete must act on Advil, now at index 0, not on the original position 1; Aspirine is
		// what remains.
		assertEquals(1, saved().size());
		assertEquals("Aspirine", saved().get(0).getName());
	}

	@Test
	public void anEditAfterTakingOneIsSaved() throws Exception {
		DrugView view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "1");
		click(view.findViewById(R.id.Edit_Icon));
		// Delete on Doliprane with quantity 2 takes one unit, leaving quantity 1 and the entry in
		// place.
		action(view.mActionMode, R.id.Delete);
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Medoc_Name)).setText("Efferalgan");
		finish(view.mActionMode);
		// Efferalgan still sorts after Aspirine, so it stays at index 1 with the quantity left
		// after the earlier delete.
		assertEquals("Efferalgan", saved().get(1).getName());
		assertEquals(1, saved().get(1).getQte());
	}

	@Test
	public void deleteOnTheAddScreenKeepsTheSavedMedicines() throws Exception {
		DrugView view = start(DrugView.class, "Editable", "YES");
		// On the add screen nothing saved is touched: both entries stay, and Aspirine keeps
		// quantity 1.
		action(view.mActionMode, R.id.Delete);
		assertEquals(2, saved().size());
		assertEquals(1, saved().get(0).getQte());
	}

	@Test
	public void deleteTakesOneAndRemovesTheLast() throws Exception {
		DrugView view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "1");
		click(view.findViewById(R.id.Edit_Icon));
		action(view.mActionMode, R.id.Delete);
		// Doliprane goes from 2 to 1 in the file and in the quantity field.
		assertEquals(1, saved().get(1).getQte());
		assertEquals("1", ((TextView) view.findViewById(R.id.Qte)).getText().toString());

		// Aspirine at position 0 has quantity 1, so this delete removes it from the file.
		view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "0");
		click(view.findViewById(R.id.Edit_Icon));
		action(view.mActionMode, R.id.Delete);
		assertEquals(1, saved().size());
		assertEquals("Doliprane", saved().get(0).getName());
		// Removing the last unit leaves the screen with the return flag set and clears the action
		// mode.
		Intent back = shadowOf(view).getNextStartedActivity();
		assertEquals("YES", back.getStringExtra("Return_from_drug_view"));
		assertNull(view.mActionMode);
	}
}
