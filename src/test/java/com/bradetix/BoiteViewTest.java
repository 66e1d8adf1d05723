/*
 * Tests the box screen in its add, edit, cancel and delete modes, reading back the stored box and
 * medicine files with ControllerLib after each action. The on-screen fields are checked as well as
 * the file, and the linking dialog is exercised as the add-medicine path.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Boite;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BoiteViewTest extends AppCase {

	@Test
	public void addThenCancelAnEditThenLinkMedicines() throws Exception {
		// One box named Trousse is saved before the add screen opens, so the file ends up holding
		// two boxes.
		boites("Trousse");
		medocs(medoc("a", "Aspirine", "01/01/2030", 1, " ", " "), medoc("d", "Doliprane", "01/06/2030", 2, " ", " "));
		// Editable set to YES opens the add screen with no list position, so the fields start
		// blank.
		BoiteView view = start(BoiteView.class, "Editable", "YES");
		((TextView) view.findViewById(R.id.Boite_Name)).setText("Armoire");
		finish(view.mActionMode);
		// Armoire is expected at index 0, ahead of the already saved Trousse.
		Boite b = ControllerLib.importBoiteList(read("boite_file")).get(0);
		assertEquals("Armoire", b.getName());
		// The stored uid must equal the suite's UID constant rather than any value typed on
		// screen.
		assertEquals(UID, b.getUid());
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Boite_Name)).setText("Sac");
		// Cancel must put the saved name back in the field and leave the file alone, which the two
		// asserts below check separately.
		action(view.mActionMode, R.id.Cancel);
		assertEquals("Armoire", ((TextView) view.findViewById(R.id.Boite_Name)).getText().toString());
		assertEquals("Armoire", ControllerLib.importBoiteList(read("boite_file")).get(0).getName());

		click(view.findViewById(R.id.Boite_add_medoc));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item position 1 picks the second medicine, Doliprane, in the dialog's choice list.
		dialog.getListView().performItemClick(null, 1, 1);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The medicine file keeps Aspirine at 0 and Doliprane at 1, so index 1 must now carry the
		// box's id.
		assertEquals(b.getId(), ControllerLib.importMedocList(read("medoc_file")).get(1).getBoite());
		ListView linked = (ListView) view.findViewById(R.id.Boite_medoc_listview);
		assertEquals("Doliprane", ((TextView) row(linked, 0, R.id.MedocName)).getText().toString());
	}

	@Test
	public void aSecondEditActsOnTheRenamedBox() throws Exception {
		boites("Armoire", "Trousse");
		// Position 0 is Armoire, the first of the two saved boxes.
		BoiteView view = start(BoiteView.class, "Editable", "NO", "Boite_Position_In_List", "0");
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Boite_Name)).setText("Voiture");
		finish(view.mActionMode);
		// After the rename, Voiture sorts after Trousse, so this second edit must still target the
		// renamed box and not whatever now sits at position 0.
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Boite_Desc)).setText("coffre");
		finish(view.mActionMode);
		ArrayList<Boite> list = ControllerLib.importBoiteList(read("boite_file"));
		// Trousse keeps its original description "d", which shows the description change did not
		// land on it.
		assertEquals("Trousse", list.get(0).getName());
		assertEquals("d", list.get(0).getDesc());
		assertEquals("Voiture", list.get(1).getName());
		assertEquals("coffre", list.get(1).getDesc());
	}

	@Test
	public void deleteOnTheAddScreenKeepsTheSavedBoxes() throws Exception {
		boites("Armoire");
		BoiteView view = start(BoiteView.class, "Editable", "YES");
		// Delete on the add screen has no saved box to remove, so the existing Armoire must
		// survive.
		action(view.mActionMode, R.id.Delete);
		assertEquals("Armoire", ControllerLib.importBoiteList(read("boite_file")).get(0).getName());
	}

	@Test
	public void viewShowsTheBoxAtItsPosition() throws Exception {
		boites("Armoire", "Trousse");
		BoiteView view = start(BoiteView.class, "Editable", "NO", "Boite_Position_In_List", "1");
		assertEquals("Trousse", ((TextView) view.findViewById(R.id.Boite_Name)).getText().toString());
	}
}
