/* Stand-in for Google Maps' BitmapDescriptor (Google Play services, not served here): a drawable id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
