// Stand-in for Google Maps v2's BitmapDescriptor (not served by any registry): an icon nothing draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
