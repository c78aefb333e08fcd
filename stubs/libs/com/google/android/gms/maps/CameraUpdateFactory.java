/*
 * Stand-in for Google Play services' maps API (the map renderer can't be had here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, GoogleMap.clampZoom(zoom), from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return position;
            }
        };
    }

    /** Centres the bounds at the largest zoom that shows them whole in a width x height area. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
            final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                // Unlike Play services, building this update's position changes the viewport size
                // that later projections read.
                GoogleMap.viewWidth = width;
                GoogleMap.viewHeight = height;
                double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
                double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
                double zoomLng = Math.log(360.0 * Math.max(width - 2 * padding, 1) / 256 / lngSpan) / Math.log(2);
                // Latitude is treated as linear, without the Mercator stretch Play services
                // applies, so this zoom is only approximate away from the equator.
                double zoomLat = Math.log(360.0 * Math.max(height - 2 * padding, 1) / 256 / latSpan) / Math.log(2);
                float zoom = GoogleMap.clampZoom((float) Math.min(zoomLng, zoomLat));
                return new CameraPosition(bounds.getCenter(), zoom, from.tilt, from.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, GoogleMap.clampZoom(zoom), from.tilt, from.bearing);
            }
        };
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, GoogleMap.clampZoom(from.zoom + amount), from.tilt, from.bearing);
            }
        };
    }
}
