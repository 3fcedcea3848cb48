// Stand-in for the Google Maps Marker: made by GoogleMap.addMarker; equal only to itself, so it
// can key a HashMap.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final Consumer<Marker> onRemove;

	/** onRemove is the map's way to drop this marker. */
	public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
		this.position = options.position;
		this.icon = options.icon;
		this.onRemove = onRemove;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Read by the stand-in map view; null when the options set no icon. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		onRemove.accept(this);
	}
}
