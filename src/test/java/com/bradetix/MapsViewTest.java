/*
 * Tests that the map screen places markers for the doctor's address, the user's home and pharmacy,
 * and moves the camera to home. Geocoder is replaced by the Places shadow, which answers only the
 * addresses a test registers. The map fragment's view is read as text, one line per marker plus
 * the camera line.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = MapsViewTest.Places.class)
public class MapsViewTest extends AppCase {

	/** The device's geocoder, answering the places a test gives it. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so registered addresses persist for the whole JVM run and are not cleared
		 * between tests.
		 */
		static final Map<String, Address> known = new HashMap<String, Address>();

		static void add(String name, double latitude, double longitude) {
			Address place = new Address(Locale.FRANCE);
			place.setLatitude(latitude);
			place.setLongitude(longitude);
			known.put(name, place);
		}

		/**
		 * Matches the exact address string only. It ignores max and returns an empty list for an
		 * unknown address.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			if (known.containsKey(name))
				found.add(known.get(name));
			return found;
		}
	}

	@Test
	public void doctorsHomeAndPharmacyAreMarkedAndTheCameraGoesHome() throws Exception {
		write("doc_file", "<DocteurBD><Docteur><Id>1</Id><UId>u</UId><Nom>Martin</Nom><Prenom>Paul</Prenom><Adresse>1 rue A</Adresse>"
				+ "<Telephone>01</Telephone><Email>e</Email><Spe>dentiste</Spe></Docteur></DocteurBD>");
		write("user_file", "<UserBD><User><Id>i</Id><Nom>N</Nom><Prenom>P</Prenom><Date>D</Date><Adresse>2 rue B</Adresse>"
				+ "<Telephone>T</Telephone><Email>E</Email><Groupe>G</Groupe><Pharmacie>3 place C</Pharmacie></User></UserBD>");
		// The coordinates are exactly representable doubles, so their printed forms match the
		// expected text.
		Places.add("1 rue A", 48.5, 2.25);
		Places.add("2 rue B", 45.75, 4.5);
		Places.add("3 place C", 43.25, 5.5);

		MapsView view = start(MapsView.class);
		// The fragment at R.id.map yields a TextView whose text logs each marker and the camera
		// placement in order.
		String map = ((TextView) view.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
		// Doctor, home and pharmacy are marked in that order; the camera goes to the home
		// coordinates at zoom 11.
		assertEquals("Marqueur : Dr. Martin - dentiste (48.5, 2.25)\n"
				+ "Marqueur : Maison (45.75, 4.5)\n"
				+ "Marqueur : Ma Pharmacie (43.25, 5.5)\n"
				+ "Caméra : (45.75, 4.5) zoom 11.0\n", map);
	}
}
