// Stand-in for the Google Maps GoogleMap: keeps markers, circles and the camera (centre and zoom)
// and shows the markers on a plain view (MapFrame); no tiles, no network.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;
	/** The zoom newLatLngBounds gives while the view has no size to fit the bounds in. */
	private static final float BOUNDS_ZOOM_WITHOUT_SIZE = 10;

	private final Fragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private MapFrame view;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	/** Set but not yet posted, because the view did not exist yet. */
	private OnMapLoadedCallback pendingMapLoadedCallback;

	LatLng cameraTarget = new LatLng(0, 0);
	float cameraZoom = MIN_ZOOM;

	private final Consumer<Marker> removeMarker = new Consumer<Marker>() {
		@Override
		public void accept(Marker marker) {
			markers.remove(marker);
			if (view != null)
				view.removeMarkerView(marker);
		}
	};

	private final Consumer<Circle> removeCircle = new Consumer<Circle>() {
		@Override
		public void accept(Circle circle) {
			circles.remove(circle);
		}
	};

	GoogleMap(Fragment fragment) {
		this.fragment = fragment;
	}

	/** Called by SupportMapFragment when its view is made (or, with null, destroyed). */
	void attachView(MapFrame newView) {
		view = newView;
		if (view == null)
			return;
		for (Marker marker : markers)
			view.addMarkerView(marker);
		if (pendingMapLoadedCallback != null) {
			postMapLoaded(pendingMapLoadedCallback);
			pendingMapLoadedCallback = null;
		}
	}

	void onMarkerViewClicked(Marker marker) {
		if (markerClickListener != null)
			markerClickListener.onMarkerClick(marker);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, removeMarker);
		markers.add(marker);
		if (view != null)
			view.addMarkerView(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, removeCircle);
		circles.add(circle);
		return circle;
	}

	/** Removes every marker and circle. */
	public void clear() {
		markers.clear();
		circles.clear();
		if (view != null)
			view.removeAllViews();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			cameraTarget = update.target;
			cameraZoom = update.zoom;
		} else {
			LatLngBounds bounds = update.bounds;
			cameraTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			cameraZoom = zoomToFit(bounds, update.padding);
		}
		if (view != null)
			view.requestLayout();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** The largest zoom that shows the bounds inside the view less the padding on each side. */
	private float zoomToFit(LatLngBounds bounds, int padding) {
		int width = view != null ? view.getWidth() - 2 * padding : 0;
		int height = view != null ? view.getHeight() - 2 * padding : 0;
		if (width <= 0 || height <= 0)
			return BOUNDS_ZOOM_WITHOUT_SIZE;
		// Spans in pixels at zoom 0; each zoom step doubles them.
		double spanX = MapFrame.worldX(bounds.northeast.longitude, 0) - MapFrame.worldX(bounds.southwest.longitude, 0);
		double spanY = MapFrame.worldY(bounds.southwest.latitude, 0) - MapFrame.worldY(bounds.northeast.latitude, 0);
		double zoom = Math.min(Math.log(width / spanX), Math.log(height / spanY)) / Math.log(2);
		return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Ignored: the stand-in draws no indoor maps. */
	public void setIndoorEnabled(boolean enabled) {
	}

	/** Ignored: the stand-in draws no buildings. */
	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * The newest last known location of the gps, network and passive providers; null when
	 * my-location is disabled or there is none.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled)
			return null;
		Context context = view != null ? view.getContext() : fragment.getActivity();
		if (context == null)
			return null;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return null;
		Location newest = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			Location location;
			try {
				location = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				continue;
			}
			if (location != null && (newest == null || location.getTime() > newest.getTime()))
				newest = location;
		}
		return newest;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Ignored: the stand-in draws no my-location button. */
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	/**
	 * The callback is called once, on the main looper: soon when the map's view exists, else once
	 * the view is made.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		pendingMapLoadedCallback = null;
		if (callback == null)
			return;
		if (view != null)
			postMapLoaded(callback);
		else
			pendingMapLoadedCallback = callback;
	}

	private void postMapLoaded(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}
}
