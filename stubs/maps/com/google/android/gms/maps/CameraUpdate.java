// Stands in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps): where the camera is sent.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The Maps SDK's CameraUpdate has no getters; here a bounds update gives its centre.
     */
    public LatLng getTarget() {
        return target != null ? target : bounds.getCenter();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
