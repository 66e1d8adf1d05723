/* Stand-in for Google Maps' BitmapDescriptor (Google Play services, not served here): a marker's icon, which the text map view does not show. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
