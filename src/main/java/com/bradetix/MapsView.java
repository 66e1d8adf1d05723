/*
 * Builds a map screen from stored data: it reads a doctor list from the private file "doc_file",
 * turns each doctor's address into coordinates with the platform Geocoder, and adds one marker per
 * address found. It then reads the user from "user_file" and marks the home and pharmacy addresses
 * the same way, keeping the home position. Last, it takes the last known device position, with GPS
 * first and then network, and moves the camera there, or to home if there is no device position.
 * Exceptions from file opening, geocoding and camera moves are caught, so a failure only drops the
 * markers or camera move concerned.
 */
package com.bradetix;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Docteur;
import com.bradetix.model.Utilisateur;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MapsView extends Activity {
	
	/**
	 * Set once in onCreate from the layout's MapFragment; every marker and the camera move go
	 * through it.
	 */
	GoogleMap google_map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maps_view);
		// Must come after setContentView, because the fragment R.id.map exists only once the
		// maps_view layout is inflated.
		google_map = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();
		google_map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		
		// Stays null when the file cannot be opened, and that null is passed as is to
		// importDocteurList.
		InputStream is_doc = null;
		try  {
			is_doc = openFileInput("doc_file");
		}
		catch (Exception e) {}
		// Any exception from the import or from the loop ends doctor markers at that point;
		// markers already added stay on the map.
		try {
			ArrayList<Docteur> list_doc = ControllerLib.importDocteurList(is_doc);
			for (Iterator<Docteur> it_doc = list_doc.iterator() ; it_doc.hasNext(); ) {
				Docteur doc = it_doc.next();
				// A failed lookup, a null or an empty result means no marker for that doctor, and the
				// loop goes on to the next one.
				List<Address> addresses_doc = null;
				try {
					// A limit of 1 means only the first match is used for the marker.
					addresses_doc = geocoder.getFromLocationName(doc.getAdresse(), 1);
				}
				catch (IOException e) {}
				if (addresses_doc != null) {
					if (!addresses_doc.isEmpty()) {
						Address address_doc = addresses_doc.get(0);
						double longitude = address_doc.getLongitude();
						double latitude = address_doc.getLatitude();
						LatLng loc_doc = new LatLng(latitude, longitude);
						// Marker title is built from name and specialty, e.g. nom "X" and spe "Y"
						// give "Dr. X - Y".
						google_map.addMarker(new MarkerOptions().position(loc_doc).title("Dr. " + doc.getNom() + " - " + doc.getSpe()).
								icon(BitmapDescriptorFactory.fromResource(R.drawable.doctorgmaps)));
					}
				}
			}
		}
		catch (Exception e) {}
		
		// Both lists stay null when the stored value is a single space or when geocoding fails,
		// and then no marker is added.
		List<Address> addresses_user = null, addresses_pharma = null;
		InputStream is_user = null;
		try {
			is_user = openFileInput("user_file");
		}
		catch (Exception e) {}
		// Called even when is_user is null because opening "user_file" failed.
		Utilisateur user = ControllerLib.importUser(is_user);
		// loc_home is kept beyond its marker because the camera falls back to it.
		LatLng loc_home = null, loc_current = null;
		try {
			// A single space " " stands for no address, so geocoding is skipped; any exception
			// here, including one from a null address, leaves addresses_user null.
			if (!user.getAdresse().equals(" ")) {
				addresses_user = geocoder.getFromLocationName(user.getAdresse(), 1);
			}
	    }
		catch (Exception e) {}
		if (addresses_user != null) {
			if (!addresses_user.isEmpty()) {
				Address address_user = addresses_user.get(0);
				double longitude = address_user.getLongitude();
				double latitude = address_user.getLatitude();
				loc_home = new LatLng(latitude, longitude);
				google_map.addMarker(new MarkerOptions().position(loc_home).title("Maison").
						icon(BitmapDescriptorFactory.fromResource(R.drawable.homegmaps)));
			}
		}
		try {
			// Same rule as for home: " " means no pharmacy and no lookup.
			if (!user.getPharmacie().equals(" "))
				addresses_pharma = geocoder.getFromLocationName(user.getPharmacie(), 1);
		}
		catch (Exception e) {}
		if (addresses_pharma != null) {
			if (!addresses_pharma.isEmpty()) {
				Address address_pharma = addresses_pharma.get(0);
				double longitude = address_pharma.getLongitude();
				double latitude = address_pharma.getLatitude();
				LatLng loc_pharma = new LatLng(latitude, longitude);
				google_map.addMarker(new MarkerOptions().position(loc_pharma).title("Ma Pharmacie").
						icon(BitmapDescriptorFactory.fromResource(R.drawable.drugstoregmaps)));
			}
		}
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns a cached fix without requesting a new one, and either
		// provider may return null.
		Location loc_current_gps = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location loc_current_net = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// GPS wins whenever it has a fix; the network fix is used only when GPS has none, and with
		// neither, loc_current stays null.
		if (loc_current_gps != null)
			loc_current = new LatLng(loc_current_gps.getLatitude(), loc_current_gps.getLongitude());
		else if (loc_current_net != null)
			loc_current = new LatLng(loc_current_net.getLatitude(), loc_current_net.getLongitude());
		CameraUpdate update = null;
		// Zoom 11 on the device position, else on home; with neither, update stays null and the
		// camera is not moved.
		try {
			if (loc_current != null)
				update = CameraUpdateFactory.newLatLngZoom(loc_current, 11);
			else if (loc_home != null)
				update = CameraUpdateFactory.newLatLngZoom(loc_home, 11);
			if (update != null)
				google_map.animateCamera(update);
		}
		catch (Exception e) {}
	}
}
