/* Stand-in for Google Maps' MarkerOptions (Google Play services, not served here). */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text) {
		title = text;
		return this;
	}

	/** The text view shows no icon. */
	public MarkerOptions icon(BitmapDescriptor descriptor) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
