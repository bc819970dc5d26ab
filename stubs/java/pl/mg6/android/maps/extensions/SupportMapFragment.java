// Stand-in for Android Maps Extensions' SupportMapFragment (not served by any registry): a plain view
// and one stand-in GoogleMap per fragment.
package pl.mg6.android.maps.extensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	// Works from the activity's onCreate, before onCreateView has run
	public GoogleMap getExtendedMap() {
		if (map == null)
			map = new GoogleMap(getActivity());
		return map;
	}
}
