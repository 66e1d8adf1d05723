/*
 * Tests the XML round trip of every ControllerLib file type, including its behaviour on broken or
 * missing input. It also checks the UILib rules for dates, treatment activity, the pill cycle and
 * minute matching. Everything works on in-memory streams, so no device files are involved.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Boite;
import com.bradetix.model.Docteur;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.model.Utilisateur;
import com.bradetix.ui.UILib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The file format of ControllerLib and the date and time rules of UILib that the screens rest on. */
public class RulesTest {

	private static InputStream in(ByteArrayOutputStream out) {
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static InputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void medocFileRoundTripKeepsFieldsAndTimesButDropsTimesWithoutBox() {
		ArrayList<Medoc> list = new ArrayList<Medoc>();
		list.add(new Medoc("1", "u", "Doliprane", "Paracétamol & <eau>", "01/02/2027", 12, " ", "t1",
				new ArrayList<String>(Arrays.asList("08:00", "20:00"))));
		list.add(new Medoc("2", "u", "Spasfon", "d", "01/02/2027", 1, "", "t1",
				new ArrayList<String>(Arrays.asList("09:00"))));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Export returns 0 on success.
		assertEquals(0, ControllerLib.exportMedocList(list, out));

		ArrayList<Medoc> back = ControllerLib.importMedocList(in(out));
		assertEquals(2, back.size());
		// The second medicine was saved with an empty box "". It reads back with that empty box
		// and no times, whereas a box of a single space keeps its times.
		assertEquals("", back.get(1).getBoite());
		assertTrue(back.get(1).getTime().isEmpty());
		Medoc m = back.get(0);
		// The ampersand and angle brackets in the description survive the round trip intact.
		assertEquals(Arrays.asList("1", "u", "Doliprane", "Paracétamol & <eau>", "01/02/2027", " ", "t1"),
				Arrays.asList(m.getId(), m.getUid(), m.getName(), m.getDesc(), m.getDate(), m.getBoite(), m.getTrait()));
		assertEquals(12, m.getQte());
		assertEquals(Arrays.asList("08:00", "20:00"), m.getTime());
	}

	@Test
	public void otherFilesRoundTrip() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ControllerLib.exportTraitList(new ArrayList<Trait>(Arrays.asList(new Trait("t", "u", "N", "D", "P", "01/01/2027", " "))), out);
		Trait t = ControllerLib.importTraitList(in(out)).get(0);
		assertEquals(Arrays.asList("t", "u", "N", "D", "P", "01/01/2027", " "),
				Arrays.asList(t.getId(), t.getUid(), t.getName(), t.getDesc(), t.getType(), t.getDebut(), t.getFin()));

		out = new ByteArrayOutputStream();
		ControllerLib.exportBoiteList(new ArrayList<Boite>(Arrays.asList(new Boite("b", "u", "Trousse", "D"))), out);
		Boite b = ControllerLib.importBoiteList(in(out)).get(0);
		assertEquals(Arrays.asList("b", "u", "Trousse", "D"), Arrays.asList(b.getId(), b.getUid(), b.getName(), b.getDesc()));

		out = new ByteArrayOutputStream();
		ControllerLib.exportDocteurList(new ArrayList<Docteur>(Arrays.asList(
				new Docteur("d", "u", "Martin", "Paul", "1 rue A", "01", "p@m.example", "dentiste"))), out);
		Docteur d = ControllerLib.importDocteurList(in(out)).get(0);
		assertEquals(Arrays.asList("d", "u", "Martin", "Paul", "1 rue A", "01", "p@m.example", "dentiste"), Arrays.asList(d.getId(),
				d.getUid(), d.getNom(), d.getPrenom(), d.getAdresse(), d.getTelephone(), d.getEmail(), d.getSpe()));

		// Only id, name and pharmacy are set; an unset field such as the first name reads back as
		// a single space.
		Utilisateur u = new Utilisateur();
		u.setId("id");
		u.setNom("Durand");
		u.setPharmacie("2 rue B");
		out = new ByteArrayOutputStream();
		ControllerLib.exportUser(u, out);
		Utilisateur back = ControllerLib.importUser(in(out));
		assertEquals(Arrays.asList("id", "Durand", " ", "2 rue B"),
				Arrays.asList(back.getId(), back.getNom(), back.getPrenom(), back.getPharmacie()));
	}

