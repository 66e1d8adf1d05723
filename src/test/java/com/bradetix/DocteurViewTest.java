/*
 * Tests the doctor screen reached from the main list: adding, refusing a nameless entry, editing
 * with re-sorting, cancelling and deleting. Each case starts from two doctors written as raw XML
 * and checks the stored doctor file read back with ControllerLib. Add and delete also check the
 * intent that returns to the doctor list.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Docteur;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DocteurViewTest extends AppCase {

	private MainActivity main;

	@Before
	public void doctors() throws Exception {
		// Bernard at index 0 and Martin at index 1 form the fixture; later tests rely on this
		// order.
		write("doc_file", "<DocteurBD><Docteur><Id>1</Id><UId>u</UId><Nom>Bernard</Nom><Prenom>P</Prenom><Adresse>A</Adresse>"
				+ "<Telephone>T</Telephone><Email>E</Email><Spe>dentiste</Spe></Docteur>"
				+ "<Docteur><Id>2</Id><UId>u</UId><Nom>Martin</Nom><Prenom>P</Prenom><Adresse>A</Adresse>"
				+ "<Telephone>T</Telephone><Email>E</Email><Spe>cardiologue</Spe></Docteur></DocteurBD>");
		// The main screen is opened and switched to the doctor list through the menu, so each test
		// starts from that list.
		main = start(MainActivity.class);
		click(main.findViewById(R.id.menuViewButton));
		click(main.findViewById(R.id.DocIcon));
	}

	private ArrayList<Docteur> saved() throws Exception {
		return ControllerLib.importDocteurList(read("doc_file"));
	}

	/**
	 * Clicks the row at the given position and returns the DocteurView that this click started.
	 */
	private DocteurView open(int row) {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		list.performItemClick(list.getChildAt(row), row, row);
		return next(main, DocteurView.class);
	}

	private static void type(DocteurView view, int field, String text) {
		((TextView) view.findViewById(field)).setText(text);
	}

	@Test
	public void addKeepsNameOrderAndBlankFieldsThenReturnsToTheDoctors() throws Exception {
		click(main.findViewById(R.id.add_Icon));
		DocteurView view = next(main, DocteurView.class);
		type(view, R.id.Doc_Name, "Dupont");
		type(view, R.id.Doc_Spe, "généraliste");
		finish(view.mActionMode);
		ArrayList<Docteur> list = saved();
		// The file grows from two doctors to three, and Dupont lands at index 1 between Bernard
		// and Martin.
		assertEquals(3, list.size());
		Docteur d = list.get(1);
		assertEquals("Dupont", d.getNom());
		assertEquals("généraliste", d.getSpe());
		// A first name left empty is stored as a single space, not as an empty string.
		assertEquals(" ", d.getPrenom());
		assertEquals(UID, d.getUid());

		// Going back must start the main screen with the return flag. Building MainActivity from
		// that intent must show the doctor list, with Dupont at row 1.
		view.onBackPressed();
		Intent back = shadowOf(view).getNextStartedActivity();
		assertEquals("YES", back.getStringExtra("Return_from_docteur_view"));
		main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		ListView doctors = (ListView) main.findViewById(R.id.listView1);
		assertEquals("Dupont", ((TextView) row(doctors, 1, R.id.Name)).getText().toString());
	}

	@Test
	public void addWithoutNameIsRefused() throws Exception {
		click(main.findViewById(R.id.add_Icon));
		DocteurView view = next(main, DocteurView.class);
		type(view, R.id.Doc_Spe, "dentiste");
		finish(view.mActionMode);
		// Without a name the screen shows the doc_required toast and the file keeps its two
		// doctors.
		assertEquals(context.getString(R.string.doc_required), ShadowToast.getTextOfLatestToast());
		assertEquals(2, saved().size());
	}

	@Test
	public void editResortsAndCancelRestores() throws Exception {
		DocteurView view = open(0);
		assertEquals("Bernard", ((TextView) view.findViewById(R.id.Doc_Name)).getText().toString());
		click(view.findViewById(R.id.Edit_Icon));
		type(view, R.id.Doc_Name, "Petit");
		finish(view.mActionMode);
		// Renaming Bernard to Petit moves it after Martin in the file.
		assertEquals("Martin", saved().get(0).getNom());
		assertEquals("Petit", saved().get(1).getNom());

		// Cancel after typing Zola must restore Petit both on screen and in the file.
		click(view.findViewById(R.id.Edit_Icon));
		type(view, R.id.Doc_Name, "Zola");
		action(view.mActionMode, R.id.Cancel);
		assertEquals("Petit", ((TextView) view.findViewById(R.id.Doc_Name)).getText().toString());
		assertEquals("Petit", saved().get(1).getNom());
	}

	@Test
	public void deleteRemovesTheDoctor() throws Exception {
		// Row 1 is Martin, so only Bernard should remain after the delete.
		DocteurView view = open(1);
		click(view.findViewById(R.id.Edit_Icon));
		action(view.mActionMode, R.id.Delete);
		assertEquals(1, saved().size());
		assertEquals("Bernard", saved().get(0).getNom());
		assertEquals("YES", shadowOf(view).getNextStartedActivity().getStringExtra("Return_from_docteur_view"));
	}
}
