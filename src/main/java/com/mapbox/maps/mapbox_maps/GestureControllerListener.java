/*
 * Presents a GestureController wherever a GestureEventListener is required; since it adds no
 * methods, it compiles only if the interface leaves none abstract.
 */
package com.mapbox.maps.mapbox_maps;

import gestures.GestureEventListener;

/**
 * Only holds the controller it is given and declares no methods of its own.
 */
public final class GestureControllerListener implements GestureEventListener {
    public final GestureController controller;

    public GestureControllerListener(GestureController gestureController) {
        this.controller = gestureController;
    }
}
