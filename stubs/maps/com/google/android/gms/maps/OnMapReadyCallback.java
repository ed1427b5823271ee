// Stand-in for Google Maps' public API: told when a map is ready; the real renderer needs Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
