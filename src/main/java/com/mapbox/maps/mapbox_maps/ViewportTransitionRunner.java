/*
 * Adapts a two-argument Kotlin function to the viewport's transition builders. It captures the
 * options and a host at construction. When invoked with camera options and transition settings, it
 * builds the transition through one of two static functions and returns the result untouched as
 * Object.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function2;

import transition.TransitionSettings;

import viewport.ViewportHost;

import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.mapbox_maps.pigeons._EasingViewportTransitionOptions;
import com.mapbox.maps.mapbox_maps.pigeons._FlyViewportTransitionOptions;

/**
 * Which transition options y must hold depends on w. A mismatch throws ClassCastException when
 * invoked.
 */
public final class ViewportTransitionRunner implements Function2 {
    public final int w;
    public final Object y;
    public final ViewportHost x;

    /**
     * The options arrive as Object so one constructor serves both kinds. Nothing checks their type
     * until invoke.
     */
    public ViewportTransitionRunner(Object obj, ViewportHost viewportHost, int i) {
        this.w = i;
        this.y = obj;
        this.x = viewportHost;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        switch (this.w) {
            // With w 0, y must be fly options. Any other w needs easing options.
            case 0:
                result = ViewportControllerKt.b((_FlyViewportTransitionOptions) this.y, this.x, (CameraOptions) obj, (TransitionSettings) obj2);
                return result;
            default:
                result = ViewportControllerKt.a((_EasingViewportTransitionOptions) this.y, this.x, (CameraOptions) obj, (TransitionSettings) obj2);
                return result;
        }
    }
}
