/*
 * Presents a GestureController wherever a GestureEndListener is required; since it adds no
 * methods, it compiles only if the interface leaves none abstract.
 */
package com.mapbox.maps.mapbox_maps;

import gestures.GestureEndListener;

/**
 * Only holds the controller it is given and declares no methods of its own.
 */
public final class GestureControllerEndListener implements GestureEndListener {
    public final GestureController controller;

    public GestureControllerEndListener(GestureController gestureController) {
        this.controller = gestureController;
    }
}
