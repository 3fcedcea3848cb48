// Stand-in for the Google Maps Circle: made by GoogleMap.addCircle and kept by the map until
// removed or cleared. The stand-in map does not draw it.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {

	private final LatLng center;
	private final double radius;
	private final int strokeColor;
	private final float strokeWidth;
	private final int fillColor;
	private final Consumer<Circle> onRemove;

	/** onRemove is the map's way to drop this circle. */
	public Circle(CircleOptions options, Consumer<Circle> onRemove) {
		this.center = options.center;
		this.radius = options.radius;
		this.strokeColor = options.strokeColor;
		this.strokeWidth = options.strokeWidth;
		this.fillColor = options.fillColor;
		this.onRemove = onRemove;
	}

	public void remove() {
		onRemove.accept(this);
	}
}
