// Part of the Google Maps stand-in: the map's view. A plain background with one ImageView per
// marker, placed by projecting its position with the camera (Web Mercator, 256-pixel world at
// zoom 0). Markers outside the view are clipped; a click on one goes to the map's
// OnMarkerClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class MapFrame extends FrameLayout {

	private static final int BACKGROUND_COLOR = 0xFFE8E4DC;
	/** Web Mercator stops here, where the world becomes a square. */
	private static final double MAX_LATITUDE = 85.05112878;

	private final GoogleMap map;

	MapFrame(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		setBackgroundColor(BACKGROUND_COLOR);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Pixels from the world's west edge at the given zoom. */
	static double worldX(double longitude, double zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	/** Pixels from the world's north edge at the given zoom. */
	static double worldY(double latitude, double zoom) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	void addMarkerView(final Marker marker) {
		ImageView icon = new ImageView(getContext());
		// A marker without an icon gets a framework drawable, so it can still be seen and clicked.
		icon.setImageResource(marker.getIcon() != null ? marker.getIcon().getResourceId()
				: android.R.drawable.star_on);
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				map.onMarkerViewClicked(marker);
			}
		});
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeMarkerView(Marker marker) {
		View icon = findViewWithTag(marker);
		if (icon != null)
			removeView(icon);
	}

	/** Each icon's bottom centre sits on its marker's position. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		double centreX = worldX(map.cameraTarget.longitude, map.cameraZoom);
		double centreY = worldY(map.cameraTarget.latitude, map.cameraZoom);
		for (int i = 0; i < getChildCount(); i++) {
			View icon = getChildAt(i);
			LatLng position = ((Marker) icon.getTag()).getPosition();
			int x = (int) Math.round(worldX(position.longitude, map.cameraZoom) - centreX + (right - left) / 2.0);
			int y = (int) Math.round(worldY(position.latitude, map.cameraZoom) - centreY + (bottom - top) / 2.0);
			int width = icon.getMeasuredWidth();
			icon.layout(x - width / 2, y - icon.getMeasuredHeight(), x - width / 2 + width, y);
		}
	}
}
