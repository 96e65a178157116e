/*
 * Holds a function and an int selector. When the map reports a loaded style, it hands the function
 * and the style to one of two controller methods, chosen by that selector.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function1;

import com.mapbox.maps.Style;

/**
 * Runs when a style loads and passes the stored function along with the style.
 */
public final class StyleLoadedHandler implements Style.OnStyleLoaded {
    /**
     * Fixed at construction, so one instance always takes the same branch for every style it is
     * given.
     */
    public final int a;
    public final Function1 b;

    /**
     * Unlike the other handlers here, this one takes the selector as its first constructor
     * parameter.
     */
    public StyleLoadedHandler(int i, Function1 function1) {
        this.a = i;
        this.b = function1;
    }

    @Override // com.mapbox.maps.Style.OnStyleLoaded
    public final void onStyleLoaded(Style style) {
        // Only a equal to 0 takes the first path. Any other value goes to g.
        switch (this.a) {
            case 0:
                MapInterfaceController.a(this.b, style);
                return;
            default:
                MapInterfaceController.g(this.b, style);
                return;
        }
    }
}
