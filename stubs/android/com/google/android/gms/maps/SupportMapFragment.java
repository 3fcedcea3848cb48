// Stand-in for the Google Maps SupportMapFragment: a support-library fragment whose view is the
// stand-in map view (MapFrame). getMap() works before the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapFrame view = new MapFrame(getActivity(), getMap());
		getMap().attachView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getMap().attachView(null);
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(this);
		return map;
	}
}
