/*
 * Stand-in for Google Maps' GoogleMap (Google Play services, not served here): it writes each
 * marker and each camera move as a line of text in the map view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final TextView view;

	GoogleMap(TextView view) {
		this.view = view;
	}

	/** The text view has one look; the type is not kept. */
	public final void setMapType(int type) {
	}

	public final void addMarker(MarkerOptions options) {
		view.append("Marqueur : " + options.getTitle() + " " + options.getPosition() + "\n");
	}

	public final void animateCamera(CameraUpdate update) {
		view.append("Caméra : " + update + "\n");
	}
}
