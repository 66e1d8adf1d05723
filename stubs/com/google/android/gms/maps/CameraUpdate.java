/* Stand-in for Google Maps' CameraUpdate (Google Play services, not served here): a place and a zoom. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return target + " zoom " + zoom;
	}
}
