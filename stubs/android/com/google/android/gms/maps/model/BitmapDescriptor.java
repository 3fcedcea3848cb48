// Stand-in for the Google Maps BitmapDescriptor: a marker icon, as a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Read by the stand-in map view to show the icon. */
	public int getResourceId() {
		return resourceId;
	}
}
