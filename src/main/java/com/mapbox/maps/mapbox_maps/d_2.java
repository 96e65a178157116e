package com.mapbox.maps.mapbox_maps;

import gestures.GestureEndListener;

/**
 * Only holds the controller it is given and declares no methods of its own.
 */
public final class d_2 implements GestureEndListener {
    public final GestureController a;

    public d_2(GestureController gestureController) {
        this.a = gestureController;
    }
}
