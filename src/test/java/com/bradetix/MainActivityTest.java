/*
 * Tests the main screen. It covers the start list, the empty-list placeholder, menu switching
 * between the four lists, opening detail screens, swipe-to-delete, return flags, and the profile,
 * map and help entries. Each launch uses the package's launch intent with optional extras, then
 * reads the shared ListView. Stored files are read back with ControllerLib where a deletion must
 * be persisted.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Medoc;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppCase {

	private MainActivity main;
	private ListView list;

	/**
	 * Extras are given as key and value pairs, so an odd count would overrun the array. The first
	 * assert checks that the package's launch intent targets MainActivity.
	 */
	private void launch(String... extras) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2)
			launch.putExtra(extras[i], extras[i + 1]);
		main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The list field is read only after idle() so that it reflects the laid-out screen.
		idle();
		list = (ListView) main.findViewById(R.id.listView1);
	}

	/**
	 * The panel must be visible after the menu button is clicked, before the chosen item is
	 * clicked.
	 */
	private void menu(int item) {
		click(main.findViewById(R.id.menuViewButton));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menuPanel).getVisibility());
		click(main.findViewById(item));
	}

	private String text(int position, int view) {
		return ((TextView) row(list, position, view)).getText().toString();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.Main_titre)).getText().toString();
	}

	/**
	 * Synthesizes a rightward drag across the row's vertical centre, from x 10 to 260 over 30 ms,
	 * in one down, two move and one up event. The idle() calls before and after let the rows lay
	 * out first and the swipe settle afterwards.
	 */
	private void swipe(int position) {
		idle();
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 260, y, 0));
		idle();
	}

	@Test
	public void startShowsTheMedicineList() throws Exception {
		medocs(medoc("1", "Doliprane", "01/06/2099", 2, " ", " "), medoc("2", "Spasfon", "01/01/2001", 1, " ", " "));
		launch();
		assertTrue(list.getAdapter() instanceof MedocDisplayAdapter);
		assertEquals(2, list.getCount());
		assertEquals("Doliprane", text(0, R.id.Name));
		// Spasfon's quantity 1 is shown in parentheses.
		assertEquals("(1)", text(1, R.id.Qte));
	}

	@Test
	public void startWithoutFilesCreatesThemAndShowsTheEmptyRow() {
		// With no data files present, the start creates all four and shows a single placeholder
		// row.
		launch();
		assertTrue(list.getAdapter() instanceof NoItemAdapter);
		assertEquals(context.getString(R.string.no_item_medoc), text(0, R.id.Content));
		for (String file : new String[] { "medoc_file", "trait_file", "boite_file", "doc_file" })
			assertTrue(file, context.getFileStreamPath(file).exists());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Clicking the placeholder row must start no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMenuSwitchesListsEachWithItsEmptyRow() throws Exception {
		traits(trait("t", "Angine", "C", "01/01/2013", "01/02/2013"));
		write("doc_file", "<DocteurBD><Docteur><Id>1</Id><UId>u</UId><Nom>Martin</Nom><Prenom>P</Prenom><Adresse>A</Adresse>"
				+ "<Telephone>T</Telephone><Email>E</Email><Spe>dentiste</Spe></Docteur></DocteurBD>");
		launch();
		menu(R.id.treatIcon);
		// Picking a list from the menu hides the panel again.
		assertEquals(View.GONE, main.findViewById(R.id.menuPanel).getVisibility());
		assertTrue(list.getAdapter() instanceof TraitDisplayAdapter);
		assertEquals("Angine", text(0, R.id.Name));
		assertEquals("01/02/2013", text(0, R.id.Fin));
		// The treatment name must fit on a single line of the row.
		assertEquals(1, ((TextView) row(list, 0, R.id.Name)).getLineCount());
		menu(R.id.boxIcon);
		assertEquals(context.getString(R.string.Boites), title());
		assertEquals(context.getString(R.string.no_item_boite), text(0, R.id.Content));
		menu(R.id.DocIcon);
		assertTrue(list.getAdapter() instanceof DocDisplayAdapter);
		assertEquals("dentiste", text(0, R.id.Spec));
		menu(R.id.medocIcon);
		// Back on medicines the placeholder shows, because no medicine file was written in this
		// test.
		assertEquals(context.getString(R.string.no_item_medoc), text(0, R.id.Content));
	}

	@Test
	public void aRowAndTheAddIconOpenTheirScreen() throws Exception {
		medocs(medoc("1", "Doliprane", "01/06/2099", 2, " ", " "), medoc("2", "Spasfon", "01/01/2001", 1, " ", " "));
		launch();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DrugView.class.getName(), open.getComponent().getClassName());
		assertEquals("NO", open.getStringExtra("Editable"));
		// A row click opens DrugView read-only, with its position passed as a string.
		assertEquals("1", open.getStringExtra("Medoc_Position_In_List"));

		// A second launch starts from a fresh main screen; on the box list, the add icon opens
		// BoiteView editable.
		launch();
		menu(R.id.boxIcon);
		click(main.findViewById(R.id.add_Icon));
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(BoiteView.class.getName(), open.getComponent().getClassName());
		assertEquals("YES", open.getStringExtra("Editable"));
	}

	@Test
	public void swipeShowsTheDeleteIconOfThatRowAndItsTapDeletesIt() throws Exception {
		// Four medicines A to D, all with quantity 1, so each delete removes a whole row.
		medocs(medoc("1", "A", "01/06/2099", 1, " ", " "), medoc("2", "B", "01/06/2099", 1, " ", " "),
				medoc("3", "C", "01/06/2099", 1, " ", " "), medoc("4", "D", "01/06/2099", 1, " ", " "));
		launch();
		assertEquals(View.INVISIBLE, row(list, 1, R.id.Del).getVisibility());
		swipe(1);
		assertEquals(View.VISIBLE, row(list, 1, R.id.Del).getVisibility());
		// The swipe reveals only the swiped row's delete icon; neighbouring rows stay hidden.
		assertEquals(View.INVISIBLE, row(list, 0, R.id.Del).getVisibility());
		click(row(list, 1, R.id.Del));
		assertEquals(View.INVISIBLE, row(list, 0, R.id.Del).getVisibility());
		// A,B,C,D less B gives A,C,D; row 2 is D, leaving A,C; then row 0 is A, leaving only C.
		swipe(2);
		click(row(list, 2, R.id.Del));
		swipe(0);
		click(row(list, 0, R.id.Del));
		ArrayList<Medoc> left = ControllerLib.importMedocList(read("medoc_file"));
		assertEquals(1, left.size());
		assertEquals("C", left.get(0).getName());
		assertEquals(1, list.getCount());
	}

	@Test
	public void swipeDeletesFromTheShownListsFile() throws Exception {
		boites("Armoire", "Trousse");
		medocs(medoc("1", "A", "01/06/2099", 1, " ", " "), medoc("2", "B", "01/06/2099", 1, " ", " "));
		launch();
		// The swipe on the medicine list must not carry over, so after switching to boxes, row 1
		// still has its icon hidden.
		swipe(1);
		menu(R.id.boxIcon);
		assertEquals(View.INVISIBLE, row(list, 1, R.id.Del).getVisibility());
		swipe(1);
		click(row(list, 1, R.id.Del));
		// The delete on the box list writes to boite_file: Trousse is gone and Armoire remains.
		assertEquals(1, ControllerLib.importBoiteList(read("boite_file")).size());
		assertEquals("Armoire", text(0, R.id.Name));
	}

	@Test
	public void eachReturnOpensItsList() throws Exception {
		// Each return flag opens its own list, recognised by that list's placeholder text, since
		// no files exist.
		launch("Return_from_treatment_view", "YES");
		assertEquals(context.getString(R.string.no_item_trait), text(0, R.id.Content));
		launch("Return_from_boite_view", "YES");
		assertEquals(context.getString(R.string.no_item_boite), text(0, R.id.Content));
		launch("Return_from_drug_view", "YES");
		assertEquals(context.getString(R.string.no_item_medoc), text(0, R.id.Content));
	}

	@Test
	public void theMenuOpensTheProfileEditableOnlyWithoutUserFile() throws Exception {
		launch();
		menu(R.id.userIcon);
		// With no user_file the profile opens editable and carries UID as User_ID.
		Intent user = shadowOf(main).getNextStartedActivity();
		assertEquals(UserView.class.getName(), user.getComponent().getClassName());
		assertEquals("YES", user.getStringExtra("Editable"));
		assertEquals(UID, user.getStringExtra("User_ID"));
		// Once user_file exists, even holding an empty user element, the profile opens read-only.
		write("user_file", "<UserBD/>");
		menu(R.id.userIcon);
		assertEquals("NO", shadowOf(main).getNextStartedActivity().getStringExtra("Editable"));
		menu(R.id.MapIcon);
		assertEquals(MapsView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHelpIconShowsTheMainHelp() {
		launch();
		click(main.findViewById(R.id.Main_help));
		TextView help = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.help_content);
		assertEquals(context.getString(R.string.main_help), help.getText().toString());
	}
}
