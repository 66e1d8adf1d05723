/*
 * Checks that UserView saves an edited profile to user_file and that cancel brings back the saved
 * values, both on screen and in the file. It also checks that delete resets the fields to a single
 * space while keeping the user id.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Utilisateur;

import org.junit.Test;

public class UserViewTest extends AppCase {

	@Test
	public void editSavesTheProfileThenResetEmptiesIt() throws Exception {
		UserView view = start(UserView.class, "Editable", "YES", "User_ID", UID);
		((TextView) view.findViewById(R.id.User_Name)).setText("Durand");
		((TextView) view.findViewById(R.id.User_Date)).setText("02/03/1980");
		((TextView) view.findViewById(R.id.User_Pharmacy)).setText("3 place B");
		finish(view.mActionMode);
		Utilisateur u = ControllerLib.importUser(read("user_file"));
		assertEquals(UID, u.getId());
		assertEquals("Durand", u.getNom());
		assertEquals("02/03/1980", u.getDateDeNaissance());
		assertEquals("3 place B", u.getPharmacie());
		// The first name was never typed, so it is saved as a single space.
		assertEquals(" ", u.getPrenom());

		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.User_Name)).setText("Girard");
		action(view.mActionMode, R.id.Cancel);
		assertEquals("Durand", ((TextView) view.findViewById(R.id.User_Name)).getText().toString());
		// Cancel leaves the file as the first save wrote it.
		assertEquals("Durand", ControllerLib.importUser(read("user_file")).getNom());

		// A fresh read-only screen must load the saved name from the file.
		view = start(UserView.class, "Editable", "NO", "User_ID", UID);
		assertEquals("Durand", ((TextView) view.findViewById(R.id.User_Name)).getText().toString());
		click(view.findViewById(R.id.Edit_Icon));
		action(view.mActionMode, R.id.Delete);
		u = ControllerLib.importUser(read("user_file"));
		assertEquals(UID, u.getId());
		assertEquals(" ", u.getNom());
		assertEquals(" ", u.getPharmacie());
	}
}