	@Test
	public void brokenFilesGiveTheEntriesReadBeforeTheFault() {
		// A truncated medicine file yields an empty list.
		assertTrue(ControllerLib.importMedocList(in("<MedocBD><Medoc><Id>1</Id>")).isEmpty());
		String good = "<Boite><Id>1</Id><UId>u</UId><Name>A</Name><Description>d</Description></Boite>";
		String noName = "<Boite><Id>2</Id><UId>u</UId><Description>d</Description></Boite>";
		// Reading stops at the box without a Name, so only the first entry is returned and the
		// good entry after the fault is lost.
		assertEquals(1, ControllerLib.importBoiteList(in("<Boxes>" + good + noName + good + "</Boxes>")).size());
		assertEquals(" ", ControllerLib.importUser(in("<UserBD/>")).getAdresse());
		// A null stream gives an empty list.
		assertTrue(ControllerLib.importTraitList(null).isEmpty());
	}

	@Test
	public void compareDateOrdersByYearThenMonthThenDay() {
		// compareDate returns -1, 0 or 1, comparing year first, then month, then day.
		assertEquals(0, UILib.compareDate("05/03/2013", "05/03/2013"));
		assertEquals(-1, UILib.compareDate("31/12/2012", "01/01/2013"));
		assertEquals(1, UILib.compareDate("01/01/2014", "31/12/2013"));
		assertEquals(-1, UILib.compareDate("28/02/2013", "01/03/2013"));
		assertEquals(1, UILib.compareDate("01/04/2013", "31/03/2013"));
		assertEquals(-1, UILib.compareDate("04/03/2013", "05/03/2013"));
		assertEquals(1, UILib.compareDate("06/03/2013", "05/03/2013"));
		// The unpadded form does not equal the padded one, so dates must be written as dd/MM/yyyy
		// with leading zeros.
		assertEquals(1, UILib.compareDate("5/3/2013", "05/03/2013"));
	}

	@Test
	public void traitInUseByType() {
		// For type C a treatment is in use from its start to its end, both days included.
		assertFalse(UILib.traitInUse("31/12/2012", "01/01/2013", "31/01/2013", "C"));
		assertTrue(UILib.traitInUse("01/01/2013", "01/01/2013", "31/01/2013", "C"));
		assertTrue(UILib.traitInUse("31/01/2013", "01/01/2013", "31/01/2013", "C"));
		assertFalse(UILib.traitInUse("01/02/2013", "01/01/2013", "31/01/2013", "C"));
		// Type L has no end: it is in use from its start date onward.
		assertFalse(UILib.traitInUse("31/12/2012", "01/01/2013", " ", "L"));
		assertTrue(UILib.traitInUse("01/01/2030", "01/01/2013", " ", "L"));
		// Type P follows the pill cycle, so 20 days after the start is still on and 21 days after
		// is off. An unknown type is never in use.
		assertTrue(UILib.traitInUse("21/01/2013", "01/01/2013", " ", "P"));
		assertFalse(UILib.traitInUse("22/01/2013", "01/01/2013", " ", "P"));
		assertFalse(UILib.traitInUse("01/01/2013", "01/01/2013", " ", "X"));
	}

	@Test
	public void takePillGivesThreeWeeksOnThenOneOff() {
		// Days 0 to 20 after the start are on and days 21 to 27 are off; day 28 starts a new
		// cycle. A date before the start, or one that cannot be read, gives false.
		assertTrue(UILib.takePill("01/01/2013", "01/01/2013"));
		assertTrue(UILib.takePill("01/01/2013", "21/01/2013"));
		assertFalse(UILib.takePill("01/01/2013", "22/01/2013"));
		assertFalse(UILib.takePill("01/01/2013", "28/01/2013"));
		assertTrue(UILib.takePill("01/01/2013", "29/01/2013"));
		assertFalse(UILib.takePill("02/01/2013", "01/01/2013"));
		assertFalse(UILib.takePill("01/01/2013", "pas une date"));
	}

	@Test
	public void compareTimeMatchesTheSameMinuteOnly() {
		assertTrue(UILib.compareTime("08:30", "08:30"));
		assertFalse(UILib.compareTime("08:30", "08:31"));
		assertFalse(UILib.compareTime("08:31", "08:30"));
		assertTrue(UILib.compareTime("00:00", "00:00"));
		// Times must match exactly as HH:mm, so an unpadded hour does not match.
		assertFalse(UILib.compareTime("8:30", "08:30"));
	}
}
